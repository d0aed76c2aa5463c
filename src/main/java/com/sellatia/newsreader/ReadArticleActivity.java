/*
 * Shows one article. onCreate reads the ordered uri list and the current position from the intent,
 * sets up the web view and loads the intent's uri. A content uri is read from the provider into
 * article and rendered by filling an HTML template from the assets; an http or https uri is loaded
 * directly. Links inside the page open in WebViewChromeActivity. The menu shares the article,
 * shows its title and moves through the list by position, except when the activity was opened from
 * search. Subclasses change behaviour through the template field and the setters, which must run
 * before onCreate.
 */
package com.sellatia.newsreader;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Shows one stored article in a web view through an HTML template from the assets; the menu
 * shares it, shows its title and moves through the list it was opened from.
 */
public class ReadArticleActivity extends Activity {

	private static final String TAG = "ReadArticleActivity";

	/** The template in the assets; subclasses set theirs before onCreate. */
	protected String template = "article_template.html";
	protected WebView webView;
	protected NewsReaderApplication app;
	protected Uri uri;
	protected ParsedArticle article;
	/**
	 * Index into mArticleUris of the article shown; previous and next move it by one.
	 */
	protected int mCurrentItem;
	protected ArrayList<Uri> mArticleUris;

	private boolean mJavascriptAble;
	private boolean mShowAdView;
	/**
	 * When true, this class neither inflates the layout nor loads the uri, and webView must
	 * already be set by the time its client is attached below.
	 */
	private boolean mUseCustomWebView;

	/**
	 * Opens the system share chooser with a subject and a text.
	 */
	public static class ShareHelper {
		private Activity mActivity;
		private String mSubject;
		private String mBody;

		public ShareHelper(Activity activity, String subject, String body) {
			mActivity = activity;
			mSubject = subject;
			mBody = body;
		}

		public void share() {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_SUBJECT, mSubject);
			intent.putExtra(Intent.EXTRA_TEXT, mBody);
			mActivity.startActivity(Intent.createChooser(intent, "Share via"));
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d("735", "ReadArticleActivity");
		super.onCreate(savedInstanceState);
		app = (NewsReaderApplication) getApplication();
		Intent intent = getIntent();
		mArticleUris = intent.getParcelableArrayListExtra("articles");
		// Without a list, previous and next always show their end messages.
		if (mArticleUris == null) {
			mArticleUris = new ArrayList<Uri>();
		}
		mCurrentItem = intent.getIntExtra("current", 0);

		if (!mUseCustomWebView) {
			setContentView(R.layout.read_article);
			webView = (WebView) findViewById(R.id.webView);
			View adView = findViewById(R.id.adView);
			// Ad visibility is read here, so setShowAdView has an effect only when called before
			// this onCreate runs.
			adView.setVisibility(mShowAdView ? View.VISIBLE : View.GONE);
			adView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent ad = new Intent(ReadArticleActivity.this, WebAdViewActivity.class);
					ad.setData(Uri.parse(getString(R.string.ad_url)));
					startActivity(ad);
				}
			});
		}
		// Links tapped inside the page open in their own activity.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Intent page = new Intent(ReadArticleActivity.this, WebViewChromeActivity.class);
				page.setData(Uri.parse(url));
				startActivity(page);
				// Returning true keeps the page from navigating inside this web view.
				return true;
			}
		});
		setTitle("View Article");
		// A custom web view's subclass loads the uri itself once its chrome client is set.
		if (!mUseCustomWebView) {
			uri = intent.getData();
			loadUri(uri);
		}
	}

	public String getTemplate() {
		return template;
	}

	public boolean isJavascriptAble() {
		return mJavascriptAble;
	}

	public void setJavascriptAble(boolean javascriptAble) {
		mJavascriptAble = javascriptAble;
	}

	public void setShowAdView(boolean showAdView) {
		mShowAdView = showAdView;
	}

	public void setUseCustomWebView(boolean useCustomWebView) {
		mUseCustomWebView = useCustomWebView;
	}

	/** Loads a stored article (content uri) or a page (http, https). */
	protected void loadUri(Uri data) {
		String scheme = data.getScheme();
		if ("content".equals(scheme)) {
			loadContentUri(data);
		} else if ("http".equals(scheme) || "https".equals(scheme)) {
			webView.getSettings().setJavaScriptEnabled(isJavascriptAble());
			// The JavaScript setting is applied on each load, so it follows the current value of
			// isJavascriptAble.
			webView.loadUrl(data.toString());
		}
	}

	/** Reads the article by _id and shows it through the template. */
	protected void loadContentUri(Uri data) {
		ContentResolver cr = getContentResolver();
		Cursor cc = cr.query(data, NewsReaderApplication.getQueryColumns(), "_id = ?",
				new String[] { data.getLastPathSegment() }, null);
		try {
			// Requires the row to exist, since the article is read from the cursor's first row.
			cc.moveToFirst();
			saveArticle(cc);
			String result = fillTemplate(getAssets().open(getTemplate()));
			webView.getSettings().setJavaScriptEnabled(isJavascriptAble());
			// The asset base URL lets the template refer to other asset files by relative path.
			webView.loadDataWithBaseURL("file:///android_asset/", result, "text/html", "utf-8", null);
		} catch (IOException exception) {
			Log.e(TAG, "", exception);
		} finally {
			cc.close();
		}
	}

	protected void saveArticle(Cursor cursor) {
		article = new ParsedArticle(cursor);
	}

	/**
	 * Copies the template, replacing each [name] through {@link #beginReplacement}.
	 */
	protected String fillTemplate(InputStream templateStream) throws IOException {
		StringBuilder sb = new StringBuilder();
		try {
			// Reads byte by byte, appending each byte as one char; any '[' begins a field name, so
			// the template can hold no literal brackets.
			for (int b = templateStream.read(); b != -1; b = templateStream.read()) {
				if (b == '[') {
					beginReplacement(templateStream, sb);
				} else {
					sb.append((char) b);
				}
			}
		} finally {
			templateStream.close();
		}
		return sb.toString();
	}

	/**
	 * Reads the name up to ']' and writes the article's field of that name, HTML-escaped but for
	 * content, which is the article's HTML body; an unknown or empty field writes nothing.
	 */
	protected void beginReplacement(InputStream templateStream, StringBuilder sb) throws IOException {
		StringBuilder nb = new StringBuilder();
		// Reading stops at ']' or at the end of the stream, so an unclosed '[' consumes the rest
		// of the template as a name.
		for (int b = templateStream.read(); b != -1 && b != ']'; b = templateStream.read()) {
			nb.append((char) b);
		}
		try {
			// The name is looked up among ParsedArticle's public fields by reflection: [title]
			// writes article.title HTML-escaped, [time] writes the number as text, and [content]
			// writes the HTML unescaped.
			Object value = ParsedArticle.class.getField(nb.toString()).get(article);
			if (value != null) {
				String text = value.toString();
				sb.append("content".equals(nb.toString()) ? text : TextUtils.htmlEncode(text));
			}
		} catch (NoSuchFieldException e) {
			Log.e(TAG, "Unknown template field " + nb, e);
		} catch (IllegalAccessException e) {
			Log.e(TAG, "", e);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.navigation_video, menu);
		return true;
	}

	/** Opened from search, there is no list to move through: prev and next are hidden. */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Either the application's flag or the intent extra counts as having been opened from
		// search.
		boolean fromSearch = app.isOpenSearchingActivity()
				|| getIntent().getBooleanExtra("view_search_title", false);
		menu.findItem(R.id.next).setVisible(!fromSearch);
		menu.findItem(R.id.prev).setVisible(!fromSearch);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.share:
			// The shared text is the article's share link, taken from the feed's alternate link.
			new ShareHelper(this, "Title: " + article.title, article.share).share();
			return true;
		case R.id.title:
			new AlertDialog.Builder(this)
					.setMessage(article.title)
					.setPositiveButton("OK", null)
					.show();
			return true;
		case R.id.prev:
			moveTo(mCurrentItem - 1, "This is the first article");
			return true;
		case R.id.next:
			moveTo(mCurrentItem + 1, "This is the last article");
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/** Loads the list's article at position, or shows the message when there is none. */
	private void moveTo(int position, String endMessage) {
		// Example: with three uris and mCurrentItem 2, next asks for 3, which fails the bound, so
		// "This is the last article" is shown and nothing changes.
		if (position >= 0 && position < mArticleUris.size()) {
			mCurrentItem = position;
			uri = mArticleUris.get(mCurrentItem);
			loadUri(uri);
		} else {
			new AlertDialog.Builder(this)
					.setMessage(endMessage)
					.setPositiveButton("OK", null)
					.show();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Records on the application that this activity is in the foreground.
		app.setApplicationVisible(true);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Records on the application that this activity has left the foreground.
		app.setApplicationVisible(false);
	}
}
