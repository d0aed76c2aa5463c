/*
 * Defines the US-locale pattern VideoFeedParser uses to read feed pubDate values, alongside the
 * formats inherited from DateFormats.
 */
package com.sellatia.newsreader.brightcove;

import com.sellatia.newsreader.DateFormats;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class BrightCoveDateFormats extends DateFormats {
    
	public static DateFormat bcFormat = 
            new SimpleDateFormat("EEE, dd LLL yyyy HH:mm:ss z", Locale.US);

	protected BrightCoveDateFormats() {}
	
}
