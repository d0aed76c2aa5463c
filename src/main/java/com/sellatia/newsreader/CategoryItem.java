/*
 * Pairs a category key from the tab configuration with its feed uri; NewsReaderApplication creates
 * one for each tab that names a category.
 */
package com.sellatia.newsreader;

import android.net.Uri;

/**
 * A category of the tab configuration: its key and its feed's uri.
 */
public class CategoryItem {
	private String mCategoryKey;
	private Uri mUri;

	public CategoryItem(String categoryKey, Uri uri) {
		mCategoryKey = categoryKey;
		mUri = uri;
	}

	public String getCategoryKey() {
		return mCategoryKey;
	}

	public Uri getUri() {
		return mUri;
	}
}
