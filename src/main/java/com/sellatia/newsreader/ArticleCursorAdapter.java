/*
 * Extends the simple cursor adapter so that each bound row also carries a ParsedArticle of its
 * cursor row as the view's tag. It can also show a thumbnail loaded through the shared
 * BitmapCache, which needs both setters called before binding.
 */
package com.sellatia.newsreader;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;

/**
 * Binds date, headline and preview, tags each row with its {@link ParsedArticle} and shows
 * the row's thumbnail when asked to.
 */
public class ArticleCursorAdapter extends SimpleCursorAdapter {

	private boolean mShowThumbnail;
	private BitmapCache mBitmapCache;

	public ArticleCursorAdapter(Context context, int layout, Cursor c, String[] from, int[] to) {
		// With flags 0 the adapter registers no content observer and never requeries on its own.
		super(context, layout, c, from, to, 0);
	}

	public void setShowThumbnail(boolean showThumbnail) {
		mShowThumbnail = showThumbnail;
	}

	public void setBitmapCache(BitmapCache bitmapCache) {
		mBitmapCache = bitmapCache;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		super.bindView(view, context, cursor);
		ParsedArticle article = new ParsedArticle(cursor);
		view.setTag(article);
		ImageView thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
		boolean show = mShowThumbnail && mBitmapCache != null && !TextUtils.isEmpty(article.image);
		// Hiding the thumbnail when it is not shown keeps a recycled row from showing the image of
		// its previous article.
		thumbnail.setVisibility(show ? View.VISIBLE : View.GONE);
		if (show) {
			// The article's global_id is passed as the disk file name; when it is empty, the cache
			// falls back to a name taken from the URL.
			mBitmapCache.loadBitmap(article.image, article.global_id, thumbnail);
		}
	}
}
