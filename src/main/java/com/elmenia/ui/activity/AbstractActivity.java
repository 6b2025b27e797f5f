/*
 * Gives every screen a fresh KukeManager and FileUtils in onCreate, and loads two shared
 * placeholder drawables once per process. onResume records the resumed screen in
 * KukeApplication.currentActivity. The static helpers turn any Drawable into a Bitmap and scale it
 * to a given size. The image cache and the placeholders are static, so every screen shares them
 * for as long as the process lives.
 */
package com.elmenia.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.elmenia.KukeApplication;
import com.elmenia.R;
import com.elmenia.core.KukeManager;
import com.elmenia.util.FileUtils;

import java.util.HashMap;

/**
 * Base of the app's screens: each gets its own KukeManager, so a loading dialog shows on the
 * screen that asked for the data.
 */
public abstract class AbstractActivity extends Activity {

	/** 当前界面的名称，为null时上传在线时间的服务停止 */
	public static String currentActivity;

	/** 图片缓存，键为图片地址 */
	public static HashMap<String, Drawable> imageCache = new HashMap<String, Drawable>();

	/**
	 * Placeholder for grid images; set once by whichever screen is created first.
	 */
	public static Drawable defaultDrawable;

	public static Drawable defaultCataItemDrawable;

	protected KukeManager kukeManager;

	protected FileUtils fileUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A new manager on every onCreate, so a recreated screen never uses the manager of the
		// instance it replaced.
		kukeManager = new KukeManager(this);
		fileUtils = new FileUtils();
		// Both placeholders are loaded together, so a non-null defaultDrawable also means
		// defaultCataItemDrawable is set.
		if (defaultDrawable == null) {
			defaultDrawable = getResources().getDrawable(R.drawable.grid_view_default_imagebg);
			defaultCataItemDrawable = getResources().getDrawable(R.drawable.default_cata);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This sets the application's field, not the static currentActivity declared above, which
		// this method leaves unchanged.
		KukeApplication.currentActivity = this;
	}

	protected abstract Context getContext();

	/**
	 * A BitmapDrawable returns its own bitmap. Any other drawable is drawn into a new ARGB_8888
	 * bitmap at its intrinsic size.
	 */
	public static Bitmap drawableToBitmap(Drawable drawable) {
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// getIntrinsicWidth returns -1 for a drawable with no natural size, such as a plain
		// colour, and createBitmap rejects sizes below 1. So -1 becomes 1, which gives a 1x1
		// bitmap.
		int width = Math.max(1, drawable.getIntrinsicWidth());
		int height = Math.max(1, drawable.getIntrinsicHeight());
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// This changes the drawable's own bounds, which stay as set after the method returns.
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return bitmap;
	}

	/**
	 * The drawable scaled to width x height.
	 */
	public static Drawable zoomBitmap(Drawable drawable, int width, int height) {
		// A drawable with no natural size is first drawn at 1x1 and then stretched, so the result
		// is a single colour at width x height.
		Bitmap bitmap = drawableToBitmap(drawable);
		return new BitmapDrawable(Bitmap.createScaledBitmap(bitmap, width, height, true));
	}
}
