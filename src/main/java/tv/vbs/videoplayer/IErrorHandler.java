/*
 * Lets a screen show an error dialog with one button on a given activity.
 */
package tv.vbs.videoplayer;

import android.app.Activity;
import android.content.DialogInterface;

public interface IErrorHandler {
	void showErrorDialog(String title, String message, String buttonText,
			DialogInterface.OnClickListener listener, Activity activity);
}
