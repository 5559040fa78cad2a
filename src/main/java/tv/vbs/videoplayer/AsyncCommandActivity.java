package tv.vbs.videoplayer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.widget.Toast;

/** A screen that shows a progress dialog while a worker runs, and that the worker reports back to. */
public abstract class AsyncCommandActivity extends Activity implements IAsyncCommandHandler {
	ProgressDialog progressDialog;

	public void successMessage(String response) {
		Toast.makeText(this, response, Toast.LENGTH_LONG).show();
	}

	public void dismissDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	public void activityCleanup() {
		dismissDialog();
		finish();
	}
}
