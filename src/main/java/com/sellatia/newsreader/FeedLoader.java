/*
 * Runs on the loader's background thread. If forced, or due by the policy, it fetches the feed
 * over HTTP and parses it with ATOMFeedParser, which calls itemParsed for each entry to update or
 * insert a row through the content provider. It then queries the stored articles of its tab and
 * article type, newest first by time. The rest is the usual AsyncTaskLoader cursor handling:
 * mCursor holds the delivered cursor, a newer cursor replaces and closes it, and reset or cancel
 * closes whatever is no longer delivered.
 */
package com.sellatia.newsreader;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.AsyncTaskLoader;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Loads a feed when forced or due, stores its articles through the content provider and
 * delivers a cursor of that feed's stored articles, newest first.
 */
public class FeedLoader extends AsyncTaskLoader<Cursor> implements ATOMFeedParser.ParserCallbacks {

	protected ReloadPolicy mReloadPolicy;
	private Uri mUri;
	private boolean mForceRefresh;
	private String mArticleType = "article";
	private String mTabName;
	private Cursor mCursor;

	/**
	 * @param args "uri" the feed, "force_refresh" to fetch it whatever the policy says
	 */
	public FeedLoader(Context context, ReloadPolicy policy, Bundle args) {
		super(context);
		mReloadPolicy = policy;
		mUri = args.getParcelable("uri");
		mForceRefresh = args.getBoolean("force_refresh");
		// The tab name is looked up by the feed's uri string in the map built from the tab
		// configuration; an unknown feed gives "", and both storing and querying then use that
		// value.
		mTabName = ((NewsReaderApplication) context.getApplicationContext()).getTabName(mUri.toString());
	}

	public void setArticleType(String articleType) {
		mArticleType = articleType;
	}

	@Override
	public Cursor loadInBackground() {
		if (mForceRefresh || mReloadPolicy.shouldReload(mUri)) {
			loadFromUri(mUri);
		}
		Cursor c = getContext().getContentResolver().query(NewsReader.Article.CONTENT_URI,
				NewsReaderApplication.getQueryColumns(), "tab_name = ? AND article_type = ?",
				new String[] { mTabName, mArticleType }, "time DESC");
		// Makes the cursor run its query here on the background thread instead of on first use by
		// the list.
		c.getCount();
		return c;
	}

	/**
	 * Fetches the ATOM feed and hands it to {@link ATOMFeedParser}; updates the policy only
	 * when the whole feed was read.
	 */
	protected void loadFromUri(Uri uri) {
		HttpClient client = new DefaultHttpClient();
		HttpGet get = new HttpGet(uri.toString());
		try {
			HttpResponse response = client.execute(get);
			StatusLine statusLine = response.getStatusLine();
			if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
				InputStream content = response.getEntity().getContent();
				new ATOMFeedParser(this).parse(content);
				// Reached only when parsing ended without an exception, so a failed or cut-off
				// feed stays due on the next load.
				mReloadPolicy.feedLoaded(uri);
			} else {
				Log.e("FeedLoader", String.format("%s responded with %d: %s",
						uri, statusLine.getStatusCode(), statusLine.getReasonPhrase()));
			}
		} catch (IOException exception) {
			Log.e("FeedLoader", "HTTP request failed.", exception);
		} finally {
			// Runs on success and failure alike, releasing the client's connections.
			client.getConnectionManager().shutdown();
		}
	}

	/**
	 * Stores the article, replacing the row of this tab with the same global_id (or title).
	 */
	@Override
	public void itemParsed(ParsedArticle article) {
		ContentValues values = new ContentValues();
		values.put("title", article.title);
		values.put("content", article.content);
		values.put("preview", article.preview);
		values.put("date", article.date);
		values.put("time", article.time);
		values.put("image", article.image);
		values.put("share", article.share);
		values.put("global_id", article.global_id);
		values.put("article_type", mArticleType);
		values.put("tab_name", mTabName);
		// With a global_id the row is matched by it; without one, it is matched by title, and a
		// null title gives the key "null". Example: an entry with id X in tab "news" updates the
		// row with global_id X and tab_name "news"; if no such row exists, update returns 0 and a
		// new row is inserted.
		boolean byId = article.global_id != null;
		String key = byId ? article.global_id : String.valueOf(article.title);
		ContentResolver cr = getContext().getContentResolver();
		if (cr.update(NewsReader.Article.CONTENT_URI, values,
				(byId ? "global_id" : "title") + " = ? AND tab_name = ?",
				new String[] { key, mTabName }) == 0) {
			cr.insert(NewsReader.Article.CONTENT_URI, values);
		}
	}

	@Override
	public void deliverResult(Cursor cursor) {
		// A reset loader no longer owns results, so a late cursor is closed rather than kept.
		if (isReset()) {
			if (cursor != null) {
				cursor.close();
			}
			return;
		}
		Cursor old = mCursor;
		mCursor = cursor;
		if (isStarted()) {
			super.deliverResult(cursor);
		}
		// The old cursor is closed only after the new one has been delivered, and never when both
		// are the same object.
		if (old != null && old != cursor) {
			old.close();
		}
	}

	@Override
	protected void onStartLoading() {
		// A held cursor is handed out at once; a fresh load follows only on a content change or
		// when nothing is held.
		if (mCursor != null) {
			deliverResult(mCursor);
		}
		if (takeContentChanged() || mCursor == null) {
			forceLoad();
		}
	}

	@Override
	protected void onStopLoading() {
		cancelLoad();
	}

	@Override
	public void onCanceled(Cursor cursor) {
		// A cancelled load's cursor reaches nobody, so it is closed here.
		if (cursor != null) {
			cursor.close();
		}
	}

	@Override
	protected void onReset() {
		onStopLoading();
		if (mCursor != null) {
			mCursor.close();
		}
		mCursor = null;
	}
}
