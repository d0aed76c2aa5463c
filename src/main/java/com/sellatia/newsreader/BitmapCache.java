/*
 * Loads a thumbnail into an ImageView in three steps: first the static in-memory LruCache, then a
 * JPEG file through IoTools, then the network, saving a downloaded image to disk. Any work past
 * the memory cache runs on a new thread for each call, and the result is posted back to the main
 * looper. The view's tag holds the address it should show, so a late result for a recycled view is
 * dropped.
 */
package com.sellatia.newsreader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import com.sellatia.lib.IoTools;

import java.io.InputStream;
import java.net.URL;

/**
 * Thumbnails by URL: kept in memory and on disk (through {@link IoTools}), fetched off the
 * main thread when neither has them.
 */
public class BitmapCache {

	/**
	 * Without a sizeOf override each entry counts as 1, so at most 64 bitmaps stay in memory,
	 * shared by all instances.
	 */
	private static final LruCache<String, Bitmap> sMemory = new LruCache<String, Bitmap>(64);

	private Context mContext;
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public BitmapCache(Context context) {
		// The application context is kept so that the background thread does not hold an activity.
		mContext = context.getApplicationContext();
	}

	/**
	 * Puts the image at url into view; name is the file name on disk, by default the URL's.
	 */
	public void loadBitmap(String url, String name, final ImageView view) {
		final String address = url.trim();
		final String file = TextUtils.isEmpty(name) ? IoTools.getFilenameOfUrl(address) : name;
		// Set before any early return, so a pending load for this view's previous address will not
		// overwrite it.
		view.setTag(address);
		Bitmap bitmap = sMemory.get(address);
		if (bitmap != null) {
			view.setImageBitmap(bitmap);
			return;
		}
		// Clears the old image while the new one loads.
		view.setImageDrawable(null);
		new Thread(new Runnable() {
			@Override
			public void run() {
				Bitmap b = IoTools.getBitmapJpg(file, mContext);
				if (b == null) {
					try {
						InputStream in = new URL(address).openStream();
						b = BitmapFactory.decodeStream(in);
						in.close();
					} catch (Exception e) {
						Log.e("BitmapCache", "Fetching " + address + " failed.", e);
					}
					if (b == null) {
						// Nothing could be read: the view stays blank and nothing is cached.
						return;
					}
					IoTools.saveBitmapJpg(b, file, mContext);
				}
				sMemory.put(address, b);
				final Bitmap shown = b;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// The row may have been reused for another image meanwhile.
						if (address.equals(view.getTag())) {
							view.setImageBitmap(shown);
						}
					}
				});
			}
		}).start();
	}
}
