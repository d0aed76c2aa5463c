package com.sellatia.newsreader;

import android.net.Uri;

/**
 * Decides when a feed is due to be fetched again.
 */
public interface ReloadPolicy {

	/** @return true when the feed at uri should be fetched again. */
	boolean shouldReload(Uri uri);

	/** Records that the feed at uri has just been loaded. */
	void feedLoaded(Uri uri);
}
