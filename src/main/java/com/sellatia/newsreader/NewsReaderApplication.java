/*
 * Reads the tab configuration at startup, acting as its own callback. Each tab's href is resolved
 * against the site URL and mapped to the tab's name; when the tab names a category, it is also
 * recorded as a CategoryItem. Activities read these, and they set the search flags and the current
 * tab name, which live here for the whole process. NewsReaderActivity also calls buildTabs, with
 * itself as the callback, so the configuration is read once for each caller.
 */
package com.sellatia.newsreader;

import android.app.Application;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the app's shared state: the tabs' feeds and categories from the tab configuration,
 * the current tab and the search flags.
 */
public class NewsReaderApplication extends Application implements TabBuilder.BuilderCallbacks {

	/** The tab configuration, in the assets. */
	private static final String TABS_CONFIG = "tabs.xml";

	/**
	 * Order matters: date, title and preview are bound to the list's three views in that order,
	 * and _id must be present for cursor adapters.
	 */
	private static final String[] QUERY_COLUMNS = { "date", "title", "preview", "_id",
			"content", "image", "share", "global_id", "article_type", "tab_name", "time" };

	private List<CategoryItem> mCategories = new ArrayList<CategoryItem>();
	/**
	 * Keyed by resolved feed url; FeedLoader looks up its uri string here.
	 */
	private Map<String, String> mTabNames = new HashMap<String, String>();
	private String mCurrentTabName = "";
	private String mSearchedTitle;
	private boolean mSearchingTitle;
	private boolean mOpenSearchingActivity;
	private boolean mApplicationVisible;

	@Override
	public void onCreate() {
		super.onCreate();
		buildTabs(this);
	}

	/**
	 * Reads the tab configuration through {@link TabBuilder}, reporting each tab to cb.
	 */
	public void buildTabs(TabBuilder.BuilderCallbacks cb) {
		try {
			InputStream in = getAssets().open(TABS_CONFIG);
			// Each tab element is reported to cb during build, before the stream is closed.
			new TabBuilder(in, cb).build();
			in.close();
		} catch (IOException e) {
			// A missing or unreadable configuration stops the app.
			throw new RuntimeException(e);
		}
	}

	/**
	 * Records each tab's feed, and its category when it names one.
	 */
	@Override
	public void addTab(Class<?> view, String name, String label, String href,
			String iconEnabled, String iconDisabled, String category_name) {
		String url = siteHref(href);
		mTabNames.put(url, name);
		// category_name must be non-null; an empty one means the tab has no category.
		if (category_name.length() > 0) {
			mCategories.add(new CategoryItem(category_name, Uri.parse(url)));
		}
	}

	/**
	 * Resolves a tab's href against the site setting (R.string.site_url).
	 */
	public String siteHref(String href) {
		// A relative href resolves against the site URL's path; an absolute href comes back
		// unchanged.
		return URI.create(getString(R.string.site_url)).resolve(href).toString();
	}

	/** @return the name of the tab whose feed is at url, "" when none. */
	public String getTabName(String url) {
		String name = mTabNames.get(url);
		return name == null ? "" : name;
	}

	/**
	 * The columns read from the provider; the first three are shown as date, headline and
	 * preview.
	 */
	public static String[] getQueryColumns() {
		// Returns a copy, so callers that change the array do not change later queries.
		return QUERY_COLUMNS.clone();
	}

	public List<CategoryItem> getCategories() {
		return mCategories;
	}

	public String getCurrentTabName() {
		return mCurrentTabName;
	}

	public void setCurrentTabName(String currentTabName) {
		// A null name is kept as "", so readers never see null.
		mCurrentTabName = currentTabName == null ? "" : currentTabName;
	}

	public String getSearchedTitle() {
		return mSearchedTitle;
	}

	public void setSearchedTitle(String searchedTitle) {
		mSearchedTitle = searchedTitle;
	}

	public boolean isSearchingTitleBool() {
		return mSearchingTitle;
	}

	public void setSearchingTitleBool(boolean searchingTitle) {
		mSearchingTitle = searchingTitle;
	}

	public boolean isOpenSearchingActivity() {
		return mOpenSearchingActivity;
	}

	public void setOpenSearchingActivity_bool(boolean open) {
		mOpenSearchingActivity = open;
	}

	public void setApplicationVisible(boolean visible) {
		mApplicationVisible = visible;
	}
}
