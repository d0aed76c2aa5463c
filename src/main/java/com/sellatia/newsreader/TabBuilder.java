package com.sellatia.newsreader;

import com.sellatia.newsreader.brightcove.VideoListActivity;
import com.sellatia.newsreader.focusinonme.PhotoListActivity;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Builds the struct for a set of tabs based on XML parsing of an inputstream.  
 */
public class TabBuilder {
	
	/**
	 * The stream is only read here, never closed; the caller keeps ownership.
	 */
	private InputStream mConfigStream;
	private BuilderCallbacks mCallback;
	
	/**
	 * Interface for callbacks made by the {@link TabBuilder}.
	 */
	public interface BuilderCallbacks {
		
		/**
		 * For each tab created on the ui, a call to this method
		 * is made. 
		 * 
		 * @param view the view class to use
		 * @param name the unique key
		 * @param label the text print along the label
		 * @param href the data to pass, usually useful to feed the URI
		 * @param iconEnabled the .png property when the tab is active
		 * @param iconDisabled the .png property when the tab is inactive
		 * @param category_name the name of the category 
		 */
		void addTab(Class<?> view, String name, String label, String href, String iconEnabled, String iconDisabled, String category_name);
	}
	
	/**
	 * Constructor.
	 * 
	 * @param configStream the stream to parse
	 * @param cb the callback for reporting tabs added
	 */
	public TabBuilder(InputStream configStream, BuilderCallbacks cb) {
		mConfigStream = configStream;
		mCallback = cb;
	}	
	
	/**
	 * Builds the tab struct using the settings passed
	 * on the constructor.
	 */
	public void build() {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		try {
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document doc = builder.parse(mConfigStream);
			// Only direct element children of the root become tabs, reported in document order;
			// text and comment nodes are skipped.
			NodeList nl = doc.getDocumentElement().getChildNodes();
			for (int i = 0; i < nl.getLength(); i++) {
				Node n = nl.item(i);
				if (n.getNodeType() == Node.ELEMENT_NODE) {					
					Element e = (Element)n;
					// getAttribute returns "" for a missing attribute, so absent fields reach the
					// callback as empty strings, never null.
					String href = e.getAttribute("href");					
					String viewName = e.getAttribute("view");
					Class<?> view;
					if ("web_view".equals(viewName)) {
						view = WebViewActivity.class;
					} else if ("video_list".equals(viewName)) {
						view = VideoListActivity.class;
						href = href.replace("TOKEN_PLACEHOLDER", "YOUR_BRIGHTCOVE_API_TOKEN");
						// The feed link's page size placeholder becomes 30 items per page.
						href = href.replace("PAGESIZE_PLACEHOLDER", "30");
					} else if ("photo_list".equals(viewName)) {
				        view = PhotoListActivity.class;
					} else {
						// Any other or missing view value gives an article list.
						view = ArticleListActivity.class;
					}
					String name = e.getAttribute("name");
					String label = e.getAttribute("label");
					String iconEnabled = e.getAttribute("icon_enabled");
					String iconDisabled = e.getAttribute("icon_disabled");
					String category = e.getAttribute("category_name");
					mCallback.addTab(view, name, label, href, iconEnabled, iconDisabled, category);
				}
			}
		} catch (Exception e) {
			// Any parser or callback failure surfaces as an unchecked exception.
			throw new RuntimeException(e);
		}
	}
}
