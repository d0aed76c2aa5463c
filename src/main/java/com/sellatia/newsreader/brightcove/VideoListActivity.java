package com.sellatia.newsreader.brightcove;

import android.content.ContentUris;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.AdapterView;

import com.sellatia.newsreader.ArticleListActivity;
import com.sellatia.newsreader.DefaultReloadPolicy;
import com.sellatia.newsreader.NewsReader;

/**
 * VideoListActivity displays a listView with all children.
 */
public class VideoListActivity extends ArticleListActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setShowThumbnail(true);
		setArticleType("video");
	}
	
	/**
	 * Create the {@link VideoFeedLoader} to load all the children to display in this ListView.
	 * @param id loader id; only 0 creates a loader
	 * @param args arguments passed to the loader
	 * @return new VideoFeedLoader, or null for an unknown id
	 */
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// Loader to load the articles from the URIs
		Loader<Cursor> loader = null;

		// Only id 0 builds a loader; refreshArticles restarts that same id.
		switch (id) {
		case 0:
			// Preferences private to this activity, so reload state is kept per activity.
			SharedPreferences prefs = getPreferences(MODE_PRIVATE);
			loader = new VideoFeedLoader(this,
					new DefaultReloadPolicy(prefs),args);
			break;
		default:
			break;
		}

		return loader;
	}

	/**
	 * An item in the ListView was clicked.  Open that item in ReadVideoActivity.
	 * @param parent The AdapterView where the click happened.
	 * @param view The view within the AdapterView that was clicked (this
	 * will be a view provided by the adapter)
	 * @param position The position of the view in the adapter.
	 * @param id The row id of the item that was clicked.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// The adapter's row id is the article _id, which ReadVideoActivity looks up from the URI's
		// last segment.
		Uri articleUri = ContentUris.withAppendedId(
				NewsReader.Article.CONTENT_ID_URI_BASE, id);

		Intent readArticleIntent = new Intent(this, ReadVideoActivity.class);
		readArticleIntent.setData(articleUri);
		
	    Bundle extra = new Bundle();
	    // position indexes mArticleOrder, so the list order and that array must match for prev and
	    // next to work.
	    extra.putParcelableArrayList("articles", mArticleOrder); //add the array to the bundle
	    extra.putInt("current", position); //add the current position to the bundle
	    readArticleIntent.putExtras(extra);
	    
		startActivity(readArticleIntent);
	}
	
	/**
	 * Refresh the ListView.
	 */
	@Override
	public void refreshArticles() {
		// Load the ListView with the children of the channel
		Bundle args = new Bundle();
		// The channel feed URI from this activity's intent; restartLoader drops the old loader and
		// loads again.
		args.putParcelable("uri", getIntent().getData());
		getSupportLoaderManager().restartLoader(0, args, this);
	}
}
