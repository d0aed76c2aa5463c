/*
 * Drives the list activities in Robolectric against the stub site. open starts an activity on a
 * feed address, filledList waits for its adapter to reach an exact row count and lays the list
 * out, and tapOpens clicks a row and checks the Intent that starts the matching reader. Together
 * they cover the tabbed launcher, each list type, the empty state and the web tab.
 */
package com.sellatia.newsreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.sellatia.newsreader.brightcove.ReadVideoActivity;
import com.sellatia.newsreader.brightcove.VideoListActivity;
import com.sellatia.newsreader.focusinonme.PhotoListActivity;
import com.sellatia.newsreader.focusinonme.ReadPhotoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ListsTest {

	@Before
	public void setUp() throws Exception {
		StubSite.start();
	}

	static <T extends Activity> T open(Class<T> cls, String url) {
		// setup drives the activity through create, start, postCreate, resume and visible, as a
		// launch on a device would.
		return Robolectric.buildActivity(cls, new Intent().setData(Uri.parse(url))).setup().get();
	}

	static ListView filledList(Activity activity, int rows) throws InterruptedException {
		ListView list = (ListView) activity.findViewById(android.R.id.list);
		// Loading is asynchronous, so the wait ends only when the adapter exists and holds exactly
		// the given number of rows.
		StubSite.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
		// A ListView creates its row views only during layout, so without measuring and laying it
		// out in a 480 by 800 frame, getChildAt would return null.
		list.measure(0, 0);
		list.layout(0, 0, 480, 800);
		return list;
	}

	/** Taps the row and checks that the reader gets its uri and the list's order. */
	private static void tapOpens(Activity activity, ListView list, Class<?> reader) {
		// Row 1 is clicked rather than row 0, so that current and the articles index are checked
		// against a position other than the first.
		list.performItemClick(list.getChildAt(1), 1, list.getAdapter().getItemId(1));
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(reader.getName(), started.getComponent().getClassName());
		assertEquals(1, started.getIntExtra("current", -1));
		assertEquals(started.getData(), started.getParcelableArrayListExtra("articles").get(1));
		// The reader's uri ends with the clicked row's id, which ties the Intent to that row.
		assertEquals("" + list.getAdapter().getItemId(1), started.getData().getLastPathSegment());
	}

	@Test
	public void launcherShowsTabsAndRecordsCurrentTab() throws Exception {
		NewsReaderActivity launcher = Robolectric.buildActivity(NewsReaderActivity.class).setup().get();
		TabHost tabs = launcher.getTabHost();
		assertEquals(4, tabs.getTabWidget().getTabCount());
		assertEquals("Videos", ((TextView) tabs.getTabWidget().getChildTabViewAt(1)
				.findViewById(android.R.id.title)).getText());
		assertNotNull(((ImageView) tabs.getTabWidget().getChildTabViewAt(0)
				.findViewById(android.R.id.icon)).getDrawable());
		NewsReaderApplication app = (NewsReaderApplication) launcher.getApplication();
		assertEquals("news", app.getCurrentTabName());
		// Waits for the news tab's list to fill from the stub feed before switching tabs.
		filledList(launcher.getLocalActivityManager().getCurrentActivity(), 2);
		tabs.setCurrentTab(2);
		// Switching tabs updates the tab name held by the application, and SearchTest relies on
		// that name to scope searches.
		assertEquals("photos", app.getCurrentTabName());
		assertTrue(launcher.getLocalActivityManager().getCurrentActivity() instanceof PhotoListActivity);
	}

	@Test
	public void articleListShowsRowsOpensReaderAndRefreshes() throws Exception {
		ArticleListActivity activity = open(ArticleListActivity.class, StubSite.url("news.xml"));
		ListView list = filledList(activity, 2);
		View row = list.getChildAt(0);
		assertEquals("City council approves new park",
				((TextView) row.findViewById(R.id.headline)).getText().toString());
		assertEquals("The park opens next spring.",
				((TextView) row.findViewById(R.id.preview)).getText().toString());
		tapOpens(activity, list, ReadArticleActivity.class);

		// After every row is deleted, refresh must fetch the feed again for the list to come back
		// with two rows.
		activity.getContentResolver().delete(NewsReader.Article.CONTENT_URI, null, null);
		shadowOf(activity).clickMenuItem(R.id.refresh);
		filledList(activity, 2);
		// The search item must be handled by the activity.
		assertTrue(shadowOf(activity).clickMenuItem(R.id.search));
	}

	@Test
	public void videoAndPhotoListsShowThumbnails() throws Exception {
		VideoListActivity videos = open(VideoListActivity.class, StubSite.url("videos.rss"));
		ListView list = filledList(videos, 2);
		ImageView thumb = (ImageView) list.getChildAt(0).findViewById(R.id.thumbnail);
		// Thumbnails arrive after the rows, so each check waits for its image to be set.
		StubSite.idleUntil(() -> thumb.getDrawable() != null);
		tapOpens(videos, list, ReadVideoActivity.class);

		PhotoListActivity photos = open(PhotoListActivity.class, StubSite.url("photos.xml"));
		list = filledList(photos, 2);
		ImageView photo = (ImageView) list.getChildAt(1).findViewById(R.id.thumbnail);
		StubSite.idleUntil(() -> photo.getDrawable() != null);
		tapOpens(photos, list, ReadPhotoActivity.class);
	}

	@Test
	public void emptyFeedShowsNoArticles() throws Exception {
		ArticleListActivity activity = open(ArticleListActivity.class, StubSite.url("empty.xml"));
		View noArticles = activity.findViewById(android.R.id.text1);
		// The no-articles message is text1, shown once loading ends, while android.R.id.empty
		// stays gone.
		StubSite.idleUntil(() -> noArticles.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, activity.findViewById(android.R.id.empty).getVisibility());
	}

	@Test
	public void webTabLoadsItsPage() {
		WebViewActivity activity = open(WebViewActivity.class, StubSite.url("page.html"));
		// The web tab puts its WebView directly in the content frame, so child 0 is the view that
		// loaded the intent's address.
		WebView web = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(StubSite.url("page.html"), shadowOf(web).getLastLoadedUrl());
	}
}
