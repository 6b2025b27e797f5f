/*
 * Binds a list of MusicInfo tracks to rows of the play_song_item layout, reusing row views through
 * a ViewHolder stored as the view tag. The row whose position equals the static
 * PlayActivity.currentListItem is drawn in orange with its play icon shown; every other row is
 * white and grey with the icon hidden. setData swaps the backing list without redrawing.
 */
package com.elmenia.ui.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmenia.R;
import com.elmenia.model.MusicInfo;
import com.elmenia.ui.activity.PlayActivity;

import java.util.List;

public class PlayListAdapter extends BaseAdapter {

	private PlayActivity activity;
	private static String tag = PlayListAdapter.class.getSimpleName();
	private List<MusicInfo> mMusicInfos;
	/**
	 * Holds the item bound most recently by getView; it is overwritten on every call and shared
	 * across all rows.
	 */
	private MusicInfo musicInfo;

	public PlayListAdapter(PlayActivity context, List<MusicInfo> musicInfos) {
		this.activity = context;
		this.mMusicInfos = musicInfos;
	}

	@Override
	public int getCount() {
		return mMusicInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return mMusicInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A view is inflated only when no recycled one is given; the holder caches the four child
		// lookups so recycled rows skip findViewById.
		LayoutInflater inflater = LayoutInflater.from(activity);
		ViewHolder holder;
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.play_song_item, null);
			holder.name = (TextView) convertView
					.findViewById(R.id.play_song_list_item);
			holder.desc = (TextView) convertView
					.findViewById(R.id.play_song_list_item_desc);
			holder.time = (TextView) convertView
					.findViewById(R.id.play_song_time);
			holder.playImg = (ImageView) convertView
					.findViewById(R.id.listview_play_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		musicInfo = mMusicInfos.get(position);

		// Numbering is one-based: position 0 with track desc A and title B reads "1 : A   B".
		holder.name.setText((position + 1) + " : " + musicInfo.getTrackDesc()
				+ "   " + musicInfo.getWcTitle());
		holder.name.setSingleLine(true);
		holder.name.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		// A repeat limit of -1 makes the marquee scroll without end once the single-line text is
		// ellipsized.
		holder.name.setMarqueeRepeatLimit(-1);
		holder.desc.setText("       " + musicInfo.getWorkDesc());
		holder.time.setText(musicInfo.getTiming());

		// Highlight the item that is currently playing
		if (position == PlayActivity.currentListItem) {
			holder.name.setTextColor(activity.getResources().getColor(
					R.color.orange));
			holder.time.setTextColor(activity.getResources().getColor(
					R.color.orange));
			holder.desc.setTextColor(activity.getResources().getColor(
					R.color.orange));
			holder.playImg.setVisibility(View.VISIBLE);
		} else {
			// Both branches set every colour and the icon visibility because a recycled row still
			// carries the look of whichever item it showed before.
			holder.name.setTextColor(activity.getResources().getColor(
					R.color.white));
			holder.time.setTextColor(activity.getResources().getColor(
					R.color.white));
			holder.desc.setTextColor(activity.getResources().getColor(
					R.color.grey));
			holder.playImg.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	/**
	 * Only replaces the reference; the caller must call notifyDataSetChanged for the list to show
	 * the new items.
	 */
	public void setData(List<MusicInfo> musicInfo) {
		this.mMusicInfos = musicInfo;
	}

	public class ViewHolder {
		private TextView name;
		private TextView desc;
		private TextView time;
		private ImageView playImg; 
	}
}
