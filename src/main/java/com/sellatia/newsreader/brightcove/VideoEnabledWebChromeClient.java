/*
 * Swaps a page's full-screen custom view into the video container and back. onShowCustomView
 * stores the view and the WebView's CustomViewCallback, hides the non-video layout, fills the
 * video layout with the view and shows it. onHideCustomView undoes those steps in reverse order.
 * mVideoView is the state both methods share, so a hide without an earlier show is ignored. The
 * optional fullscreen callback hears true and false at each switch.
 */
package com.sellatia.newsreader.brightcove;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;

/**
 * Shows a page's full-screen video in the video layout in place of the non-video layout,
 * and reports each switch to the {@link ToggledFullscreenCallback}.
 */
public class VideoEnabledWebChromeClient extends WebChromeClient {

	public interface ToggledFullscreenCallback {
		void toggledFullscreen(boolean fullscreen);
	}

	private View mNonVideoLayout;
	private ViewGroup mVideoLayout;
	private View mLoadingView;
	private View mVideoView;
	/**
	 * Kept so that the WebView can be told when its custom view has been taken down.
	 */
	private CustomViewCallback mVideoViewCallback;
	private ToggledFullscreenCallback mToggledFullscreenCallback;

	public VideoEnabledWebChromeClient(View nonVideoLayout, ViewGroup videoLayout,
			View loadingView, VideoEnabledWebView webView) {
		mNonVideoLayout = nonVideoLayout;
		mVideoLayout = videoLayout;
		mLoadingView = loadingView;
	}

	public void setOnToggledFullscreen(ToggledFullscreenCallback callback) {
		mToggledFullscreenCallback = callback;
	}

	@Override
	public void onShowCustomView(View view, CustomViewCallback callback) {
		mVideoView = view;
		mVideoViewCallback = callback;
		// INVISIBLE rather than GONE keeps the non-video layout's place in the layout while it is
		// hidden.
		mNonVideoLayout.setVisibility(View.INVISIBLE);
		mVideoLayout.addView(view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		mVideoLayout.setVisibility(View.VISIBLE);
		if (mToggledFullscreenCallback != null) {
			mToggledFullscreenCallback.toggledFullscreen(true);
		}
	}

	@Override
	public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
		// The requested orientation is dropped, so both overloads show the view the same way.
		onShowCustomView(view, callback);
	}

	/** Does nothing when no video is shown. */
	@Override
	public void onHideCustomView() {
		if (mVideoView == null) {
			return;
		}
		mVideoLayout.setVisibility(View.GONE);
		mVideoLayout.removeView(mVideoView);
		mVideoView = null;
		mNonVideoLayout.setVisibility(View.VISIBLE);
		// Guards against a null callback having been passed to onShowCustomView.
		if (mVideoViewCallback != null) {
			mVideoViewCallback.onCustomViewHidden();
		}
		if (mToggledFullscreenCallback != null) {
			mToggledFullscreenCallback.toggledFullscreen(false);
		}
	}

	/** The loading view, shown while a video loads. */
	@Override
	public View getVideoLoadingProgressView() {
		if (mLoadingView == null) {
			return super.getVideoLoadingProgressView();
		}
		mLoadingView.setVisibility(View.VISIBLE);
		return mLoadingView;
	}
}
