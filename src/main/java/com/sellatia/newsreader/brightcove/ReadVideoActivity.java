/*
 * Shows one video article in a WebView that can switch the window to fullscreen. onCreate sets the
 * template and display flags, finds the views, installs a fullscreen-aware chrome client, then
 * loads the intent's URI. loadUri sends content URIs to loadContentUri, which reads the article
 * row, fills the HTML template (beginReplacement supplies video_id) and loads the result into
 * videoWebView. Lifecycle and share paths stop playback by calling the page's videoPause() script,
 * and the menu steps through mArticleUris by moving mCurrentItem.
 */
package com.sellatia.newsreader.brightcove;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;

import com.sellatia.lib.Tool;
import com.sellatia.newsreader.NewsReaderApplication;
import com.sellatia.newsreader.R;
import com.sellatia.newsreader.ReadArticleActivity;

import java.io.IOException;
import java.io.InputStream;

@SuppressLint("SetJavaScriptEnabled")
public class ReadVideoActivity extends ReadArticleActivity {

	/** Logging tag. */
	private static final String TAG = "ReadVideoActivity";

	protected VideoEnabledWebView videoWebView;

	protected VideoEnabledWebChromeClient webChromeClient;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d("735", "ReadVideoActivity");
		// set template ahead when call parent class onCreate
		template = "video_template_new.html";
		// JavaScript must be on for the page's player and for the videoPause() calls; loadUri and
		// loadContentUri read this flag through isJavascriptAble().
		setJavascriptAble(true);
		setShowAdView(false);
		setUseCustomWebView(true);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
		WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		setContentView(R.layout.webview_chrome);
		videoWebView = (VideoEnabledWebView) findViewById(R.id.webView);
		// The inherited webView field points at the same view, so code that uses webView, such as
		// onStop and onDestroy, acts on videoWebView.
		webView = videoWebView;

		// Initialize the VideoEnabledWebChromeClient and set event handlers
		View nonVideoLayout = findViewById(R.id.nonVideoLayout);
		ViewGroup videoLayout = (ViewGroup) findViewById(R.id.videoLayout);
		View loadingView = getLayoutInflater().inflate(R.layout.view_loading_video, null);
		// Runs after webView and the layout views are set, so they already exist when the parent's
		// setup runs.
		super.onCreate(savedInstanceState);
		setTitle("View Video");
		webChromeClient = new VideoEnabledWebChromeClient(nonVideoLayout, videoLayout, loadingView, videoWebView);
		webChromeClient.setOnToggledFullscreen(new VideoEnabledWebChromeClient.ToggledFullscreenCallback() {
			@Override
			public void toggledFullscreen(boolean fullscreen) {
				// Hide the status bar and keep the screen on while the video is fullscreen
				if (fullscreen) {
					WindowManager.LayoutParams attrs = getWindow().getAttributes();
					// OR-ing adds these flag bits and keeps the window's other flags.
					attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
					attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
					getWindow().setAttributes(attrs);
					// SYSTEM_UI_FLAG_LOW_PROFILE exists from API 14, so older devices get only the
					// window flags.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
						getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
					}
				} else {
					WindowManager.LayoutParams attrs = getWindow().getAttributes();
					// AND with the complement clears just these two bits and leaves the rest
					// unchanged.
					attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
					attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
					getWindow().setAttributes(attrs);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
						getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
					}
				}
			}
		});
		videoWebView.setWebChromeClient(webChromeClient);
		// web chrome client needs to be set before webview load
		Intent intent = getIntent();
		// Kept in the inherited uri field; prev and next later overwrite it with the article they
		// load.
		uri = intent.getData();
		loadUri(uri);
	}

	/**
	 * loadUri is altered to include a reference to videoWebView
	 */
	@Override
	@SuppressLint("SetJavaScriptEnabled")
	protected void loadUri(Uri data) {
		// getScheme is null for a URI without a scheme; both branches then fail their equals
		// checks and nothing loads.
		String scheme = data.getScheme();
		if ("content".equals(scheme)) {
			loadContentUri(data);
		} else if ("http".equals(scheme) || "https".equals(scheme)) {
			if (videoWebView != null) {
				WebSettings webSettings = videoWebView.getSettings();
				webSettings.setJavaScriptEnabled(isJavascriptAble());
			}

			if (videoWebView != null)
				videoWebView.loadUrl(data.toString());
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Calls videoPause() inside the loaded page so playback stops when the activity leaves the
		// foreground.
		videoWebView.loadUrl("javascript:videoPause();");
	}

	@Override
	protected void onDestroy() {
	    webView = null;
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		videoWebView.loadUrl("javascript:videoPause();");
		// After pausing, loading an empty page replaces the video page so it no longer runs while
		// the activity is stopped.
		webView.loadData("", "text/html", "utf-8");
		super.onStop();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Stores the WebView's back/forward history in outState.
		videoWebView.saveState(outState);
	}

	@Override
	protected void beginReplacement(InputStream templateStream, StringBuilder sb) throws IOException {
		StringBuilder nb = new StringBuilder();

		// Reads single bytes up to ']' or end of stream; each byte becomes one char. Example: a
		// remaining stream "video_id]<p>" gives name "video_id" and leaves the stream at "<p>".
		for (;;) {
			int b = templateStream.read();
			if (b == -1 || b == ']') {
				break;
			}

			nb.append((char) b);
		}

		String name = nb.toString();

		// Only "video_id" is substituted; any other name appends nothing, so that placeholder
		// drops out of the output.
		if ("video_id".equals(name)) {
			// Every "video" substring is removed, so content "video42" gives "42"; htmlEncode then
			// escapes characters such as < and & before insertion.
			String video_id = article.content.replace("video", "");
			sb.append(TextUtils.htmlEncode(video_id));
		}

	}

	/**
	 * loadContentUri is altered to include a reference to videoWebView
	 */
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void loadContentUri(Uri data) {
		ContentResolver cr = this.getContentResolver();
		// Selects the row whose _id equals the URI's last segment; a URI ending in /7 queries _id
		// = "7".
		Cursor cc = cr.query(data, NewsReaderApplication.getQueryColumns(), "_id = ?",
				new String[] { data.getLastPathSegment() }, null);
		try {
			cc.moveToFirst();
			saveArticle(cc);
			InputStream templateStream = getAssets().open(getTemplate());
			String result = fillTemplate(templateStream);
			WebSettings webSettings = videoWebView.getSettings();
			webSettings.setJavaScriptEnabled(isJavascriptAble());
			webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

			webSettings.setUserAgentString("Mozilla/5.0 (Linux; U; Android 4.4; en-gb; ManylandWebView) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1");

			webSettings.setDomStorageEnabled(true);
			
			Log.d("735", "isJavascriptAble = " + isJavascriptAble());
			if (videoWebView != null){
				// Relative URLs in the filled template resolve against this base URL, and the page
				// gets an http origin for its scripts and DOM storage.
				videoWebView.loadDataWithBaseURL("http://localhost", result, "text/html", "utf-8", null);
			}
		} catch (IOException exception) {
			// A template that cannot be opened or read is only logged; the WebView keeps its
			// previous content.
			Log.e(TAG, "", exception);
		} finally {
			// The cursor is closed whether the template loads or fails.
			cc.close();
		}
	}
	
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.navigation_video, menu);
        return true;
    }


    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        try {
    		// During a search, prev and next are hidden; any exception here, such as a missing
    		// menu item, is logged and the menu still shows.
    		if (app.isOpenSearchingActivity()) {
                
                MenuItem regNext = menu.findItem(R.id.next);
                MenuItem regPrv = menu.findItem(R.id.prev);
                regNext.setVisible(false);
                regPrv.setVisible(false);
    		}
        } catch (Exception e) {
        	Tool.log_exception(e);
        }
        return true;
    }
	
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;

        switch (item.getItemId()) {
        	case R.id.share:
        		// Pauses the video before the share sheet covers the activity.
        		videoWebView.loadUrl("javascript:videoPause();");

                // VideoFeedParser built this as its share URL prefix plus the video id.
                String shareBody = article.share;
                
                ShareHelper sh = new ShareHelper(this, "Title: "+article.title, shareBody);
                sh.share();

                handled = true;
                break;
            case R.id.title:
                new AlertDialog.Builder(this)
                        .setMessage(article.title)
                        .setPositiveButton("OK", null)
                        .show();

                handled = true;
                break;
            case R.id.prev:
            	// Moves back only above index 0; at index 0 a dialog is shown instead and nothing
            	// reloads.
            	if (mCurrentItem > 0) {
 	           		// Leaves fullscreen before the page is replaced by the next article.
 	           		webChromeClient.onHideCustomView();
            		mCurrentItem--;
	                uri = mArticleUris.get(mCurrentItem);
	                loadUri(uri);
            	} else {
	                new AlertDialog.Builder(this)
	                        .setMessage("This is the first article")
	                        .setPositiveButton("OK", null)
	                        .show();
            	}
                handled = true;
            	break;
            case R.id.next:
            	// With 3 URIs, next works only from index 0 or 1; at index 2 the last-article
            	// dialog appears.
            	if (mCurrentItem < mArticleUris.size() - 1) {
 	           		webChromeClient.onHideCustomView();
            		mCurrentItem++;
	                uri = mArticleUris.get(mCurrentItem);
	                loadUri(uri);
            	} else {
	                new AlertDialog.Builder(this)
	                        .setMessage("This is the last article")
	                        .setPositiveButton("OK", null)
	                        .show();
            	}
                handled = true;
            	break;
            default:
                // Items not listed here go to the parent's handler, whose result is returned.
                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }	
}
