/*
 * Fetches images over HTTP with Volley and returns them synchronously. The constructor builds and
 * starts one request queue backed by a 10 MB disk cache. loadImage queues a request with a
 * per-call listener, then blocks the caller on that listener's lock until the bitmap arrives or
 * the timeout ends.
 */
package com.bralavo.clientandroid.server.http;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageRequest;

import java.io.File;

public class WebImageLoader {

	private static final String sTag = "WebImageLoader";
	private static final int sMaxWaitTimeout = 10000; // 10 sec
	private static final int sCacheSize = 10*1024*1024; // 10 MB
	private static final String sCacheDir = "diabetes_studio_image_cache";

	private RequestQueue mRequestQueue;
	
	public WebImageLoader(Context context) {
		// The cache sits in a subfolder of the app's cache directory, so cached responses outlive
		// a single call.
		DiskBasedCache cache = new DiskBasedCache(new File(context.getCacheDir(), sCacheDir), sCacheSize);
		BasicNetwork network = new BasicNetwork(new HurlStack());
		mRequestQueue = new RequestQueue(cache, network);
		mRequestQueue.start();
	}
	
	/**
	 * Loads image from web synchronously
	 */
	public Bitmap loadImage(String imageUrl) {
		ResponseListener responseListener = new ResponseListener();

		// Zero max width and height ask Volley not to scale the decoded image.
		ImageRequest request = new ImageRequest(imageUrl, responseListener, 
				0, 0, null, null, new Response.ErrorListener() {
					
					// Nothing notifies on failure, so the caller waits the full 10 seconds and
					// gets null.
					@Override
					public void onErrorResponse(VolleyError error) {
						// ignore
					}
				});
		
		// Volley delivers responses on the main thread by default, so a call made from that thread
		// cannot be answered before the timeout.
		mRequestQueue.add(request);
		
		synchronized (responseListener.mLock) {
			try {
				// A response delivered before this point has already notified.
				if (responseListener.mBitmap == null) {
					responseListener.mLock.wait(sMaxWaitTimeout);
				}
			} catch (InterruptedException e) {
				Log.e(sTag, "Interrupted while waiting for mutex", e);
				// Restores the interrupt flag for callers; whatever bitmap arrived, possibly null,
				// is still returned.
				Thread.currentThread().interrupt();
			}
		}

		return responseListener.mBitmap;
	}
	
	private static class ResponseListener implements Response.Listener<Bitmap> {
		
		final Object mLock = new Object();
		Bitmap mBitmap;

		@Override
		public void onResponse(Bitmap response) {
			synchronized (mLock) {
				mBitmap = response;
				mLock.notify();
			}
		}
		
	}
	
}
