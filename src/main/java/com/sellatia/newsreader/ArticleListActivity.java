/*
 * Shows the stored articles of one feed, whose uri comes from the launching intent. Loader 0
 * creates a FeedLoader with a reload policy kept in this activity's preferences. Each finished
 * load rebuilds mArticleOrder from the cursor and sets a new ArticleCursorAdapter on the list. A
 * tap sends the tapped article's uri, the whole ordered list and the position to
 * ReadArticleActivity, which uses them for previous and next. The refresh menu item restarts the
 * loader with force_refresh set.
 */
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * Lists the articles of the feed given as the intent's data; a tap opens
 * {@link ReadArticleActivity}.
 */
public class ArticleListActivity extends FragmentActivity
		implements LoaderManager.LoaderCallbacks<Cursor>, AdapterView.OnItemClickListener {

	/** The uri of each listed article, in list order, for previous/next in the reader. */
	protected ArrayList<Uri> mArticleOrder = new ArrayList<Uri>();

	private BitmapCache mBitmapCache;
	private boolean mShowThumbnail;
	/**
	 * Passed to each FeedLoader, which lists only rows of this type; a new value takes effect on
	 * the next loader created.
	 */
	private String mArticleType = "article";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d("735", "ArticleListActivity");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.article_list);
		mBitmapCache = new BitmapCache(this);

		ListView view = (ListView) findViewById(android.R.id.list);
		view.setEmptyView(findViewById(android.R.id.empty));
		view.setOnItemClickListener(this);

		Bundle args = new Bundle();
		args.putParcelable("uri", getIntent().getData());
		// initLoader reuses an existing loader with id 0, for example across a configuration
		// change, and then ignores these args.
		getSupportLoaderManager().initLoader(0, args, this);
	}

	public void setShowThumbnail(boolean showThumbnail) {
		mShowThumbnail = showThumbnail;
	}

	public void setArticleType(String articleType) {
		mArticleType = articleType;
	}

	/** Loads the feed again, fetching it whatever the reload policy says. */
	public void refreshArticles() {
		Bundle args = new Bundle();
		args.putParcelable("uri", getIntent().getData());
		args.putBoolean("force_refresh", true);
		// restartLoader replaces loader 0, so the new loader sees force_refresh as true.
		getSupportLoaderManager().restartLoader(0, args, this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.article_list, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.refresh:
			refreshArticles();
			return true;
		case R.id.search:
			return onSearchRequested();
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// Reload times are kept in this activity's private preferences, keyed by the feed uri
		// string.
		SharedPreferences prefs = getPreferences(MODE_PRIVATE);
		FeedLoader loader = new FeedLoader(this, new DefaultReloadPolicy(prefs), args);
		loader.setArticleType(mArticleType);
		return loader;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor csr) {
		mArticleOrder.clear();
		// Moving to -1 first makes the loop visit every row even if the cursor was already moved;
		// the list's positions then match mArticleOrder's indexes.
		for (csr.moveToPosition(-1); csr.moveToNext();) {
			mArticleOrder.add(ContentUris.withAppendedId(NewsReader.Article.CONTENT_ID_URI_BASE,
					csr.getLong(csr.getColumnIndex("_id"))));
		}
		ListView view = (ListView) findViewById(android.R.id.list);
		ArticleCursorAdapter adapter = new ArticleCursorAdapter(this, R.layout.article_list_item, csr,
				NewsReaderApplication.getQueryColumns(), new int[] {
				R.id.date, R.id.headline, R.id.preview });
		adapter.setShowThumbnail(mShowThumbnail);
		adapter.setBitmapCache(mBitmapCache);
		view.setAdapter(adapter);
		// With no articles, the first empty view is hidden and android.R.id.text1 takes its place
		// as the list's empty view.
		if (adapter.getCount() == 0) {
			//Show "no articles" notification
			view.getEmptyView().setVisibility(View.GONE);
			view.setEmptyView(findViewById(android.R.id.text1));
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		((ListView) findViewById(android.R.id.list)).setAdapter(null);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, ReadArticleActivity.class);
		// id is the row's _id column, as the cursor adapter reports it.
		intent.setData(ContentUris.withAppendedId(NewsReader.Article.CONTENT_ID_URI_BASE, id));
		intent.putParcelableArrayListExtra("articles", mArticleOrder);
		intent.putExtra("current", position);
		startActivity(intent);
	}
}
