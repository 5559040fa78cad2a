/*
 * Runnable, meant to run off the UI thread, that logs a user in and loads the channels they
 * subscribe to. It logs in through UserSessionManager and attaches the channel list to the
 * session. It stores that session in GlobalSettings, then branches on whether the list is null. On
 * success it posts LaunchChannelsDVRListingScreenActivityManager to the UI thread to dismiss the
 * progress dialog and open HomePage. On failure it sends the error text held in GlobalSettings to
 * the handler.
 */
package tv.vbs.videoplayer.manager;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;

import tv.vbs.videoplayer.HomePage;
import tv.vbs.videoplayer.dao.UserSessionManager;
import tv.vbs.videoplayer.dto.ChannelDTO;
import tv.vbs.videoplayer.dto.UserSession;
import tv.vbs.videoplayer.util.GlobalSettings;

public class UserLoginManager implements Runnable {
	private Activity parentActivity;

	private Handler handler;
	private ProgressDialog initializingDialog;
	private String email;
	private String password;
	private String deviceUDID;

	public UserLoginManager(Activity parentActivity, Handler handler,
			String email, String password, String deviceId,
			ProgressDialog initializingDialog) {
		this.parentActivity = parentActivity;
		this.handler = handler;
		this.email = email;
		this.password = password;
		this.initializingDialog = initializingDialog;
		this.deviceUDID = deviceId;
	}
	
	public String getDeviceUDID() {
		return deviceUDID;
	}

	public void setDeviceUDID(String deviceUDID) {
		this.deviceUDID = deviceUDID;
	}

	public void run() {
		// Login user
		Log.i("UserLoginManager::run()", " Proceeding with login");
		UserSessionManager userSessionManager =UserSessionManager.getInstance(email, password, deviceUDID);
			UserSession userSession = userSessionManager.doUserLogin();	
			ArrayList<ChannelDTO> channelList =  userSessionManager.getUserSubscribedChannels(userSession);
			// The session is stored in GlobalSettings before the null check, so it is set on both
			// the success and the error path.
			userSession.setUserSubscribedChannels(channelList);
			GlobalSettings.setUser(userSession);
			// A null list is the only failure checked; an empty list still counts as success and
			// opens the home screen.
			if(channelList != null)
		{
				// The logging-out flag is reset only when the login succeeded.
				GlobalSettings.setLoggingOut(false);
	
			// Prepare the request intent for the home screen.
			Intent channelListingScreenIntent = new Intent(parentActivity,
					HomePage.class);
	
			// set the parent,
			// ProgressDialog instance to dismiss and
			// navigate current login activity to the home screen.
			parentActivity
					.runOnUiThread(new LaunchChannelsDVRListingScreenActivityManager(
							parentActivity, initializingDialog,
							channelListingScreenIntent));
		}
		else
		{
			// The error text comes from GlobalSettings, not from a return value of the session
			// manager.
			String err_msg = GlobalSettings.getErrMessage();
			sendServerErrorToParentThreadHandler(err_msg);
		}
		// Printed on both paths, after the UI work has been posted or the error message sent.
		System.out.println("UserLoginManager::run(): Exiting after Auto Login...");
	}

	
	/**
	 * The bundle carries only ERR_KEY and no CMD_KEY, so a MessagesHandlerManager receiving it
	 * reads the ERROR default and shows the text in an error dialog.
	 */
	private void sendServerErrorToParentThreadHandler(String errMessage) {

		// sending the error message to the parent handler
		Bundle errorBundle = new Bundle();
		errorBundle.putString(MessagesHandlerManager.ERR_KEY, errMessage);
		
		Message errMsg = new Message();
		errMsg.setData(errorBundle);
		// Delivery is asynchronous: the handler processes the message on its own looper's thread
		// after this run has returned.
		handler.sendMessage(errMsg);
	}
}
