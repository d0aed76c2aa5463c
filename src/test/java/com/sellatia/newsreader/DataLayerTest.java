/*
 * Exercises the data layer without the UI. Each loader runs synchronously through loadInBackground
 * against the stub site, and the stored rows are then read back through the content provider. The
 * reload policy keeps its due state in shared preferences, so a test that loads a feed and then
 * asks the policy sees the record the loader made. args builds the Bundle that every loader takes,
 * and rows reads one article type back, newest first.
 */
package com.sellatia.newsreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.sellatia.newsreader.brightcove.HandleJSON;
import com.sellatia.newsreader.brightcove.VideoFeedLoader;
import com.sellatia.newsreader.focusinonme.PhotoFeedLoader;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

	private Context context;
	private ContentResolver cr;
	private DefaultReloadPolicy policy;

	@Before
	public void setUp() throws Exception {
		// Starts the stub news site that the feed addresses point at, before any loader runs.
		StubSite.start();
		context = RuntimeEnvironment.getApplication();
		cr = context.getContentResolver();
		policy = new DefaultReloadPolicy(context.getSharedPreferences("test", 0));
	}

	static Bundle args(String url, boolean force) {
		Bundle args = new Bundle();
		args.putParcelable("uri", Uri.parse(url));
		// Tests that must fetch regardless of the policy pass true; the policy tests pass false,
		// so the policy alone decides.
		args.putBoolean("force_refresh", force);
		return args;
	}

	private Cursor rows(String type) {
		return cr.query(NewsReader.Article.CONTENT_URI, NewsReaderApplication.getQueryColumns(),
				"article_type = ?", new String[] { type }, "time DESC");
	}

	@Test
	public void newsFeedIsStoredOnceAndDeliveredNewestFirst() {
		// The cursor comes straight back from the loader, so row 0 is the newer of the feed's two
		// items.
		Cursor c = new FeedLoader(context, policy, args(StubSite.url("news.xml"), true)).loadInBackground();
		assertEquals(2, c.getCount());
		c.moveToFirst();
		ParsedArticle first = new ParsedArticle(c);
		assertEquals("City council approves new park", first.title);
		assertEquals("The park opens next spring.", first.preview);
		assertEquals("<p>The council voted to build a park by the river.</p>", first.content);
		assertEquals("http://localhost:8765/page.html", first.share);
		assertEquals("article", first.article_type);
		assertEquals("news", c.getString(c.getColumnIndex("tab_name")));
		assertTrue(first.date.contains("2013"));

		// A second forced load of the same feed must still leave two rows, not four, so items
		// already stored are not inserted again.
		new FeedLoader(context, policy, args(StubSite.url("news.xml"), true)).loadInBackground();
		assertEquals(2, rows("article").getCount());
	}

	@Test
	public void videoFeedIsStoredAsVideos() {
		Bundle args = args(context.getString(R.string.site_url)
				+ "videos.rss?token=YOUR_BRIGHTCOVE_API_TOKEN&page_size=30", true);
		assertEquals(2, new VideoFeedLoader(context, policy, args).loadInBackground().getCount());
		Cursor c = rows("video");
		c.moveToFirst();
		ParsedArticle video = new ParsedArticle(c);
		assertEquals("Parade downtown", video.title);
		// The content holds the video's id behind a "video" prefix, which the video reader turns
		// into its player markup.
		assertEquals("video1001", video.content);
		assertEquals("http://www.newspaper.example/brightcove/1001", video.share);
		// Trimmed so that only the address is compared, not any whitespace stored around it.
		assertEquals("http://localhost:8765/thumbs/thumb1.png", video.image.trim());
		assertEquals("Highlights of the parade.", video.preview);
		assertTrue(video.time > 0);
		assertEquals("videos", c.getString(c.getColumnIndex("tab_name")));
	}

	@Test
	public void photoFeedIsStoredAsPhotos() {
		new PhotoFeedLoader(context, policy, args(StubSite.url("photos.xml"), true)).loadInBackground();
		Cursor c = rows("photo");
		assertEquals(2, c.getCount());
		c.moveToFirst();
		ParsedArticle photo = new ParsedArticle(c);
		assertEquals("Sunset at the harbour", photo.title);
		assertEquals("http://localhost:8765/thumbs/thumb3.png", photo.image);
		// The global id matches the image's file name without its extension.
		assertEquals("thumb3", photo.global_id);
		assertEquals("http://localhost:8765/page.html#photo-1", photo.share);
		assertEquals(1367428830000L, photo.time);
	}

	@Test
	public void feedThatIsNotDueIsNotFetchedAgain() {
		new FeedLoader(context, policy, args(StubSite.url("news.xml"), false)).loadInBackground();
		// After a non-forced load, the policy no longer reports the feed as due.
		assertFalse(policy.shouldReload(Uri.parse(StubSite.url("news.xml"))));
		cr.delete(NewsReader.Article.CONTENT_URI, null, null);
		// With every row deleted, a non-forced load of the feed that isn't due returns an empty
		// cursor, which shows it read the store instead of fetching.
		assertEquals(0, new FeedLoader(context, policy, args(StubSite.url("news.xml"), false))
				.loadInBackground().getCount());
	}

	@Test
	public void failedLoadStoresNothingAndLeavesPolicy() {
		// One address names a file the stub site lacks and the other can't be reached; neither
		// load may mark the feed as loaded or store any row.
		for (String url : new String[] { StubSite.url("missing.xml"), "http://localhost:1/news.xml" }) {
			new FeedLoader(context, policy, args(url, false)).loadInBackground();
			assertTrue(policy.shouldReload(Uri.parse(url)));
		}
		assertEquals(0, rows("article").getCount());
	}

	@Test
	public void providerActsOnArticles() {
		ContentValues values = new ContentValues();
		values.put("title", "One");
		values.put("article_type", "article");
		Uri uri = cr.insert(NewsReader.Article.CONTENT_URI, values);
		long id = ContentUris.parseId(uri);
		assertTrue(id > 0);
		values.put("title", "Two");
		// Update and delete by _id each report exactly one changed row.
		assertEquals(1, cr.update(uri, values, "_id = ?", new String[] { "" + id }));
		Cursor c = rows("article");
		c.moveToFirst();
		assertEquals("Two", c.getString(c.getColumnIndex("title")));
		// The collection URI and a single-row URI get different MIME types, and a path the
		// provider doesn't match gets null.
		assertEquals("vnd.android.cursor.dir/com.sellatia.provider.search",
				cr.getType(NewsReader.Article.CONTENT_URI));
		assertEquals("vnd.android.cursor.item/com.sellatia.provider.item", cr.getType(uri));
		assertNull(cr.getType(Uri.parse("content://" + NewsReader.AUTHORITY + "/other")));
		assertEquals(1, cr.delete(uri, "_id = ?", new String[] { "" + id }));
		assertEquals(0, rows("article").getCount());
	}

	@Test
	public void handleJSONHandsTheBodyToItsCallbackAndFlagsItsAnswer() throws Exception {
		String body = new String(Files.readAllBytes(Paths.get("stubs/site/items.json")), "UTF-8");
		for (boolean answer : new boolean[] { false, true }) {
			ArrayList<String> got = new ArrayList<String>();
			// got.add returns true, so the callback returns answer, and the loop checks that
			// isParsingError is the negation of that return.
			HandleJSON json = new HandleJSON(StubSite.url("items.json"), data -> got.add(data) && answer);
			json.fetchJSON();
			// fetchJSON finishes asynchronously, so the test idles until parsing reports complete
			// before asserting.
			StubSite.idleUntil(json::isParsingComplete);
			assertEquals(body, got.get(0));
			assertEquals(!answer, json.isParsingError());
		}
		// The unreachable address ends with the error flag set.
		HandleJSON unreachable = new HandleJSON("http://localhost:1/items.json", data -> false);
		unreachable.fetchJSON();
		StubSite.idleUntil(unreachable::isParsingComplete);
		assertTrue(unreachable.isParsingError());
	}
}
