package tv.vbs.videoplayer;

/** A screen that the workers report back to through MessagesHandlerManager. */
public interface IAsyncCommandHandler {
	void successMessage(String response);

	void dismissDialog();

	void activityCleanup();
}
