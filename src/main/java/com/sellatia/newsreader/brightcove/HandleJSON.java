package com.sellatia.newsreader.brightcove;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

public class HandleJSON {
	/**
	 * Volatile so a polling thread sees the worker thread's write.
	 */
	private volatile boolean parsingComplete = false;
	private boolean parsingError = false;
	protected String urlString = null;
	protected HandleJSONCallbacks mCallback;

	public HandleJSON(String url, HandleJSONCallbacks cb) {
		this.urlString = url;
		this.mCallback = cb;
	}

	/**
	 * Returns at once; the request and parsing run on a new thread. Callers poll
	 * isParsingComplete(), which turns true even after a failure, with isParsingError() set.
	 */
	public void fetchJSON() {
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				setParsingComplete(false);
				HttpURLConnection conn = null;
				try {
					URL url = new URL(urlString);
					conn = (HttpURLConnection) url
							.openConnection();
					conn.setReadTimeout(10000 /* milliseconds */);
					conn.setConnectTimeout(15000 /* milliseconds */);
					conn.setRequestMethod("GET");
					conn.setDoInput(true);
					// Starts the query
					conn.connect();
					InputStream stream = conn.getInputStream();

					String data = convertStreamToString(stream);
					
					// Delegate parsing to caller.
					setParsingError(!mCallback.readAndParseJSON(data));

					stream.close();
				}

				catch (Exception e) {
					// Any failure, including one thrown by the callback, is flagged as an error;
					// completion is still flagged below.
					e.printStackTrace();
					setParsingError(true);
				} finally {
					if (conn != null) conn.disconnect();
				}
				setParsingComplete(true);
			}
		});

		thread.start();

	}

	static String convertStreamToString(InputStream is) {
		// "\\A" matches only at the start of input, so next() returns the whole stream in one
		// token.
		Scanner s = new Scanner(is).useDelimiter("\\A");
		return s.hasNext() ? s.next() : "";
	}

	public boolean isParsingComplete() {
		return parsingComplete;
	}

	public void setParsingComplete(boolean parsingComplete) {
		this.parsingComplete = parsingComplete;
	}

	public boolean isParsingError() {
		return this.parsingError;
	}

	public void setParsingError(boolean parsingError) {
		this.parsingError = parsingError;
	}

	public interface HandleJSONCallbacks {
		public boolean readAndParseJSON(String inputStream);
	}
}
