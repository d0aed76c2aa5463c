/*
 * Downloads a photo feed over HTTP and, on a 200 response, streams the body into a PhotoFeedParser
 * that reports back to this loader as its callbacks, then tells the reload policy that the URI was
 * loaded. Non-200 statuses and IOExceptions are only logged, so the policy's feedLoaded is not
 * called for them. A new client is built on each call and shut down in the finally block on every
 * path.
 */
package com.sellatia.newsreader.focusinonme;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.sellatia.newsreader.FeedLoader;
import com.sellatia.newsreader.ReloadPolicy;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class PhotoFeedLoader extends FeedLoader {

	public PhotoFeedLoader(Context context, ReloadPolicy reloadPolicy,
			Bundle bundle) {
		super(context, reloadPolicy, bundle);
		this.setArticleType("photo");
		
		
	}
	
	@Override
	protected void loadFromUri(Uri uri) {

		HttpClient httpClient = new DefaultHttpClient();
		HttpGet get = new HttpGet(uri.toString());


		try {
			HttpResponse getResponse = httpClient.execute(get);
			StatusLine status = getResponse.getStatusLine();

			if (status.getStatusCode() == HttpStatus.SC_OK) {
				// The loader itself is handed to the parser as its ParserCallbacks.
				PhotoFeedParser parser = new PhotoFeedParser(this);
				HttpEntity getResponseEntity = getResponse.getEntity();
				InputStream httpInput = getResponseEntity.getContent();
				parser.parse(httpInput);

				// Reached only after parse returns normally, so a read failure while parsing skips
				// this call.
				mReloadPolicy.feedLoaded(uri);
			}
			else {
				Log.e("FeedLoader", String.format("%s responded with %d: %s", uri, status.getStatusCode(), status.getReasonPhrase()));
			}

		}
		catch (IOException e) {
			Log.e("FeedLoader", "HTTP request failed.", e);
		}
		finally {
			// Releases the client's connections on success, on an error status and on an
			// IOException.
			httpClient.getConnectionManager().shutdown();
		}

	}

}
