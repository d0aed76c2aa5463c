/*
 * Holds the shared date formats. userFormat turns a parsed date into the text stored in the date
 * column and shown in lists. databaseFormat reads the timestamps that PhotoFeedParser builds. Both
 * use Locale.US, so month names and markers do not follow the device language.
 */
package com.sellatia.newsreader;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Date formats shared by the feed parsers.
 */
public class DateFormats {

	/** How dates are shown to the user. */
	public static DateFormat userFormat =
			new SimpleDateFormat("MMM d, yyyy h:mm a", Locale.US);

	/** Reads "2013-05-01 T 10:20:30 -07:00" as PhotoFeedParser builds it. */
	public static DateFormat databaseFormat =
			new SimpleDateFormat("yyyy-MM-dd 'T' HH:mm:ss XXX", Locale.US);

	protected DateFormats() {}
}
