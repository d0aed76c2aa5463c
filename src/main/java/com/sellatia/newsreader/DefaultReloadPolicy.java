/*
 * Decides when a feed is due by comparing the current time with the last successful load time,
 * stored in the given preferences under the uri string.
 */
package com.sellatia.newsreader;

import android.content.SharedPreferences;
import android.net.Uri;

/**
 * Reloads a feed once its last load, kept in the preferences, is older than the interval.
 */
public class DefaultReloadPolicy implements ReloadPolicy {

	/**
	 * Fifteen minutes in milliseconds: 900000.
	 */
	private static final long RELOAD_INTERVAL = 15 * 60 * 1000;

	private SharedPreferences mPrefs;

	public DefaultReloadPolicy(SharedPreferences prefs) {
		mPrefs = prefs;
	}

	@Override
	public boolean shouldReload(Uri uri) {
		long last = mPrefs.getLong(uri.toString(), 0);
		// A feed never loaded reads 0, so it is always due; one loaded 10 minutes ago gives
		// 600000, which is not above 900000, so it is not due.
		return System.currentTimeMillis() - last > RELOAD_INTERVAL;
	}

	@Override
	public void feedLoaded(Uri uri) {
		mPrefs.edit().putLong(uri.toString(), System.currentTimeMillis()).commit();
	}
}
