/*
 * Reads the email, password and the device's Android ID when the login button is clicked, then
 * runs the login on a worker thread behind a progress dialog. The worker gets this screen and a
 * MessagesHandlerManager built on it. showErrorDialog is how a refused or failed login reaches the
 * user.
 */
package tv.vbs.videoplayer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;

import tv.vbs.videoplayer.manager.MessagesHandlerManager;
import tv.vbs.videoplayer.manager.UserLoginManager;
import tv.vbs.videoplayer.util.GlobalSettings;

/** The launcher screen: logs the user in and opens HomePage. */
public class LoginPage extends AsyncCommandActivity implements IErrorHandler {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_page);
		findViewById(R.id.loginButton).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				login();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Level 1 marks the login screen as current in GlobalSettings.
		GlobalSettings.setScreenLevel(1);
	}

	private void login() {
		String email = ((EditText) findViewById(R.id.email)).getText().toString();
		String password = ((EditText) findViewById(R.id.password)).getText().toString();
		String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		// Kept in the inherited field so dismissDialog can close it; the worker gets it too.
		progressDialog = ProgressDialog.show(this, "", getString(R.string.logging_in));
		new Thread(new UserLoginManager(this, new MessagesHandlerManager(this), email, password,
				deviceId, progressDialog)).start();
	}

	public void showErrorDialog(String title, String message, String buttonText,
			DialogInterface.OnClickListener listener, Activity activity) {
		// Closes the progress dialog first, so a failed login leaves only the alert showing.
		dismissDialog();
		// Built on the given activity, not necessarily this one.
		new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
				.setPositiveButton(buttonText, listener).show();
	}
}
