/*
 * Displays the page given by the launching intent's data URI in a WebView built in code, with no
 * layout resource. The onResume and onPause overrides report to the shared application whether
 * this screen is in front.
 */
package com.sellatia.newsreader;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * An activity with a built in web browser for displaying pages.
 *
 */
public class WebAdViewActivity extends Activity {
	
	private NewsReaderApplication app;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		//Debug
		Log.d("735", "WebAdViewActivity");
		
        super.onCreate(savedInstanceState);
        app = (NewsReaderApplication) getApplication();
        WebView view = new WebView(this);
        // FILL_PARENT on both axes makes the WebView cover the whole window.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        view.setLayoutParams(params);
        view.setVisibility(View.VISIBLE);
        setContentView(view);        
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
