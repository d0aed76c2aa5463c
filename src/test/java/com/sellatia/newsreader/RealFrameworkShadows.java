/*
 * Declares shadows with no implemented methods for the tab classes, so Robolectric runs their real
 * framework code. One more shadow answers false whenever asked whether an Intent targets an SDK
 * sandbox activity.
 */
package com.sellatia.newsreader;

import android.app.ActivityGroup;
import android.app.TabActivity;
import android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Empty shadows that replace Robolectric's recording ones, so that the real TabHost starts
 * each tab's activity as the device does.
 */
public class RealFrameworkShadows {

	@Implements(TabHost.class)
	public static class TabHostShadow extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class TabSpecShadow {
	}

	@Implements(TabActivity.class)
	public static class TabActivityShadow extends ShadowActivity {
	}

	@Implements(ActivityGroup.class)
	public static class ActivityGroupShadow extends ShadowActivity {
	}

	@Implements(SdkSandboxActivityAuthority.class)
	public static class SdkSandboxShadow {
		/**
		 * Every Intent is treated as an ordinary activity Intent.
		 */
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			return false;
		}
	}
}
