package com.sellatia.newsreader.brightcove;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.sellatia.newsreader.FeedLoader;
import com.sellatia.newsreader.ReloadPolicy;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * VideoFeedLoader loads the video RSS feed and hands it to {@link VideoFeedParser}.
 */
public class VideoFeedLoader extends FeedLoader {

	/**
	 * Tags this loader's articles with the type "video".
	 */
	public VideoFeedLoader(Context context, ReloadPolicy policy,Bundle args) {
		super(context, policy,args);
		setArticleType("video");
	}

	/**
	 * Perform the actual HTTP request and pass the result to
	 * {@link VideoFeedParser}.  Updates the {@link ReloadPolicy}.
	 * @param uri URI of the RSS feed.
	 */
	@Override
	protected void loadFromUri(Uri uri) {
		HttpClient client = new DefaultHttpClient();
		HttpGet get = new HttpGet(uri.toString());

		try {
			HttpResponse response = client.execute(get);
			StatusLine statusLine = response.getStatusLine();

			// Only 200 is parsed; other statuses are logged and the reload policy is not updated.
			if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
				VideoFeedParser parser = new VideoFeedParser(this);
				InputStream content = response.getEntity().getContent();
				parser.parse(content);
				// Reached only when parse() returns without throwing, so failed loads stay
				// unrecorded.
				mReloadPolicy.feedLoaded(uri);
			} else {
				Log.e("FeedLoader", String.format("%s responded with %d: %s",
						uri, statusLine.getStatusCode(),
						statusLine.getReasonPhrase()));
			}
		} catch (IOException exception) {
			// Network failures are logged, not rethrown; the policy is not updated.
			Log.e("FeedLoader", "HTTP request failed.", exception);
		} finally {
			client.getConnectionManager().shutdown();
		}
	}
}
