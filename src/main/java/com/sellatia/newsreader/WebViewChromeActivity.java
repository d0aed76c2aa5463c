package com.sellatia.newsreader;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ScrollView;

/**
 * An activity with a built in web browser for displaying pages.
 */
public class WebViewChromeActivity extends Activity {
	
	protected WebView mWebView;
	protected GestureDetector mGestureDetector;
	protected ScrollView mScrollView;
	protected FrameLayout mTargetView;
	protected FrameLayout mContentView;
	protected View mCustomView;
	protected WebChromeClient.CustomViewCallback mCustomViewCallback;
	protected Uri uri;
	protected MyChromeClient mClient; 
			
	/**
	 * WebView Chrome Client useful for handling video call back.
	 */
	class MyChromeClient extends WebChromeClient {
		
		/*
		 * Shows the custom view (e.g. a playing video) in the target view
		 * and hides the content view.
		 */
		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			// The callback is kept so onHideCustomView can report the exit; mTargetView and
			// mContentView must be set before this runs.
			mCustomViewCallback = callback;
			mTargetView.addView(view);
			mCustomView = view;
			mContentView.setVisibility(View.GONE);
			mTargetView.setVisibility(View.VISIBLE);
			// The custom view, such as full-screen video, replaces the page content until it is
			// hidden.
			mTargetView.bringToFront();				
		}
		
		@Override
		public void onHideCustomView() {
			/*
			 * If a custom view has been shown, remove it from the view
			 * hierarchy and notify its callback.
			 */
			if (mCustomView != null) {
				mCustomView.setVisibility(View.GONE);
				mTargetView.removeView(mCustomView);
				mCustomView = null;
				mTargetView.setVisibility(View.GONE);
				// The callback is told only after the view is removed, and the null check makes a
				// repeated hide do nothing.
				mCustomViewCallback.onCustomViewHidden();
				// Show the content view.
				mContentView.setVisibility(View.VISIBLE);
			}
		}
	}
	
	
	protected NewsReaderApplication app;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		
		//Debug
		Log.d("735", "WebViewChromeActivity");
		
        super.onCreate(savedInstanceState);
        // Kept for the visibility flag toggled in onResume and onPause.
        app = (NewsReaderApplication) getApplication();
        WebView view = new WebView(this);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        view.setLayoutParams(params);
        view.setVisibility(View.VISIBLE);
        // The page sits in mContentView; a custom view such as full-screen video goes to
        // mTargetView through MyChromeClient.
        mContentView = new FrameLayout(this);
        mContentView.addView(view);
        mTargetView = new FrameLayout(this);
        FrameLayout root = new FrameLayout(this);
        root.addView(mContentView);
        root.addView(mTargetView);
        setContentView(root);
        mClient = new MyChromeClient();
        view.setWebChromeClient(mClient);
        
        // The page address is the intent's data uri.
        view.loadUrl(getIntent().getDataString());
	}
	
	@Override  
	protected void onResume() {  
		super.onResume();  
		app.setApplicationVisible(true);  
	}  
	
	@Override  
	protected void onPause() {  
		super.onPause();  
		app.setApplicationVisible(false);  
	} 
}
