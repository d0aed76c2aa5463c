/*
 * Holds the provider authority and the content uris for stored articles. The list builds a
 * per-article uri by appending an _id to CONTENT_ID_URI_BASE, and the reader queries that uri with
 * the _id taken from its last segment.
 */
package com.sellatia.newsreader;

import android.net.Uri;

/**
 * The contract between the app and {@link SearchContentProvider}.
 */
public final class NewsReader {

	public static final String AUTHORITY = "com.sellatia.tylermobilenews.provider";

	private NewsReader() {}

	/**
	 * The stored articles: the provider's "search" paths on the FTSarticle table.
	 */
	public static final class Article {
		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/search");

		/** Append an article's _id to address that one article. */
		public static final Uri CONTENT_ID_URI_BASE = Uri.parse("content://" + AUTHORITY + "/search/");

		private Article() {}
	}
}
