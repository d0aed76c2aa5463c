/*
 * Lists photo articles with thumbnails. For loader id 0 it builds a PhotoFeedLoader backed by a
 * DefaultReloadPolicy. A tapped row opens ReadPhotoActivity with that article's URI, the current
 * article order and the tapped position.
 */
package com.sellatia.newsreader.focusinonme;

import android.content.ContentUris;
import android.content.Context;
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

public class PhotoListActivity extends ArticleListActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setShowThumbnail(true);
		this.setArticleType("photo");
		
	}
	

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {

		Loader<Cursor> loader = null;
		// Only id 0 is handled; any other id returns null.
		switch (id) {
		case 0:
			// The reload policy reads from this activity's private preferences.
			SharedPreferences preferences = getPreferences(Context.MODE_PRIVATE);
			loader = new PhotoFeedLoader(this, new DefaultReloadPolicy(preferences), args);
			break;
		}
		return loader;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		// The row id is appended to the article content URI to address the tapped article.
		Uri uri = ContentUris.withAppendedId(NewsReader.Article.CONTENT_ID_URI_BASE, id);
		Intent intent = new Intent(this, ReadPhotoActivity.class);
		intent.setData(uri);
		
		Bundle bundle = new Bundle();
		// The whole list order goes under "articles" and the tapped position under "current".
		bundle.putParcelableArrayList("articles", mArticleOrder);
		bundle.putInt("current", position);
		intent.putExtras(bundle);
		
		startActivity(intent);
	}

}
