/*
 * Holds a login's session id and, set separately, its channel list; both are null until their
 * setters run, and HomePage reads the list through GlobalSettings.
 */
package tv.vbs.videoplayer.dto;

import java.util.ArrayList;

public class UserSession {
	private String sessionId; // null when the login was refused
	private ArrayList<ChannelDTO> userSubscribedChannels;

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public ArrayList<ChannelDTO> getUserSubscribedChannels() {
		return userSubscribedChannels;
	}

	public void setUserSubscribedChannels(ArrayList<ChannelDTO> userSubscribedChannels) {
		this.userSubscribedChannels = userSubscribedChannels;
	}
}
