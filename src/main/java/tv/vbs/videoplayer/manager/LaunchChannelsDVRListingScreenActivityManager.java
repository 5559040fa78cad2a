/*
 * Runnable meant to run on the UI thread that dismisses an optional progress dialog and then
 * starts an activity from a parent activity. The four constructors each set a different subset of
 * the three fields and leave the rest null. run starts an activity only when both the parent
 * activity and the intent are set, so an instance built from just a dialog and an intent can only
 * dismiss the dialog.
 */
package tv.vbs.videoplayer.manager;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;

public class LaunchChannelsDVRListingScreenActivityManager implements Runnable {

	private Activity parentActivity;
	private ProgressDialog initializingDialog;
	private Intent intentActivity;

	public LaunchChannelsDVRListingScreenActivityManager(Activity parentActivity) {
		this.parentActivity = parentActivity;
		this.intentActivity = null;
		this.initializingDialog = null;
	}

	public LaunchChannelsDVRListingScreenActivityManager(Activity parentActivity, ProgressDialog initializingDialog) {
		this.parentActivity = parentActivity;
		this.initializingDialog = initializingDialog;
		this.intentActivity = null;
	}

	public LaunchChannelsDVRListingScreenActivityManager(ProgressDialog initializingDialog, Intent intentActivity) {
		this.parentActivity = null;
		this.intentActivity = intentActivity;
		this.initializingDialog = initializingDialog;
	}
	
	public LaunchChannelsDVRListingScreenActivityManager(Activity parentActivity, ProgressDialog initializingDialog, Intent intentActivity) {
		this.parentActivity = parentActivity;
		this.intentActivity = intentActivity;
		this.initializingDialog = initializingDialog;
	}

	public void run() {
		if (initializingDialog != null) {
			initializingDialog.dismiss();
			// Clearing the reference makes a second run skip the dismiss instead of dismissing the
			// same dialog again.
			initializingDialog = null;
		}

		// Without a parent or an intent nothing is launched, but the dialog has already been
		// dismissed above.
		if (parentActivity != null) {
			if (intentActivity != null) {
				parentActivity.startActivity(intentActivity);
			}
		}
	}

	/**
	 * Does the same as the three-argument constructor and returns a new instance on every call,
	 * not a shared one.
	 */
	public static LaunchChannelsDVRListingScreenActivityManager getInstance(
			Activity parentActivity, ProgressDialog initializingDialog, Intent intentActivity) {
		return new LaunchChannelsDVRListingScreenActivityManager(parentActivity, initializingDialog, intentActivity);
	}
}
