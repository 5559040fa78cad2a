/*
 * Runnable that adds or removes one channel id in the favorites kept by AppPreferencesTulix,
 * choosing by the isAdding flag, and then tells the command handler to dismiss its dialog. The
 * change goes through AppPreferencesTulix only; run makes no TulixClient favorites request.
 */
package tv.vbs.videoplayer.manager;

import android.app.ProgressDialog;
import android.util.Log;

import tv.vbs.videoplayer.IAsyncCommandHandler;
import tv.vbs.videoplayer.dao.UserSessionManager;
import tv.vbs.videoplayer.dto.ChannelDTO;
import tv.vbs.videoplayer.util.AppPreferencesTulix;

/** Adds a channel to or removes it from the stored favorites */

public class UserManageFavoritesManager implements Runnable {
	private ProgressDialog initializingDialog;

	private IAsyncCommandHandler commandHandler;
	private String sessionId; // session Id.

	// Adding/Removing From Favorites
	private boolean isAdding;
	private ChannelDTO channel;
	
	/**
	 * The channel must be non-null, because run reads its id in either branch.
	 */
	public UserManageFavoritesManager(IAsyncCommandHandler commandHandler,
				String sessionId, ProgressDialog initializingDialog, boolean isAdding, ChannelDTO channel) {
		this.commandHandler = commandHandler;
		this.sessionId = sessionId;
		this.initializingDialog = initializingDialog;
		this.isAdding = isAdding;
		this.channel = channel;
	}

	public void run() {
		System.out.println("UserManageFavoritesManager::run(): Called for isAdding " + isAdding);
		UserSessionManager.getInstance();
		if(isAdding) { 
			Log.i("UserManageFavoritesManager::run()", " Proceeding with Adding to Favorites");
			// With a null channel this throws before anything is stored, and dismissDialog below
			// is then never reached.
			AppPreferencesTulix.setFavorite(channel.getChannelId());
			Log.i("UserManageFavoritesManager::run()", " Exiting after Adding to Favorites...");
		}
		else {
			Log.i("UserManageFavoritesManager::run()", " Proceeding with Removal from Favorites");
			AppPreferencesTulix.delFavorite(channel.getChannelId());
			Log.i("UserManageFavoritesManager::run()", " Exiting after removing from Favorites...");
		}
		// Called directly on whatever thread runs this Runnable, not posted through a Handler,
		// after either branch completes.
		commandHandler.dismissDialog();
	}
}
