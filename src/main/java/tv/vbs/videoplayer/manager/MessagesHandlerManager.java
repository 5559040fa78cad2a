/*
 * Handler that turns bundle-coded messages into calls on its parent activity. The command code is
 * read from the message data under CMD_KEY. SUCCESS, DISMISS and CLEANUP go to
 * IAsyncCommandHandler methods, and any other code goes to IErrorHandler. The parent therefore
 * must implement whichever interface the received codes need, or the casts throw.
 */
package tv.vbs.videoplayer.manager;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import tv.vbs.videoplayer.IAsyncCommandHandler;
import tv.vbs.videoplayer.IErrorHandler;

public class MessagesHandlerManager extends Handler{
	
	private Activity parentActivity;
	
	public static final int SUCCESS = 1;
	public static final int DISMISS = 2;
	public static final int CLEANUP = 3;
	public static final int ERROR = -1;
	public static final String ERR_KEY = "error_msg";
	public static final String CMD_KEY = "CMD_MSG";
	public static final String CMD_RESPONSE = "CMD_RESPONSE";
	
	public MessagesHandlerManager(Activity parentActivity) {
		this.parentActivity = parentActivity;
	}
	@Override
	public void handleMessage(Message msg) {
		if(msg != null){
			Bundle msgInfo = msg.getData();
			if(msgInfo != null){
				// A bundle without CMD_KEY defaults to ERROR, which is how UserLoginManager's
				// error bundle, holding only ERR_KEY, reaches the default branch.
				int cmdMessage = msgInfo.getInt(CMD_KEY, ERROR);
				switch (cmdMessage) {
				// SUCCESS passes the CMD_RESPONSE string on, which is null if the sender put none
				// in the bundle.
				case SUCCESS:
					((IAsyncCommandHandler) parentActivity).successMessage(msgInfo.getString(CMD_RESPONSE));
					break;
				case DISMISS:
					((IAsyncCommandHandler) parentActivity).dismissDialog();
					break;
				case CLEANUP:
					((IAsyncCommandHandler) parentActivity).activityCleanup();
					break;
				default:{
					// A missing error text becomes an empty string, so the dialog shows an empty
					// message rather than null.
					String errorMessage = msgInfo.getString(ERR_KEY, "");
					Log.i("MessagesHandlerManager::handleMessage(): ", "ERR_KEY " + errorMessage);
					((IErrorHandler)parentActivity).showErrorDialog("Error", errorMessage, "OK", null, parentActivity);
					break;
				}
				}
			}
		}
	}

}
