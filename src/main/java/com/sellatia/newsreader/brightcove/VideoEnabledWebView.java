/*
 * A WebView subclass that only forwards the three standard constructors, so it can be built from
 * code or inflated from layout XML, with or without a default style.
 */
package com.sellatia.newsreader.brightcove;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The web view that plays videos; {@link VideoEnabledWebChromeClient} shows them full screen.
 */
public class VideoEnabledWebView extends WebView {

	public VideoEnabledWebView(Context context) {
		super(context);
	}

	public VideoEnabledWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VideoEnabledWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
