/*
 * Tests SearchActivity and SearchTitleActivity on rows stored directly through the provider.
 * Free-text search is scoped by the application's current tab name, each result opens the reader
 * for its row's type, a view Intent is routed by its article_type extra, and a title search opens
 * the one matching article. The helpers store rows, start searches with ACTION_SEARCH and wait for
 * the started reader before checking it.
 */
package com.sellatia.newsreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import com.sellatia.newsreader.brightcove.ReadVideoActivity;
import com.sellatia.newsreader.focusinonme.ReadPhotoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	private NewsReaderApplication app;

	@Before
	public void setUp() throws Exception {
		StubSite.start();
		app = (NewsReaderApplication) RuntimeEnvironment.getApplication();
	}

	private static void store(String tab, String type, String title, String content) {
		ContentValues values = new ContentValues();
		values.put("tab_name", tab);
		values.put("article_type", type);
		values.put("title", title);
		values.put("content", content);
		RuntimeEnvironment.getApplication().getContentResolver()
				.insert(NewsReader.Article.CONTENT_URI, values);
	}

	private static SearchActivity search(String query) {
		Intent intent = new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, query);
		return Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
	}

	@Test
	public void searchKeepsToCurrentTabOrAllAndOpensReaderByType() throws Exception {
		store("news", "article", "Rain expected", "Bring an umbrella");
		store("news", "article", "Park opens", "By the river");
		// Its content contains "Rain" but its tab is photos, so only the all-tabs search can match
		// it.
		store("photos", "photo", "Market square", "Rain on the stalls");

		app.setCurrentTabName("news");
		// Surrounding spaces and lowercase don't stop " rain " from finding "Rain expected", and
		// the photos row is left out.
		SearchActivity inTab = search(" rain ");
		ListView list = ListsTest.filledList(inTab, 1);
		assertEquals("Rain expected", ((ParsedArticle) list.getChildAt(0).getTag()).title);
		// A new search Intent reruns the query in the same activity and list, so the test waits
		// until the adapter shows the single "Park opens" row, column 1 holding the title.
		inTab.onNewIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "park"));
		ListView found = list;
		StubSite.idleUntil(() -> found.getAdapter().getCount() == 1
				&& "Park opens".equals(((Cursor) found.getAdapter().getItem(0)).getString(1)));

		// An empty tab name searches every tab, so both rows containing "rain" come back.
		app.setCurrentTabName("");
		SearchActivity all = search("rain");
		list = ListsTest.filledList(all, 2);
		// The photo row's position is looked up rather than assumed.
		int photo = "photo".equals(((ParsedArticle) list.getChildAt(0).getTag()).article_type) ? 0 : 1;
		list.performItemClick(list.getChildAt(photo), photo, list.getAdapter().getItemId(photo));
		Intent started = shadowOf(all).getNextStartedActivity();
		assertEquals(ReadPhotoActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("" + list.getAdapter().getItemId(photo), started.getData().getLastPathSegment());
		assertEquals(started.getData(), started.getParcelableArrayListExtra("articles").get(photo));
	}

	@Test
	public void searchWithNoMatchShowsNoArticles() throws Exception {
		store("news", "article", "Park opens", "By the river");
		SearchActivity activity = search("snow");
		View noArticles = activity.findViewById(android.R.id.text1);
		// With no match, the text1 message becomes visible.
		StubSite.idleUntil(() -> noArticles.getVisibility() == View.VISIBLE);
	}

	@Test
	public void viewActionRoutesByArticleType() {
		Uri uri = Uri.withAppendedPath(NewsReader.Article.CONTENT_ID_URI_BASE, "7");
		Intent view = new Intent(Intent.ACTION_VIEW, uri).putExtra("article_type", "video");
		// create alone is enough, because the view action starts the reader for the extra's type
		// on the same uri and finishes at once.
		SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, view).create().get();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(ReadVideoActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(uri, started.getData());
		assertTrue(activity.isFinishing());
	}

	private SearchTitleActivity searchTitle(String category, String title) {
		Intent intent = new Intent().putExtra("category", category).putExtra("title", title);
		return Robolectric.buildActivity(SearchTitleActivity.class, intent).setup().get();
	}

	private void opensArticle(SearchTitleActivity activity, String title) throws Exception {
		// The title search ends asynchronously, so the test waits for a started activity before
		// taking it.
		StubSite.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(ReadArticleActivity.class.getName(), started.getComponent().getClassName());
		assertTrue(started.getBooleanExtra("view_search_title", false));
		// Looks up the row behind the started uri to prove it is the one with the searched title.
		Cursor c = activity.getContentResolver().query(NewsReader.Article.CONTENT_URI,
				NewsReaderApplication.getQueryColumns(), "_id = ?",
				new String[] { started.getData().getLastPathSegment() }, null);
		assertTrue(c.moveToFirst());
		assertEquals(title, new ParsedArticle(c).title);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void titleSearchOpensTheMatchingArticle() throws Exception {
		opensArticle(searchTitle("news", "Rain expected this weekend"), "Rain expected this weekend");
		// Even an unrecognized category finds a title that the photo feed carries, and it still
		// opens ReadArticleActivity.
		opensArticle(searchTitle("unknown", "Sunset at the harbour"), "Sunset at the harbour");

		// An empty title starts nothing, and the activity stays open.
		SearchTitleActivity none = searchTitle("news", "");
		assertNull(shadowOf(none).getNextStartedActivity());
		assertFalse(none.isFinishing());
	}
}
