/*
 * Static HTTP client for the video service. Each method builds a URL, mostly by filling a format
 * template with its arguments, then opens an HttpURLConnection with the default GET. It reads the
 * whole body into memory and returns it decoded as UTF-8. Exceptions are caught and printed, so on
 * failure each method returns the empty string it started with, and callers cannot tell an error
 * from an empty body. The favorites and keep-alive calls are synchronized on the class, so only
 * one of those three runs at a time; login, logout and the channel fetches are not.
 */
package tv.vbs.videoplayer.service_access_layer;

import android.net.Uri;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class TulixClient {

	/**
	 * ****************** Server request URLs *****************************
	 */

	private static final String serviceBaseURL = "http://service.example/xml/vbs/android/";
	/**
	 * String.format fills the markers in order: user name and password, joined by a colon into
	 * loginToken, then the device id.
	 */
	private static final String loginRequestURL = serviceBaseURL+ "operation=userLogin&loginToken=%s:%s&udid=%s";
	private static final String logoutRequestURL = serviceBaseURL+ "operation=logoutUser&sid=%s";
	private static final String getSubscribedChannelsRequestURL = serviceBaseURL + "channels.php?sid=%s";
	/**
	 * In both favorites templates the channel id fills the first marker and the session id the
	 * second.
	 */
	private static final String addToFavoritesRequestURL = serviceBaseURL + "operation=addChannelToUserFavorites&channelId=%s&sid=%s";	
	private static final String removeFromFavoritesRequestURL = serviceBaseURL + "operation=removeChannelFromUserFavorites&channelId=%s&sid=%s";
	private static final String keepAliveRequestURL = serviceBaseURL + "operation=keepAlive&sid=%s";

	/**
	 * ****************** END :: Server request URLs *****************************
	 */

	public static String loginUser(String userName, String userPass, String deviceUDID) {
		String loginResponse = "";
		// Uri.encode percent-encodes name and password, so a password such as a&b becomes a%26b
		// and cannot split the query; the device id goes in unencoded.
		String loginRequest = String.format(loginRequestURL, Uri.encode(userName), Uri.encode(userPass), deviceUDID);
		HttpURLConnection conn = null;
		try {
			URL url = new URL(loginRequest);
			conn = (HttpURLConnection) url.openConnection();
			if (conn != null) {
				// Only the read timeout is set: up to 60 seconds of waiting between reads before a
				// timeout exception ends the request.
				conn.setReadTimeout(60000); // milliseconds to wait for server responses
				// getInputStream sends the request and throws for an HTTP error status such as
				// 404; the catch then leaves the response empty.
				InputStream is = conn.getInputStream();
				if (is != null) {
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					byte[] buffer = new byte[1024];
					int length = 0;
					// Reads at most 1024 bytes per call until read returns -1 at end of stream; a
					// 2500-byte body takes at least three reads.
					while ((length = is.read(buffer)) != -1) {
						baos.write(buffer, 0, length);
					}				    	
					// Decoding runs once over all collected bytes, so a multi-byte UTF-8 character
					// split across two reads still decodes correctly.
					loginResponse = baos.toString("UTF-8");					
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			conn.disconnect();
		}
		Log.d("Login",loginResponse);		
		return loginResponse;
	}

	public static String logoutUser(String sessionId) {
		String logoutResponse = "";
		String logoutUrl = String.format(logoutRequestURL, sessionId);
		HttpURLConnection conn = null;
		try {
			URL url = new URL(logoutUrl);
			conn = (HttpURLConnection) url.openConnection();
			if (conn != null) {
				conn.setReadTimeout(60000); // milliseconds to wait for server responses
				InputStream is = conn.getInputStream();
				if (is != null) {
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					byte[] buffer = new byte[1024];
					int length = 0;
					while ((length = is.read(buffer)) != -1) {
						baos.write(buffer, 0, length);
					}
					logoutResponse = baos.toString("UTF-8");					
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			conn.disconnect();
		}
		Log.d("Logout",logoutResponse);	
		return logoutResponse;
	}


	/**
	 * Synchronized on the class, so this excludes concurrent remove-favorite and keep-alive calls
	 * too, not just other adds.
	 */
	public static synchronized String addChannelToFavorites(String sessionId, String channelId) {		
		String addToFavoritesResponse = "";
		// Arguments are swapped relative to the parameters: channelId fills the first marker and
		// sessionId the second.
		String addToFavoritesUrl = String.format(addToFavoritesRequestURL, channelId, sessionId);
		HttpURLConnection conn = null;
		try {
			URL url = new URL(addToFavoritesUrl);
			conn = (HttpURLConnection) url.openConnection();
			if (conn != null) {
				conn.setReadTimeout(60000); // milliseconds to wait for server responses
				InputStream is = conn.getInputStream();
				if (is != null) {
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					byte[] buffer = new byte[1024];
					int length = 0;
					while ((length = is.read(buffer)) != -1) {
						baos.write(buffer, 0, length);
					}						
					addToFavoritesResponse = baos.toString("UTF-8");					
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			conn.disconnect();
		}
		return addToFavoritesResponse;
	}
	
	public static synchronized String removeChannelFromFavorites(String sessionId, String channelId) {		
		String removeFromFavoritesResponse = "";
		// Same order as for adding: channel id first, then session id.
		String removeFromFavoritesUrl = String.format(removeFromFavoritesRequestURL, channelId, sessionId);
		HttpURLConnection conn = null;
		try {
			URL url = new URL(removeFromFavoritesUrl);
			conn = (HttpURLConnection) url.openConnection();
			if (conn != null) {
				conn.setReadTimeout(60000); 	// milliseconds to wait for server responses
				InputStream is = conn.getInputStream();
				if (is != null) {
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					byte[] buffer = new byte[1024];
					int length = 0;
					while ((length = is.read(buffer)) != -1) {
						baos.write(buffer, 0, length);
					}				    	
					removeFromFavoritesResponse = baos.toString("UTF-8");					
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			conn.disconnect();
		}
		return removeFromFavoritesResponse;
	}
	

	public static String getUserChannels(String sessionId) {
		String channelsResponse = "";
		String channelRequest = String.format(getSubscribedChannelsRequestURL, sessionId);
		// the session id is masked so it does not end up in the log
		System.out.println("request url : "+ String.format(getSubscribedChannelsRequestURL, "***"));
		HttpURLConnection conn = null;
		try {
			URL url = new URL(channelRequest);
			conn = (HttpURLConnection) url.openConnection();
			if (conn != null) {
				// A 3-second read timeout, far shorter than the 60 seconds used elsewhere, so a
				// stalled channel list fails fast and returns an empty string.
				conn.setReadTimeout(3000); // milliseconds to wait for server responses
				InputStream is = conn.getInputStream();
				if (is != null) {
				    
				    ByteArrayOutputStream baos = new ByteArrayOutputStream();
				    byte[] buffer = new byte[1024];
				    int length = 0;
				    while ((length = is.read(buffer)) != -1) {
				        baos.write(buffer, 0, length);
				    }				    	
				    channelsResponse = baos.toString("UTF-8");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			conn.disconnect();
		}
		return channelsResponse;
	}

	/**
	 * Fetches the response body of the given channel URL.
	 * 
	 * @param sessionId
	 * @param channelURL
	 * @return the response as a string, or an empty string on failure.
	 */
	public static String getDVRListForChannel(String sessionId, String channelURL) {
		String dvrListResponse = "";  
		HttpURLConnection conn = null;
		try {
			// The caller's URL is opened as given, with no template or encoding applied.
			URL url = new URL(channelURL);
			conn = (HttpURLConnection) url.openConnection();
			if (conn != null) {
				conn.setReadTimeout(60000); // milliseconds to wait for server responses	
				InputStream is = conn.getInputStream();
				if (is != null) {
				    
				    ByteArrayOutputStream baos = new ByteArrayOutputStream();
				    byte[] buffer = new byte[1024];
				    int length = 0;
				    while ((length = is.read(buffer)) != -1) {
				        baos.write(buffer, 0, length);
				    }				    	
				    dvrListResponse = baos.toString("UTF-8");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Logged in finally, so the URL appears in the log whether the fetch succeeded or
			// failed.
			Log.d("channelURL=",channelURL);	
			// With the null check, a malformed URL, which fails before any connection exists,
			// still returns an empty string.
			if (conn != null) {
				conn.disconnect();
			}
		}
		return dvrListResponse;
	}

	/**
	 * Synchronized on the class like the favorites calls, so a keep-alive waits while an add or
	 * remove request is in progress.
	 */
	public static synchronized String keepAliveUser(String sessionId) {
		
		String keepAliveResponse = "";  
		// The session id is inserted unencoded into the sid parameter.
		String keepAliveUrl = String.format(keepAliveRequestURL, sessionId);
		HttpURLConnection conn = null;
		try {
			URL url = new URL(keepAliveUrl);
			conn = (HttpURLConnection) url.openConnection();
			if (conn != null) {
				conn.setReadTimeout(60000); // milliseconds to wait for server responses	
				InputStream is = conn.getInputStream();
				if (is != null) {
				    ByteArrayOutputStream baos = new ByteArrayOutputStream();
				    byte[] buffer = new byte[1024];
				    int length = 0;
				    while ((length = is.read(buffer)) != -1) {
				        baos.write(buffer, 0, length);
				    }				    	
				    keepAliveResponse = baos.toString("UTF-8");					
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			conn.disconnect();
		}
		return keepAliveResponse;
	}
}
