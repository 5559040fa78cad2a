/*
 * Static state shared by screens and worker threads for the whole process: the current
 * UserSession, the last error text (set by UserSessionManager.parseAnswer), a logging-out flag and
 * the current screen level.
 */
package tv.vbs.videoplayer.util;

import tv.vbs.videoplayer.dto.UserSession;

public class GlobalSettings {
	private static UserSession user;
	private static boolean loggingOut;
	private static String errMessage;
	private static int screenLevel; // login 1, home 2

	public static UserSession getUser() {
		return user;
	}

	public static void setUser(UserSession user) {
		GlobalSettings.user = user;
	}

	public static void setLoggingOut(boolean loggingOut) {
		GlobalSettings.loggingOut = loggingOut;
	}

	public static String getErrMessage() {
		return errMessage;
	}

	public static void setErrMessage(String errMessage) {
		GlobalSettings.errMessage = errMessage;
	}

	public static int getScreenLevel() {
		return screenLevel;
	}

	public static void setScreenLevel(int screenLevel) {
		GlobalSettings.screenLevel = screenLevel;
	}
}
