/*
 * Talks to the Tulix service through TulixClient for one set of credentials: it logs in to get a
 * session id, then uses that id to fetch the channel list, parsing each XML reply with
 * parseAnswer. A reply whose root is an error element, or that cannot be parsed, gives null there,
 * with the message left in GlobalSettings for the caller to show. getInstance with credentials
 * replaces the shared instance on each call; the no-argument form returns the last one, or null
 * before any.
 */
package tv.vbs.videoplayer.dao;

import android.util.Log;

import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import tv.vbs.videoplayer.dto.ChannelDTO;
import tv.vbs.videoplayer.dto.UserSession;
import tv.vbs.videoplayer.service_access_layer.TulixClient;
import tv.vbs.videoplayer.util.GlobalSettings;

/** Logs the user in to the Tulix service and reads the user's channels. */
public class UserSessionManager {
	private static UserSessionManager instance;

	private String email;
	private String password;
	private String deviceUDID;

	private UserSessionManager(String email, String password, String deviceUDID) {
		this.email = email;
		this.password = password;
		this.deviceUDID = deviceUDID;
	}

	public static synchronized UserSessionManager getInstance(String email, String password, String deviceUDID) {
		instance = new UserSessionManager(email, password, deviceUDID);
		return instance;
	}

	public static synchronized UserSessionManager getInstance() {
		return instance;
	}

	/** Never null: a refused login gives a session without id, the reason in GlobalSettings. */
	public UserSession doUserLogin() {
		UserSession userSession = new UserSession();
		Element answer = parseAnswer(TulixClient.loginUser(email, password, deviceUDID));
		if (answer != null) {
			// The id is the root's sid attribute, e.g. a reply of <login sid="abc"/> gives "abc";
			// on a null answer the id stays null.
			userSession.setSessionId(answer.getAttribute("sid"));
		}
		return userSession;
	}

	/** The user's channels, or null with the reason in GlobalSettings. */
	public ArrayList<ChannelDTO> getUserSubscribedChannels(UserSession userSession) {
		// A null id means the login failed, so the service is not asked and the reason already in
		// GlobalSettings stays.
		if (userSession.getSessionId() == null) {
			return null;
		}
		Element answer = parseAnswer(TulixClient.getUserChannels(userSession.getSessionId()));
		if (answer == null) {
			return null;
		}
		ArrayList<ChannelDTO> channels = new ArrayList<ChannelDTO>();
		// Searches all descendants, not only direct children; each channel keeps its id and name
		// attributes, in document order.
		NodeList channelNodes = answer.getElementsByTagName("channel");
		for (int i = 0; i < channelNodes.getLength(); i++) {
			Element channel = (Element) channelNodes.item(i);
			channels.add(new ChannelDTO(channel.getAttribute("id"), channel.getAttribute("name")));
		}
		return channels;
	}

	/** The root of the service's XML answer, or null with the reason in GlobalSettings. */
	private static Element parseAnswer(String response) {
		try {
			// A null or malformed reply throws here and lands in the catch.
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new InputSource(new StringReader(response))).getDocumentElement();
			// Any root tag other than error counts as a success.
			if (!"error".equals(root.getTagName())) {
				return root;
			}
			GlobalSettings.setErrMessage(root.getAttribute("message"));
		} catch (Exception e) {
			Log.e("UserSessionManager::parseAnswer()", "no answer from the service", e);
			GlobalSettings.setErrMessage("The Tulix service could not be reached.");
		}
		return null;
	}
}
