/*
 * Loads images from URLs into view backgrounds. It answers at once from a shared cache, or shows a
 * default picture while a background task downloads the image. loadDrawable tags the view with the
 * URL and, on a cache miss, starts a CanvasImageTask for that view. The task reads the URL back
 * from the tag and decodes the bitmap off the main thread. On the main thread it scales the bitmap
 * to width by height, sets it as the background only if the view still carries that URL, and
 * caches it. type picks the default picture: 0 uses the catalogue item default, anything else the
 * general one.
 */
package com.elmenia.loader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import com.elmenia.ui.activity.AbstractActivity;
import com.milara.util.Log;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class AsyncImageLoader {

	private String currentURL;
	private int width, height;
	private int type;// 0:使用目录默认图片;其他:使用通用默认图片
	private static String tag = Log.getTag(AsyncImageLoader.class);
	public HashMap<String, Drawable> imageCache;

	public AsyncImageLoader(int width, int height, int type) {
		this.width = width;
		this.height = height;
		// The map is AbstractActivity's static cache, so every loader reads and fills the same
		// entries.
		this.imageCache = AbstractActivity.imageCache;
		this.type = type;
	}

	/**
	 * Returns what to show right now, never null while the defaults are set. A cached drawable
	 * comes back directly, and every other case gives the default picture. The downloaded image
	 * arrives later as the view's background, not through this return value.
	 */
	public Drawable loadDrawable(final String imageUrl, final View imageView,
			final ImageCallback imageCallback) {

		// The view is tagged with the image it shows now, so an earlier download for it is not set.
		imageView.setTag(imageUrl);
		if (imageCache.containsKey(imageUrl)) {
			Drawable drawable = imageCache.get(imageUrl);
			Log.i(tag, "load image from local : " + imageUrl);
			// A key stored with a null value counts as cached, so it gives the default picture and
			// no new download.
			if (drawable == null) {
				return type == 0 ? AbstractActivity.defaultCataItemDrawable
						: AbstractActivity.defaultDrawable;
			} else {
				return drawable;
			}
		} else {
			currentURL = imageUrl;
			if (imageUrl != null) {
				Log.e(tag, "load image from internet : " + imageUrl);
				// Each miss starts its own task. The task takes its URL from the view's tag set
				// just above, not from currentURL.
				new CanvasImageTask().execute(imageView);
				return type == 0 ? AbstractActivity.defaultCataItemDrawable
						: AbstractActivity.defaultDrawable;
			} else {
				return type == 0 ? AbstractActivity.defaultCataItemDrawable
						: AbstractActivity.defaultDrawable;
			}
		}

	}

	public interface ImageCallback {
		public void imageLoaded(Drawable imageDrawable, ImageView imageView,
				String imageUrl);
	}

	/**
	 * Each execution fills map with exactly one entry: the URL mapped to the decoded bitmap, or to
	 * the default picture's bitmap when the download throws.
	 */
	public class CanvasImageTask extends AsyncTask<View, Void, Map<String, Bitmap>> {

		private View gView = null;
		Map<String, Bitmap> map = new HashMap<String, Bitmap>();
		Bitmap bmp = null;

		// 后台处理
		@Override
		protected Map<String, Bitmap> doInBackground(View... params) {
			View v = params[0];
			// Read once: the view may be tagged with another image while this one downloads.
			Object imageUrl = v.getTag();
			if(imageUrl!=null){
				HttpURLConnection conn = null;
				try {
					URL url = new URL(imageUrl.toString());
					currentURL = imageUrl.toString();
					conn = (HttpURLConnection) url.openConnection();
					conn.setConnectTimeout(5 * 1000);
					conn.setReadTimeout(5 * 1000);
					conn.setDoInput(true);
					conn.connect();
					InputStream is = conn.getInputStream();
					bmp = BitmapFactory.decodeStream(is);
					is.close();
				} catch (Exception e) {
					e.printStackTrace();
	
					if (v != null) {
						gView = v;
					}
					
					if (type == 0) {
						map.put(imageUrl.toString(),AbstractActivity.drawableToBitmap(AbstractActivity.defaultCataItemDrawable));		
						return map;
					} else {
						map.put(imageUrl.toString(),
								AbstractActivity.drawableToBitmap(AbstractActivity.defaultDrawable));
						return map;
						
					}
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
			// Reached when the download did not throw. bmp is null if decodeStream could not
			// decode the body, and onPostExecute then changes nothing.
			gView = v;
			map.put(imageUrl.toString(), bmp);
			return map;
		}

		// 后台线程结束后更新UI
		@Override
		protected void onPostExecute(Map<String, Bitmap> result) {
			String key = null;
			Bitmap bmps = null;
			// The map holds one entry, so the loop leaves key and bmps set to that URL and bitmap.
			if (result.size() != 0) {
				Set<String> set = result.keySet();
				if (set != null) {
					for (String string : set) {
						key = string;
						bmps = result.get(key);
					}
				}
			}

			if (bmps != null) {
				Drawable drawable = AbstractActivity.zoomBitmap(
						new BitmapDrawable(bmps), width, height);
				// If the view was tagged with another URL meanwhile, this image is not shown, but
				// a real download is still cached below.
				if (key.equals(gView.getTag())) {
					gView.setBackgroundDrawable(drawable);
				}
				// The default picture of a failed download is not cached, so a later call fetches
				// the image again.
				if (bmps == bmp) {
					imageCache.put(key, drawable);
				}
				Log.e(tag, "------put  image cache : " + currentURL);
				gView = null;
			}

		}

		// 获取图片结果
		public Bitmap getBitmap() {
			// Null until doInBackground has decoded an image.
			return bmp;
		}
	}
}
