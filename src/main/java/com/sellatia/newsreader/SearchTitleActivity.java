package com.sellatia.newsreader;

import android.content.ContentUris;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.util.Log;

import java.util.List;

/** 
 * Search Article Activity
 *
 */
public class SearchTitleActivity extends FragmentActivity 
			implements LoaderManager.LoaderCallbacks<Cursor> {

	/** 
	 * Application instance for global data storage and handling.
	 */
	private NewsReaderApplication app; 
	
	/** Each searched feed gets its own loader id, so every category is loaded. */
	private int next_loader_id = 0;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		//Debug
		Log.d("735", "SearchTitleActivity");
		
		super.onCreate(savedInstanceState);
		// Touching outside the window must not finish the search before a result arrives.
		setFinishOnTouchOutside(false);
		
		//getting the global application
		app = (NewsReaderApplication) getApplication();
		
		//setting the layout of this activity
		setContentView(R.layout.searching_title);
		
		//getting the category and title string for getting the uri and title
		//string
		Intent intent = getIntent();			
		// Both extras are required: a missing one is null, and initializeSearchingWithLoader calls
		// length() on it.
		String category = intent.getStringExtra("category");
		String title = intent.getStringExtra("title");
		
		//invoking the initializer method
		this.initializeSearchingWithLoader(category, title);
	}
	
	@Override
	public void onNewIntent(Intent intent) {
		setIntent(intent);
	}
	
	/**
	 * Performs article searching based on the given category and article's title.
	 * @param category the category of the article
	 * @param title the article's title 
	 */
	public void initializeSearchingWithLoader(String category, String title) {
		
		// An empty title starts no search and leaves the activity open.
		if (title.length() == 0) return;
		
		//momentarily have to save the title to make a comparison with all results
		//of the search process
		this.app.setSearchedTitle(title);
		// Stays true until onLoadFinished finds a match; searchArticleTitleWithLoader starts
		// nothing while it is false.
		this.app.setSearchingTitleBool(true);
		
		//checking the given category
		if (category.length() > 0) {
			
			List<CategoryItem> list_category_item = this.app.getCategories();
			//preparing the search
			boolean is_category_found = false;
			// Only the first category whose key matches is searched; the check at the top ends the
			// loop on the next pass.
			for (CategoryItem category_item:list_category_item) {
				
				//have to check if category with the given category string is found
				if (is_category_found) break;
				if (category_item.getCategoryKey().equals(category)) {
					Uri uri = category_item.getUri();
					this.searchArticleTitleWithLoader(title, uri);
					is_category_found = true;
				}				
			}
			// An unknown category falls back to searching every category.
			if (!is_category_found) {
				this.refreshCategorySearchTitle(title);
			}
			
		} else {
			this.refreshCategorySearchTitle(title);
		} 
	}
	
	/**
	 * Searches the given title in every category, stopping once it has been
	 * found.
	 */
	private void refreshCategorySearchTitle(String title) {
		
		List<CategoryItem> list_category_item = this.app.getCategories();
		for (CategoryItem category_item:list_category_item) {
			Uri uri = category_item.getUri();
			// The loop breaks only once a match has already cleared the flag.
			searchArticleTitleWithLoader(title, uri);
			
			//in case of title has been found, stop the loop
			if (!this.app.isSearchingTitleBool()) break;
		}
	}
	
	/**
	 * Creates the feed loader for the uri passed in the arguments, whatever the id.
	 */
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		FeedLoader csrl = null;
		switch (id) {
		default:
			SharedPreferences pref = getPreferences(MODE_PRIVATE);
			// Reload decisions use this activity's private preferences; args carry the feed uri
			// and force_refresh.
			csrl = new FeedLoader(this, new DefaultReloadPolicy(pref), args);			
			break;
		}
		return csrl;
	}

	/**
	 * Looks for the searched title in the loaded articles and opens
	 * ReadArticleActivity for the match.
	 */
	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor csr) {
		
		String title = this.app.getSearchedTitle();
		// A null or empty cursor opens nothing and leaves the activity open.
		if (csr != null && csr.moveToFirst()) {
			do {
				String saved_title = "";
				int title_index = csr.getColumnIndex("title");
				// A null title counts as "", which never matches because empty titles are rejected
				// before searching.
				if (csr.isNull(title_index)) {
					saved_title = "";
				} else {
					saved_title = csr.getString(csr.getColumnIndex("title"));	
				}
				// Exact, case-sensitive comparison with the stored title.
				if (saved_title.equals(title)) {
					//set back to false, since the title has been found
					this.app.setSearchingTitleBool(false);
					
					Log.d("735", "ketemu");
					
					int row_id = csr.getInt(csr.getColumnIndex("_id"));
					Uri uri = ContentUris.withAppendedId(NewsReader.Article.CONTENT_ID_URI_BASE, row_id);

					Intent intent = new Intent(this, ReadArticleActivity.class);
					intent.setData(uri);
					Bundle searched_title_bundle = new Bundle();
					searched_title_bundle.putBoolean("view_search_title", true);
					intent.putExtras(searched_title_bundle);
					startActivity(intent);
					// Clearing the flag above ends the do-while after this row, so only the first
					// match is opened.
					finish();
				}
			} while (csr.moveToNext() && this.app.isSearchingTitleBool());
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {		
	}	
	
	/*
	 * Performs articles searching titles using loader mechanism, the search query would
	 * be summoned on onLoadFinished method.
	 */
	public void searchArticleTitleWithLoader(String title, Uri uri) {

		if (this.app.isSearchingTitleBool()) {
			Bundle args = new Bundle();
			args.putParcelable("uri", uri);
			args.putBoolean("force_refresh", true); 
			LoaderManager lm = getSupportLoaderManager();
			lm.initLoader(next_loader_id++, args, this);
		}
	}
}
