/*
 * Stores the set of favorite channel ids under one key in a private SharedPreferences file, behind
 * static methods. init must run before any other call, since the preferences field is null until
 * then.
 */
package tv.vbs.videoplayer.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/** The user's favorite channel ids, kept in SharedPreferences. */
public class AppPreferencesTulix {
	private static final String FAVORITES = "favorites";
	private static SharedPreferences preferences;

	public static void init(Context context) {
		preferences = context.getSharedPreferences("tulix", Context.MODE_PRIVATE);
	}

	public static boolean isFavorite(String channelId) {
		return favorites().contains(channelId);
	}

	/**
	 * Synchronized so two workers' read-modify-write steps cannot drop each other's change.
	 */
	public static synchronized void setFavorite(String channelId) {
		Set<String> favorites = favorites();
		favorites.add(channelId);
		preferences.edit().putStringSet(FAVORITES, favorites).commit();
	}

	public static synchronized void delFavorite(String channelId) {
		Set<String> favorites = favorites();
		favorites.remove(channelId);
		preferences.edit().putStringSet(FAVORITES, favorites).commit();
	}

	private static Set<String> favorites() {
		// Returns a copy, because the set getStringSet returns must not be modified; writing the
		// edited copy back is what stores a change.
		return new HashSet<String>(preferences.getStringSet(FAVORITES, new HashSet<String>()));
	}
}
