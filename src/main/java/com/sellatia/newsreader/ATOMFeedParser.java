/*
 * Parses an ATOM feed with a namespace-aware SAX parser and builds one ParsedArticle per entry
 * element, filling it from the entry's child elements as each one closes. The handler keeps two
 * pieces of state between events. mText holds the character data since the last start tag.
 * mArticle is the entry being read; it is null outside entries, so feed-level elements are
 * ignored. When an entry ends, the finished article goes to the callback and mArticle goes back to
 * null.
 */
package com.sellatia.newsreader;

import com.sellatia.lib.Tool;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the entries of an ATOM feed into {@link ParsedArticle}s, handing each to the callback
 * at the end of its entry.
 */
public class ATOMFeedParser extends DefaultHandler {

	/**
	 * Interface for callbacks made by the parser.
	 */
	public interface ParserCallbacks {
		void itemParsed(ParsedArticle article);
	}

	/** Text of the element being read, reset at every start tag. */
	protected StringBuilder mText = new StringBuilder();
	/** The entry being read; null outside an entry. */
	protected ParsedArticle mArticle;
	protected ParserCallbacks mCallback;

	public ATOMFeedParser(ParserCallbacks callbacks) {
		mCallback = callbacks;
	}

	/**
	 * Parses the whole stream; XML errors come out as IOException.
	 */
	public void parse(InputStream in) throws IOException {
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// With namespace awareness the local name arrives without a prefix, so the comparisons
			// below match "entry" whatever prefix the feed uses.
			factory.setNamespaceAware(true);
			factory.newSAXParser().parse(in, this);
		} catch (SAXException e) {
			throw new IOException(e);
		} catch (ParserConfigurationException e) {
			throw new IOException(e);
		}
	}

	@Override
	public void startElement(String uri, String local, String name,
			Attributes attrs) throws SAXException {
		// Every start tag clears the buffer, so an element's text is only what came after the last
		// start tag inside it.
		mText.setLength(0);
		if ("entry".equals(local)) {
			mArticle = new ParsedArticle();
		} else if ("link".equals(local) && mArticle != null) {
			String rel = attrs.getValue("rel");
			// A link with no rel, or with rel "alternate", becomes the share link; when several
			// qualify, the last one wins.
			if (rel == null || "alternate".equals(rel)) {
				mArticle.share = attrs.getValue("href");
			}
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		mText.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String local, String name)
			throws SAXException {
		if (mArticle == null) {
			return;
		}
		String text = mText.toString();
		if ("entry".equals(local)) {
			mCallback.itemParsed(mArticle);
			mArticle = null;
		} else if ("title".equals(local)) {
			mArticle.title = text.trim();
		} else if ("content".equals(local)) {
			mArticle.content = text;
		} else if ("summary".equals(local)) {
			mArticle.preview = text.trim();
		} else if ("id".equals(local) && mArticle.global_id == null) {
			mArticle.global_id = text.trim();
		} else if (("published".equals(local) || "updated".equals(local)) && mArticle.date == null) {
			Date date = Tool.convertToDate(text.trim());
			if (date != null) {
				mArticle.time = date.getTime();
				mArticle.date = DateFormats.userFormat.format(date);
			} else {
				mArticle.date = text.trim();
			}
		}
	}
}
