/*
 * Shows a grid of albums for the catalogue id passed in the intent extras and opens a chosen album
 * for playback. loadData asks kukeManager for the album list and installs the adapter from its
 * callback. Clicks then check the network state, the stored login and the account end time. An end
 * time of 1, or one later than now, opens PlayActivity with the album id, image and catalogue id;
 * an earlier one opens PayActivity. An unknown login triggers userLogin, whose callback repeats
 * the same choice, and onResume fills the header with the stored user name and end date.
 */
package com.elmenia.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.elmenia.GlobalConstant;
import com.elmenia.KukeApplication;
import com.elmenia.R;
import com.elmenia.core.KukeStbLoaderManager;
import com.elmenia.loader.AsyncImageLoader;
import com.elmenia.model.AlbumInfo;
import com.elmenia.ui.adapter.AlbumAdapter;
import com.elmenia.util.DialogUtils;
import com.elmenia.util.FileUtils;
import com.elmenia.util.TimeUtils;

import java.util.List;
import java.util.Map;

public class AlbumActivity extends AbstractActivity {

	private TextView albumEndDate;

	private List<AlbumInfo> mAlbumInfos;

	private GridView gridView;

	private AlbumAdapter adapter;

	private AsyncImageLoader imageLoader;

	/**
	 * Index of the grid item the D-pad last selected.
	 */
	public int currentFocusedID = 0;

	private String cataId = null;

	/**
	 * Remembers the clicked item so userLogin's asynchronous callback opens the same album.
	 */
	private int position;

	/**
	 * Passed to the error dialog in loadData so the screen closes after an empty catalogue id.
	 */
	Runnable finishRunnable = new Runnable() {

		@Override
		public void run() {
			AlbumActivity.this.finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.album_view);
		currentActivity = "AlbumActivity";
		setupView();
		loadData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The name and date pair fills the format string's arguments; an end time of 1 selects the
		// test_free text instead of test.
		String[] nameDate = fileUtils.getUserNameEndTime(this);
		if (fileUtils.getEndTime(this) == 1) {
			albumEndDate.setText(String.format(
					getResources().getString(R.string.test_free), nameDate));
		} else {
			albumEndDate.setText(String.format(
					getResources().getString(R.string.test), nameDate));
		}
	}

	private void setupView() {

		gridView = (GridView) findViewById(R.id.myGridView);
		albumEndDate = (TextView) findViewById(R.id.albumenddate);

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Stored before any branching so the login callback can read it later.
				AlbumActivity.this.position = position;
				adapter.setCurrentPosition(position);
				adapter.notifyDataSetChanged();
				// networkState 0 is the only value treated as connected; any other value shows the
				// network error dialog.
				if (KukeApplication.networkState == 0) {
					if (isLogin()) {
						// An end time of 1 opens the album with no date check; any other value is
						// compared with the current time.
						if (fileUtils.getEndTime(AlbumActivity.this) == 1) {
							startActivity(PlayActivity.class,
									mAlbumInfos.get(position).getId(),
									mAlbumInfos.get(position).getImgCom());
						} else {
							if (!isInDate()) {
								startActivity(PayActivity.class, "", "");
							} else {
								startActivity(PlayActivity.class,
										mAlbumInfos.get(position).getId(),
										mAlbumInfos.get(position).getImgCom());
							}
						}
					} else {
						userLogin();
					}
				} else {
					DialogUtils.info(
							AlbumActivity.this,
							getResources().getString(R.string.dialog_info),
							getResources().getString(R.string.network_error),
							null);
				}
			}
		});

		gridView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				currentFocusedID = position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}

		});

	}

	private void userLogin() {
		// Login is sent with no arguments; the callback's map supplies result, cname and end_date.
		String[] str = new String[] {};
		kukeManager.userLogin(str, new KukeStbLoaderManager.MyAsyncLoaderCallBack() {

			@Override
			public void refereshView(Object object) {
				if (object != null) {
					Map<String, Object> map = (Map<String, Object>) object;
					String result = (String) map.get("result");
					String cname = (String) map.get("cname");
					// A missing end_date becomes the text "null" through String.valueOf, and
					// parseLong then throws.
					Long endDate = Long.parseLong(String.valueOf(map
							.get("end_date")));
					// Only a successful result is saved, but the returned end date decides what
					// opens either way; isInDate below reads the stored value, not this one.
					if (result.equals("true")) {
						FileUtils.writeLoginSharePreference(new String[] { null,
								cname, String.valueOf(endDate) },
								AlbumActivity.this.getContext());
					}
					if (endDate == 1) {
						startActivity(PlayActivity.class,
								mAlbumInfos.get(position).getId(), mAlbumInfos
										.get(position).getImgCom());
					} else {
						if (!isInDate()) {
							startActivity(PayActivity.class, "", "");
						} else {
							startActivity(PlayActivity.class,
									mAlbumInfos.get(position).getId(),
									mAlbumInfos.get(position).getImgCom());
						}
					}
				}
			}
		});
	}

	/**
	 * Treats the stored end time as epoch milliseconds; an end time equal to now counts as
	 * expired.
	 */
	private boolean isInDate() {
		boolean isInDate;
		long end = fileUtils.getEndTime(this);
		long current = System.currentTimeMillis();
		if (end > current) {
			isInDate = true;
		} else {
			isInDate = false;
		}
		return isInDate;
	}

	/**
	 * A two-element name and date pair counts as logged out only when the name is empty and the
	 * date equals TimeUtils.getYear(0).
	 */
	private boolean isLogin() {
		boolean isLogin = true;
		String[] name = fileUtils.getUserNameEndTime(getContext());
		if (name.length == 2) {
			String deflautDete = TimeUtils.getYear(0);
			if (TextUtils.isEmpty(name[0])
					&& name[1].equals(deflautDete)) {
				isLogin = false;
			}
		}else{
			// endDate等于1时视为已登录
			if(fileUtils.getEndTime(this) == 1){
				isLogin = true;
			}else{
				isLogin = false;
			}
		}
		return isLogin ;
	}

	private void loadData() {

		Bundle extras = getIntent().getExtras();
		// Without extras nothing loads and no dialog appears; an empty catalogue id shows the
		// network error dialog, whose runnable finishes the activity.
		if (extras != null) {
			cataId = extras.getString(GlobalConstant.CATA_NUMBER);
			if (!TextUtils.isEmpty(cataId)) {
				String[] strBundles = new String[] { cataId };
				kukeManager.getAlbumList(strBundles, new KukeStbLoaderManager.MyAsyncLoaderCallBack() {

					@Override
					public void refereshView(Object object) {
						// The callback result is cast straight to a list and given to a new
						// adapter, replacing any earlier one.
						mAlbumInfos = (List<AlbumInfo>) object;
						adapter = new AlbumAdapter(AlbumActivity.this,
								mAlbumInfos);
						gridView.setAdapter(adapter);
					}
				});
			} else {
				DialogUtils.info(
						this,
						getResources().getString(R.string.dialog_info),
						getResources().getString(R.string.network_error),
						finishRunnable);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The superclass sees ENTER as DPAD_CENTER, so both keys take the same path there.
		if (keyCode == KeyEvent.KEYCODE_ENTER) {
			keyCode = KeyEvent.KEYCODE_DPAD_CENTER;
		}
		return super.onKeyDown(keyCode, event);

	}

	/**
	 * Every launch carries the current cataId; PayActivity is given an empty album id and image.
	 */
	private void startActivity(Class<?> cls, String albumId, String imagePath) {
		Intent intent = new Intent(AlbumActivity.this, cls);
		intent.putExtra("albumId", albumId);
		intent.putExtra("cataId", cataId);
		intent.putExtra("imagePath", imagePath);
		startActivity(intent);

	}

	@Override
	protected Context getContext() {
		return this ;
	}

}
