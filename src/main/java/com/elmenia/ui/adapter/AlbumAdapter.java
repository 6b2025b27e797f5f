/*
 * Binds a list of AlbumInfo to grid cells, each with a cover and a name. It reuses cells the grid
 * hands back and colours one chosen position orange. Each cover goes through its own
 * AsyncImageLoader, created with fixed sizes. The loader's immediate result becomes the cell
 * background, while a later callback sets the image source. The activity calls setCurrentPosition
 * and must then refresh the grid for the new colour to show.
 */
package com.elmenia.ui.adapter;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmenia.R;
import com.elmenia.loader.AsyncImageLoader;
import com.elmenia.model.AlbumInfo;
import com.elmenia.ui.activity.AlbumActivity;

import java.util.List;

/**
 * One cover and name per album; the clicked album's name is shown in orange.
 */
public class AlbumAdapter extends BaseAdapter {

	private AlbumActivity activity;
	private List<AlbumInfo> mAlbumInfos;
	private AsyncImageLoader imageLoader;
	/**
	 * -1 matches no position, because positions start at 0, so no name is orange until
	 * setCurrentPosition is called.
	 */
	private int currentPosition = -1;

	public AlbumAdapter(AlbumActivity activity, List<AlbumInfo> albumInfos) {
		this.activity = activity;
		this.mAlbumInfos = albumInfos;
		imageLoader = new AsyncImageLoader(160, 160, 1);
	}

	public void setCurrentPosition(int position) {
		currentPosition = position;
	}

	@Override
	public int getCount() {
		// The list is null when the albums could not be loaded.
		return mAlbumInfos == null ? 0 : mAlbumInfos.size();
	}

	@Override
	public Object getItem(int position) {
		// Not guarded like getCount, but with a null list getCount is 0 and the grid asks for no
		// items.
		return mAlbumInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated without a parent, so the layout params of the item's root are not applied
			// by this call.
			convertView = LayoutInflater.from(activity).inflate(R.layout.album_grid_view_item, null);
		}
		AlbumInfo album = mAlbumInfos.get(position);
		ImageView image = (ImageView) convertView.findViewById(R.id.image);
		TextView name = (TextView) convertView.findViewById(R.id.details);
		name.setText(album.getcName());
		// Set on every bind, not only for the chosen cell, because a recycled cell can still carry
		// orange from its earlier position.
		name.setTextColor(activity.getResources().getColor(
				position == currentPosition ? R.color.orange : R.color.white));
		// What loadDrawable returns at once goes to the background at 412. A drawable delivered
		// later to the callback goes to the image source, a separate layer of the same ImageView.
		Drawable cachedImage = imageLoader.loadDrawable(album.getImgCom(), image,
				new AsyncImageLoader.ImageCallback() {
					@Override
					public void imageLoaded(Drawable imageDrawable, ImageView imageView, String imageUrl) {
						imageView.setImageDrawable(imageDrawable);
					}
				});
		image.setBackgroundDrawable(cachedImage);
		return convertView;
	}
}
