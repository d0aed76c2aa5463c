package com.sellatia.newsreader.brightcove;

import android.util.Log;

import com.sellatia.newsreader.ATOMFeedParser;
import com.sellatia.newsreader.ParsedArticle;

import java.text.ParseException;
import java.util.Date;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Reads an RSS video feed through the ATOM parser callbacks: item, title, guid, pubDate and
 * description fill a ParsedArticle.
 */
public class VideoFeedParser extends ATOMFeedParser {
	public static final String VIDEO_SHARE_URL = "http://www.newspaper.example/brightcove/";

	/**
	 * @param callbacks
	 *            Callback to issue when an item is parsed.
	 */
	public VideoFeedParser(ATOMFeedParser.ParserCallbacks callbacks) {
		super(callbacks);
	}

	/**
	 * Handle a new element.
	 * @see org.xml.sax.helpers.DefaultHandler#startElement(String, String, String, Attributes)
	 */
	@Override
	public void startElement(String uri, String local, String name,
			Attributes attrs) throws SAXException {
		// Reset at every start tag so endElement reads only text gathered since the last opening
		// tag.
		mText.setLength(0);

		if ("item".equals(local)) {
			// RSS items take the place of ATOM entries
			mArticle = new ParsedArticle();
		}
	}

	/**
	 * Handle the end of an element.  If the end of a tag whose contents we are
	 * interested in, save a reference to the appropriate field.
	 * @see org.xml.sax.helpers.DefaultHandler#endElement(String, String, String)
	 */
	@Override
	public void endElement(String uri, String local, String name)
			throws SAXException {
		// Elements outside an item, such as the channel title, are ignored.
		if (mArticle == null) {
			return;
		}

		if ("item".equals(local)) { 
			// Hand the finished item off, then clear it so later tags are ignored until the next
			// item.
			mCallback.itemParsed(mArticle);
			mArticle = null;
		} else if ("title".equals(local)) {
			mArticle.title = mText.toString().trim();
		} else if ("guid".equals(local)) {
			// the guid holds the video id, which also builds the share url
			mArticle.content = mText.toString().trim();
			mArticle.global_id = mArticle.content;
			// E.g. guid "video12345" gives VIDEO_SHARE_URL + "12345"; replace removes every
			// "video", not just a prefix.
			String video_id = mArticle.content.replace("video", "");
			mArticle.share = VIDEO_SHARE_URL + video_id;
		} else if ("pubDate".equals(local)) {
			String value = mText.toString().trim();

			try {
				Date date = BrightCoveDateFormats.bcFormat.parse(value);
				mArticle.time = date.getTime();
				mArticle.date = BrightCoveDateFormats.userFormat.format(date);
			} catch (ParseException exception) {
				Log.e("ATOMFeedParser", "Date parsing exception", exception);
				// An unparsable date is kept as raw text and time is left unset.
				mArticle.date = value;
			}
		} else if ("description".equals(local)) {
			mArticle.image = "";
			String desc = mText.toString();
			mArticle.preview = desc;
			try {
				// Without "/>", this value splits into " " and two quotes, which are removed below,
				// so image stays empty and preview stays the whole description.
				String[] parts = {" src=\"\""};
				// When the description starts with an image tag, split it from the text
				if (desc.contains("/>")) {
					// E.g. `<img src="a.jpg" />Text` gives parts[0] `<img src="a.jpg" ` and preview
					// "Text"; image ends as "a.jpg " with its trailing space.
					parts = desc.split("/>");
					mArticle.preview = parts[1];
				}

				//retrieve image url
				String[] src_parts = parts[0].split("src=");
				String image = src_parts[1];
				//remove quotation mark
				image  = image.replace("\"", "");
				mArticle.image = image;

			} catch (Exception exception) {
				Log.e("ATOMFeedParser", "Description Tag parsing exception", exception);
			}
		} 
	}
}
