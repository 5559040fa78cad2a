/*
 * Runnable that dismisses an optional progress dialog and starts the given intent from the parent
 * activity. At global screen level 3 it then asks the parent to clean up through
 * IAsyncCommandHandler; at any other level it finishes the parent.
 */
package tv.vbs.videoplayer.manager;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;

import tv.vbs.videoplayer.IAsyncCommandHandler;
import tv.vbs.videoplayer.util.GlobalSettings;

public class LaunchNewActivityManager implements Runnable {

	private Activity parentActivity;
	private Intent intent;
	private ProgressDialog initializingDialog;

	public LaunchNewActivityManager(Intent intent, Activity parentActivity,
			ProgressDialog initializingDialog) {
		this.intent = intent;
		this.parentActivity = parentActivity;
		this.initializingDialog = initializingDialog;
	}

	public void run() {
		if (initializingDialog != null) {
			initializingDialog.dismiss();
			initializingDialog = null;
		}
		// The level is read after the dialog is dismissed and before the launch, so the value at
		// run time decides the branch.
		int screenId = GlobalSettings.getScreenLevel();

		if (parentActivity != null) {
			parentActivity.startActivity(intent);
			// At level 3 the parent must implement IAsyncCommandHandler or the cast throws
			// ClassCastException, and the parent is not finished here.
			if(screenId == 3){				
				((IAsyncCommandHandler) parentActivity).activityCleanup();
			}	
			else{
			parentActivity.finish();
			}
		}
	}
}
