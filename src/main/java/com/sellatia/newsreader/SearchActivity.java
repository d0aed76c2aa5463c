/*
 * Shows the search results screen and opens articles from it. An ACTION_VIEW intent is forwarded
 * straight to a reader activity picked by its "article_type" extra, after which this screen
 * closes. An ACTION_SEARCH intent restarts loader 0 with the query; onCreateLoader builds a LIKE
 * filter on title and content, limited to the current tab when the application names one.
 * onLoadFinished fills the list from the cursor, and a tap opens the chosen article along with the
 * URIs of every listed result. onCreate and onDestroy set and clear the application's open-search
 * flag.
 */
package com.sellatia.newsreader;

import android.app.SearchManager;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.sellatia.newsreader.brightcove.ReadVideoActivity;
import com.sellatia.newsreader.focusinonme.ReadPhotoActivity;

import java.util.ArrayList;

/**
 * An activity showing the list of articles matching a search query.
 * Selecting a list item opens the article in the activity fitting its type
 * (video, photo or {@link ReadArticleActivity}).
 */
public class SearchActivity extends FragmentActivity 
implements LoaderManager.LoaderCallbacks<Cursor>, AdapterView.OnItemClickListener {

	protected BitmapCache mBitmapCache;
	
	/**
	 * Shared instance of the application for storing services and the like.
	 */
	private NewsReaderApplication app;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		//Debug
		Log.d("735", "SearchActivity");
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.article_list);
		setTitle("Search");
		
		app = (NewsReaderApplication) getApplication();
		app.setOpenSearchingActivity_bool(true);
		
		ListView view = (ListView) findViewById(android.R.id.list);
		view.setEmptyView(findViewById(android.R.id.empty));
        view.setOnItemClickListener(this);
        
        handleIntent(getIntent());
	}
	
	@Override  
	protected void onResume() {  
		super.onResume();  
		app.setApplicationVisible(true);  
	}  
	
	@Override  
	protected void onPause() {  
		super.onPause();  
		app.setApplicationVisible(false);  
	}  
	
	@Override
	protected void onDestroy() {
		app.setOpenSearchingActivity_bool(false);
		super.onDestroy();	      
	}

	@Override
	public void onNewIntent(Intent intent) {
		setIntent(intent);
		handleIntent(intent);
	}
	
	/** Routes the given intent to the logic required to handle it.
	 * 
	 * @param intent 
	 */
	private void handleIntent(Intent intent) {
		if (Intent.ACTION_VIEW.equals(intent.getAction())) {
			// An absent extra leaves this empty, so the else branch below sends it to
			// ReadArticleActivity.
			String article_type = "";
			if (intent.hasExtra("article_type")) {
				article_type = intent.getStringExtra("article_type");
			}
			Intent read_intent = new Intent();
			Class<?> cls;
			if (article_type.equals("video")) {
				cls = ReadVideoActivity.class;
			} else if (article_type.equals("photo")) {
				cls = ReadPhotoActivity.class;
			} else {
				cls = ReadArticleActivity.class;
			}
			read_intent.setClass(this, cls);
			read_intent.setData(intent.getData());
			startActivity(read_intent);
			// Finishing removes this screen, so Back from the reader skips the search list.
			finish();
		} else if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
			String query = intent.getStringExtra(SearchManager.QUERY);
			Bundle args = new Bundle();
			args.putString("query", query);
			LoaderManager lm = getSupportLoaderManager();
			// restartLoader, so a search arriving through onNewIntent runs with its own query.
			lm.restartLoader(0, args, this);
		}
	}
	
	/** Receives click events from list items. */
	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {

		//getting article uri.
		Uri uri = ContentUris.withAppendedId(NewsReader.Article.CONTENT_ID_URI_BASE, id);        
		ListAdapter adapter = (ListAdapter) parent.getAdapter();

		//passing the article list and the current position.
		ArrayList<Uri> uris = new ArrayList<Uri>(adapter.getCount());
		// The list keeps the adapter's order, so the "current" position below indexes the tapped
		// article, e.g. tapping the third row sends position 2 and uris.get(2).
		for (int i = 0; i < adapter.getCount(); i++) {
			uris.add(ContentUris.withAppendedId(NewsReader.Article.CONTENT_ID_URI_BASE, adapter.getItemId(i)));
		}
		// The cast assumes the tapped row's tag holds a ParsedArticle; its article_type picks the
		// reader, as in handleIntent.
		ParsedArticle pa =(ParsedArticle) view.getTag();
		Bundle extras = new Bundle();
		extras.putParcelableArrayList("articles", uris);
		extras.putInt("current",position);
		Intent read_intent = new Intent();
		Class<?> cls;
		if (pa.article_type.equals("video")) {
			cls = ReadVideoActivity.class;
		} else if (pa.article_type.equals("photo")) {
			cls = ReadPhotoActivity.class;
		} else {
			cls = ReadArticleActivity.class;
		}
		read_intent.setClass(this, cls);
		read_intent.setData(uri);
		read_intent.putExtras(extras);
		// The type is passed on as well, so the reader receives the same "article_type" extra that
		// handleIntent reads.
		read_intent.putExtra("article_type", pa.article_type);
		startActivity(read_intent);
	}
	
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		CursorLoader csrl = null;
		
		String query;
		String actual_query;
		String search_query;
		String tab_name;
		switch (id) {
		case 0:
			query = args.getString("query");
			actual_query = query.trim();
			setTitle("Search: '" + actual_query + "'");
			// In String.format a doubled percent prints one, so "  rain " trimmed to "rain"
			// becomes "%rain%", matching any title or content containing "rain".
			search_query = String.format("%%%s%%", actual_query); 
			tab_name = app.getCurrentTabName();
			String query_string;
			String [] query_args;
			// An empty tab name searches all articles with two arguments; otherwise the tab comes
			// first, matching the order of the placeholders.
			if (tab_name.equals("")) {
				query_string = 			
						"title" + 
						" LIKE ? OR " +
						"content" +
						" LIKE ?";
				query_args = new String[2];
				query_args[0] = search_query;
				query_args[1] = search_query;
			} else {
				query_string =
					"tab_name" + 
					" = ? " + " " +
					"AND" + " "  + 
					" ( " +
					"title" + 
					" LIKE ? " + " " + 
					"OR" +
					" "  +
					"content" +
					" LIKE ? " +
					" ) ";
				query_args = new String[3];
				query_args[0] = tab_name;
				query_args[1] = search_query;
				query_args[2] = search_query;
			}
			
			csrl = new CursorLoader(this,
					NewsReader.Article.CONTENT_URI,
					NewsReaderApplication.getQueryColumns(),
					query_string,
					query_args, 
					null);
			break;
		}
		// Any id other than 0 returns null.
		return csrl;
	}
	
	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor csr) {

		ListView view = (ListView) findViewById(android.R.id.list);		
		ArticleCursorAdapter adapter = new ArticleCursorAdapter(this, R.layout.article_list_item, csr, 
				NewsReaderApplication.getQueryColumns(), new int[] {
				R.id.date, R.id.headline, R.id.preview });
		adapter.setShowThumbnail(true);
		// A new BitmapCache is made on every finished load and handed to the new adapter.
		mBitmapCache = new BitmapCache(this);
		adapter.setBitmapCache(mBitmapCache);
		
		// With no rows the adapter is not set; instead the default empty view is hidden and
		// android.R.id.text1 becomes the empty view.
		if (adapter.getCount() > 0) {
			view.setAdapter(adapter);			
		} else {
			//Show "no articles" notification
			View empty = findViewById(android.R.id.text1);
			view.getEmptyView().setVisibility(View.GONE);
			view.setEmptyView(empty);
		}
	}
	
	@Override
	public void onLoaderReset(Loader<Cursor> loader) {        
	}
}
