/*
 * Resolves the launcher activity from the manifest through the package manager and builds it the
 * way the system would launch it. It then waits until the current tab's list has an adapter and
 * prints the visible view tree. print walks the decor view depth first, indenting two spaces per
 * level.
 */
package com.sellatia.newsreader;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app here, as the host would: brings up the stub news site, starts the launcher
 * from the manifest and prints what is on screen. Run with `mvn -q test -Dtest=StartApp`.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		StubSite.start();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(main, 0).get(0);
		// The class name comes from the manifest, so a change of launcher needs no change here.
		Class<? extends Activity> cls = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(cls, main.setClassName(
				launcher.activityInfo.packageName, launcher.activityInfo.name)).setup().get();
		// The launcher is cast to TabActivity to reach the activity shown in the current tab.
		final ListView list = (ListView) ((android.app.TabActivity) activity)
				.getLocalActivityManager().getCurrentActivity().findViewById(android.R.id.list);
		StubSite.idleUntil(() -> list.getAdapter() != null);
		print(activity.getWindow().getDecorView(), "");
	}

	private static void print(View view, String indent) {
		// A view that isn't VISIBLE is skipped together with all its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Only TextViews and their subclasses add their text, quoted.
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		System.out.println(indent + view.getClass().getSimpleName() + text);
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), indent + "  ");
			}
		}
	}
}
