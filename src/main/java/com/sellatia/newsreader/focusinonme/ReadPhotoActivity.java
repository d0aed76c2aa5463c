/*
 * Opens an article in photo mode: it picks the photo HTML template, turns off JavaScript, shows
 * the ad view and uses the standard web view, then calls the base onCreate and sets the title.
 */
package com.sellatia.newsreader.focusinonme;

import android.os.Bundle;
import android.util.Log;

import com.sellatia.newsreader.ReadArticleActivity;

public class ReadPhotoActivity extends ReadArticleActivity {

	private static final String TAG = "ReadPhotoActivity";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		Log.d("735","ReadPhotoActivity");
		// Configure the viewer before the base class builds its views.
		this.template = "photo_template.html";
		this.setJavascriptAble(false);
		this.setShowAdView(true);
		
		this.setUseCustomWebView(false);
		
		 
		super.onCreate(savedInstanceState);

		this.setTitle("View Photo");
	}
	
	
}
