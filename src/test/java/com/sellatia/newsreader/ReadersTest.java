/*
 * Opens each reader activity on rows inserted straight through the content provider, then checks
 * the HTML it renders, its menu navigation, its sharing and its web-view behaviour. store inserts
 * a row and returns its uri, and read launches a reader the way a list does, with the articles
 * list and the current index. page, dialogAfter and navigationShown read back what the reader
 * shows.
 */
package com.sellatia.newsreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.sellatia.newsreader.brightcove.ReadVideoActivity;
import com.sellatia.newsreader.focusinonme.ReadPhotoActivity;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ReadersTest {

	static Uri store(String type, String title, String content, String image) {
		ContentValues values = new ContentValues();
		values.put("article_type", type);
		values.put("title", title);
		values.put("content", content);
		values.put("image", image);
		values.put("date", "May 1, 2013");
		// The share address is derived from the title, so the share test can predict it.
		values.put("share", "http://localhost:8765/" + title);
		return RuntimeEnvironment.getApplication().getContentResolver()
				.insert(NewsReader.Article.CONTENT_URI, values);
	}

	static <T extends Activity> T read(Class<T> cls, ArrayList<Uri> uris) {
		// The data uri is the first one in the list and current is 0, matching what a list passes
		// when its first row is tapped.
		Intent intent = new Intent().setData(uris.get(0))
				.putParcelableArrayListExtra("articles", uris).putExtra("current", 0);
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	private static String page(WebView web) {
		// Reads the HTML that the reader last handed to loadDataWithBaseURL, which is how each
		// reader here renders its page.
		return shadowOf(web).getLastLoadDataWithBaseURL().data;
	}

	private static String dialogAfter(Activity activity, int item) {
		shadowOf(activity).clickMenuItem(item);
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private static boolean navigationShown(Activity activity) {
		// A fresh menu, created and prepared on every call, reflects the reader's state at that
		// moment; navigation counts as shown only when next and prev are both visible.
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		activity.onPrepareOptionsMenu(menu);
		return menu.findItem(R.id.next).isVisible() && menu.findItem(R.id.prev).isVisible();
	}

	@Test
	public void articleShowsTemplateMovesThroughListAndShares() {
		ArrayList<Uri> uris = new ArrayList<Uri>();
		uris.add(store("article", "First", "<b>Body</b>", null));
		uris.add(store("article", "Second & last", "Other", null));
		ReadArticleActivity activity = read(ReadArticleActivity.class, uris);
		assertTrue(page(activity.webView).contains("<h2>First</h2>"));
		assertTrue(page(activity.webView).contains("May 1, 2013"));
		// The title goes into an h2 and the content, kept as markup, into a div.
		assertTrue(page(activity.webView).contains("<div><b>Body</b></div>"));
		assertEquals(View.GONE, activity.findViewById(R.id.adView).getVisibility());
		assertTrue(navigationShown(activity));

		// At either end, moving further shows a dialog instead of changing the page.
		assertEquals("This is the first article", dialogAfter(activity, R.id.prev));
		shadowOf(activity).clickMenuItem(R.id.next);
		// The title is HTML-escaped, so its ampersand becomes &amp;.
		assertTrue(page(activity.webView).contains("<h2>Second &amp; last</h2>"));
		assertEquals("This is the last article", dialogAfter(activity, R.id.next));
		shadowOf(activity).clickMenuItem(R.id.prev);
		assertTrue(page(activity.webView).contains("<h2>First</h2>"));

		shadowOf(activity).clickMenuItem(R.id.share);
		// Share opens a chooser that wraps the send Intent; the send Intent's text is the row's
		// share address, and its subject puts "Title: " before the title.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("http://localhost:8765/First", send.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("Title: First", send.getStringExtra(Intent.EXTRA_SUBJECT));

		// A reader opened from title search, with no article list, hides next and prev.
		Intent fromTitleSearch = new Intent().setData(uris.get(0)).putExtra("view_search_title", true);
		assertFalse(navigationShown(Robolectric.buildActivity(ReadArticleActivity.class, fromTitleSearch)
				.setup().get()));
	}

	@Test
	public void videoShowsItsIdAndTogglesFullScreen() {
		ArrayList<Uri> uris = new ArrayList<Uri>();
		uris.add(store("video", "Parade", "video1001", null));
		ReadVideoActivity activity = read(ReadVideoActivity.class, uris);
		WebView web = (WebView) activity.findViewById(R.id.webView);
		// The content's "video" prefix is dropped, leaving the number as the player's video id.
		assertTrue(page(web).contains("data-video-id=\"1001\""));

		WebChromeClient chrome = shadowOf(web).getWebChromeClient();
		// Showing a custom view sets the window's fullscreen flag and hides the non-video layout,
		// and hiding it reverses both.
		chrome.onShowCustomView(new View(activity), () -> { });
		int flags = activity.getWindow().getAttributes().flags;
		assertTrue((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.nonVideoLayout).getVisibility());
		chrome.onHideCustomView();
		flags = activity.getWindow().getAttributes().flags;
		assertEquals(0, flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.nonVideoLayout).getVisibility());

		assertTrue(navigationShown(activity));
		((NewsReaderApplication) activity.getApplication()).setOpenSearchingActivity_bool(true);
		// Once the application-wide searching flag is set, the same reader hides next and prev.
		assertFalse(navigationShown(activity));
	}

	@Test
	public void photoShowsImageAndAdBannerOpensAd() {
		ArrayList<Uri> uris = new ArrayList<Uri>();
		uris.add(store("photo", "Sunset", "", "http://localhost:8765/thumbs/thumb3.png"));
		ReadPhotoActivity activity = read(ReadPhotoActivity.class, uris);
		WebView web = (WebView) activity.findViewById(R.id.webView);
		assertTrue(page(web).contains("src=\"http://localhost:8765/thumbs/thumb3.png\""));
		View ad = activity.findViewById(R.id.adView);
		// Unlike the article reader, the photo reader shows its ad banner, and a tap on it opens
		// the ad address in WebAdViewActivity.
		assertEquals(View.VISIBLE, ad.getVisibility());
		ad.performClick();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(WebAdViewActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(activity.getString(R.string.ad_url), started.getDataString());
	}

	@Test
	public void linkInArticleOpensChromePageThatShowsCustomView() {
		ArrayList<Uri> uris = new ArrayList<Uri>();
		uris.add(store("article", "First", "Body", null));
		ReadArticleActivity activity = read(ReadArticleActivity.class, uris);
		String link = "http://localhost:8765/page.html";
		// Returning true means the reader's WebView doesn't load the link itself; it starts
		// WebViewChromeActivity on the link instead.
		assertTrue(shadowOf(activity.webView).getWebViewClient()
				.shouldOverrideUrlLoading(activity.webView, link));
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(WebViewChromeActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(link, started.getDataString());

		WebViewChromeActivity page = Robolectric.buildActivity(WebViewChromeActivity.class, started)
				.setup().get();
		View video = new View(page);
		AtomicBoolean hidden = new AtomicBoolean();
		// The page's client parents the custom view to mTargetView and hides mContentView; hiding
		// calls the WebView's callback and detaches the view again.
		page.mClient.onShowCustomView(video, () -> hidden.set(true));
		assertEquals(page.mTargetView, video.getParent());
		assertEquals(View.GONE, page.mContentView.getVisibility());
		page.mClient.onHideCustomView();
		assertTrue(hidden.get());
		assertEquals(View.VISIBLE, page.mContentView.getVisibility());
		assertEquals(null, video.getParent());
	}
}
