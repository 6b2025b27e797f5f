/*
 * Supplies one ImageView per catalogue entry to an AdapterView, taking each entry's image path
 * from CataInfo.getImgCom() at construction and fetching the picture through AsyncImageLoader,
 * whose callback sets the foreground image once it arrives. getScale gives a size factor that
 * halves with each step of offset.
 */
package com.elmenia.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.elmenia.R;
import com.elmenia.loader.AsyncImageLoader;
import com.elmenia.model.CataInfo;

import java.util.ArrayList;
import java.util.List;

public class CataAdapter extends BaseAdapter {

	private Context mContext;
	private List<String> imagePathList;
	private ImageView[] mImages;
	private AsyncImageLoader imageLoader;

	/**
	 * Copies only the image paths, so later changes to the cataInfo list are not seen and the item
	 * count is fixed here.
	 */
	public CataAdapter(Context context, List<CataInfo> cataInfo) {
		this.mContext = context;
		imagePathList = new ArrayList<String>();
		for (int i = 0; i < cataInfo.size(); i++) {
			imagePathList.add(cataInfo.get(i).getImgCom());
		}
		mImages = new ImageView[imagePathList.size()];
		imageLoader = new AsyncImageLoader(230, 320, 0);
	}

	@Override
	public int getCount() {
		return imagePathList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		if (mImages[position] == null) {
			imageView = new ImageView(mContext);
		} else {
			imageView = mImages[position];
		}

		// The default picture is set as background first; the loader's callback later fills the
		// foreground with setImageDrawable, and the background is then replaced by whatever
		// loadDrawable returns.
		imageView.setBackgroundDrawable(mContext.getResources()
				.getDrawable(R.drawable.default_cata));
		
		Drawable cachedImage = imageLoader.loadDrawable(imagePathList.get(position),
				imageView, new AsyncImageLoader.ImageCallback() {
					@Override
					public void imageLoaded(Drawable imageDrawable,
							ImageView imageView, String imageUrl) {
						imageView.setImageDrawable(imageDrawable);
					}
				});
		
		imageView.setBackgroundDrawable(cachedImage);
		
		return imageView;
	}

	public float getScale(boolean focused, int offset) {
		// Example: offset 0 gives 1, offset 1 or -1 gives 0.5, offset 3 gives 0.125.
		return Math.max(0, 1.0f / (float) Math.pow(2, Math.abs(offset)));
	}

	private Resources getResources() {
		return null;
	}

}
