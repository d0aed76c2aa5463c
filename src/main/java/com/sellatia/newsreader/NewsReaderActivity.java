/*
 * Builds the tab host by replaying the tab configuration through NewsReaderApplication.buildTabs,
 * with this activity receiving each tab. Each tab launches the named activity with the tab's
 * resolved feed uri as data, and shows an icon read from the assets. The current tab's name is
 * pushed to the application on every change and once at start.
 */
package com.sellatia.newsreader;

import android.app.TabActivity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.TabHost;

import java.io.IOException;
import java.io.InputStream;

/**
 * The launcher: one tab per element of the tab configuration.
 */
public class NewsReaderActivity extends TabActivity
		implements TabBuilder.BuilderCallbacks, TabHost.OnTabChangeListener {

	private NewsReaderApplication app;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d("735", "NewsReaderActivity");
		super.onCreate(savedInstanceState);
		app = (NewsReaderApplication) getApplication();
		app.buildTabs(this);
		getTabHost().setOnTabChangedListener(this);
		// The change listener does not fire for the tab selected at start, so its name is recorded
		// here by hand.
		onTabChanged(getTabHost().getCurrentTabTag());
	}

	@Override
	public void addTab(Class<?> view, String name, String label, String href,
			String iconEnabled, String iconDisabled, String category_name) {
		StateListDrawable icon = new StateListDrawable();
		// The first matching state wins, so the selected icon must come before the catch-all empty
		// state set.
		icon.addState(new int[] { android.R.attr.state_selected }, loadIcon(iconEnabled));
		icon.addState(new int[] {}, loadIcon(iconDisabled));
		Intent content = new Intent(this, view);
		// Resolved the same way as in the application, so the uri string matches the key
		// FeedLoader uses to find the tab name.
		content.setData(Uri.parse(app.siteHref(href)));
		TabHost tabHost = getTabHost();
		tabHost.addTab(tabHost.newTabSpec(name).setIndicator(label, icon).setContent(content));
	}

	private Drawable loadIcon(String file) {
		try {
			InputStream in = getAssets().open(file);
			Drawable icon = Drawable.createFromStream(in, file);
			in.close();
			return icon;
		} catch (IOException e) {
			// A missing or unreadable icon stops the activity.
			throw new RuntimeException(e);
		}
	}

	/** Records the current tab's name on the application. */
	@Override
	public void onTabChanged(String tabId) {
		app.setCurrentTabName(tabId);
	}
}
