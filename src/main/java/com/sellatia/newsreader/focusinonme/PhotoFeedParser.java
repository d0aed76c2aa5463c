/*
 * Extends the Atom parser to fill photo-specific article fields. Each end tag is first handled by
 * the base class, then checked for "issued", "content" or "id". Nothing is set unless an article
 * is currently open.
 */
package com.sellatia.newsreader.focusinonme;

import android.util.Log;

import com.sellatia.lib.IoTools;
import com.sellatia.newsreader.ATOMFeedParser;
import com.sellatia.newsreader.DateFormats;

import java.text.ParseException;
import java.util.Date;

import org.xml.sax.SAXException;

public class PhotoFeedParser extends ATOMFeedParser {

	public PhotoFeedParser(ParserCallbacks callbacks) {
		super(callbacks);
	}
	@Override
	public void endElement(String uri, String localName, String name) throws SAXException {
		super.endElement(uri, localName, name);
		
		if(mArticle != null) {
			if ("issued".equals(localName)) {
				if (mArticle.date == null) {
					String temp = mText.toString().trim();
					try {
						String[] date_time = temp.split("T");
						String day = date_time[0];
						// The part after "T" is split by position: its first 8 characters, of the
						// form hh:mm:ss, are the time, and the rest is the zone, so the text is
						// rebuilt as day, " T ", time and zone.
						String time = date_time[1].substring(0,8);
						String zone = date_time[1].substring(8);
						String spaced = day + " T " + time + " " + zone;
						Date date = DateFormats.databaseFormat.parse(spaced);
						mArticle.time = date.getTime();
						mArticle.date = DateFormats.userFormat.format(date);
					} 
					catch (ParseException e) {
						Log.e("ATOMFeedParser", "Date parsing exception", e);
						// If parsing fails, the raw text is kept as the display date and time is
						// left unchanged.
						mArticle.date = temp;
					}
				}
			}else if("content".equals(localName)) {
				if(mArticle.image == null) {
					// Set to an empty string first, so later content elements in the same article
					// are skipped even when no image is found.
					mArticle.image = "";
					String temp = mText.toString();
					if(temp.contains("<img src=\"")) {
						String temp_img = temp.split("<img src=\"")[1];
						if(temp_img.contains("\"")) {
							String[] temp_img_split = temp_img.split("\"");
							// Uses the text between the first `<img src="` and the next quote,
							// which is the first image's URL.
							mArticle.image = temp_img_split[0];

							// The article's global_id comes from the image URL's file name.
							mArticle.global_id = IoTools.getFilenameOfUrl(mArticle.image);
							Log.d("735","global_id = " + mArticle.global_id);
						}
					}
				}
			}else if ("id".equals(localName)) {
				// Each id element overwrites share with its trimmed text.
				mArticle.share = mText.toString().trim();
			}
		}
	}

}
