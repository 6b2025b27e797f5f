/*
 * Shows the catalogues as a row of five image slots and opens AlbumActivity for the entry in the
 * first slot. loadData fetches the list through kukeManager, then showCataList fills the slots
 * from currentItem onward, wrapping to the list start, and shows that entry's title and remark.
 * Left and right D-pad keys move currentItem around the list as a ring. The centre key, or a click
 * on the first slot, passes that entry's id to AlbumActivity when the network state is 0. Back
 * asks for confirmation and kills the process, and onBackPressed clears the stored login and stops
 * the online-reporting service.
 */
package com.elmenia.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmenia.GlobalConstant;
import com.elmenia.KukeApplication;
import com.elmenia.R;
import com.elmenia.core.KukeStbLoaderManager;
import com.elmenia.loader.AsyncImageLoader;
import com.elmenia.model.CataInfo;
import com.elmenia.service.UploadUserOnlineService;
import com.elmenia.util.DialogUtils;
import com.elmenia.util.FileUtils;
import com.milara.util.Log;

import java.util.List;

public class CataActivity extends AbstractActivity {

	private TextView cataTitle;
	private TextView cataRemark;
	private TextView cataEnddate;
	private AsyncImageLoader imageLoader;
	private List<CataInfo> cataList;
	/**
	 * Index into cataList of the entry in the first slot; the other four slots show the entries
	 * after it.
	 */
	private int currentItem = 0;
	/**
	 * Slot views in display order; showCataList puts cataList[currentItem] in index 0.
	 */
	private int[] slotIds = { R.id.cata_current, R.id.bottom_frist,
			R.id.bottom_second, R.id.bottom_third, R.id.bottom_forth };

	Runnable finishRunnable = new Runnable() {

		@Override
		public void run() {
			CataActivity.this.finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cata);
		currentActivity = "CataActivity";
		setupView();
		loadData();
	}

	@Override
	protected void onResume() {
		String[] nameDate = fileUtils.getUserNameEndTime(this);
		if (fileUtils.getEndTime(this) == 1) {
			cataEnddate.setText(String.format(
					getResources().getString(R.string.test_free), nameDate));
		} else {
			cataEnddate.setText(String.format(
					getResources().getString(R.string.test), nameDate));
		}
		super.onResume();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// An intent with flag 1 delivered to the running instance closes it.
		if (intent != null && intent.getIntExtra("flag", 0) == 1) {
			super.finish();
			finish();
		}
	}

	private void loadData() {
		// Created before the fetch, since showCataList needs it inside the callback.
		imageLoader = new AsyncImageLoader(370, 510, 0);

		kukeManager.getCataInfos(new String[] {}, new KukeStbLoaderManager.MyAsyncLoaderCallBack() {
			@SuppressWarnings("unchecked")
			@Override
			public void refereshView(Object object) {
				// Anything but a list means loading failed. The dialog's runnable then finishes
				// this activity.
				if (object instanceof List) {
					cataList = (List<CataInfo>) object;
					// Appends the entries after themselves, so catalogues a, b, c become a, b, c,
					// a, b, c; every size used below is this doubled count.
					cataList.addAll(cataList);
					showCataList();
				} else {
					DialogUtils.info(
							CataActivity.this,
							getResources().getString(R.string.dialog_info),
							getResources()
									.getString(R.string.network_error),
							finishRunnable);
				}
			}
		});
	}

	private void setupView() {
		cataTitle = (TextView) findViewById(R.id.cata_detail_title);
		cataRemark = (TextView) findViewById(R.id.cata_detail_info);
		cataEnddate = (TextView) findViewById(R.id.cata_enddate);

		findViewById(R.id.cata_current).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// A click on the first slot does the same as the centre key in onKeyUp.
						if (KukeApplication.networkState == 0) {
							startActivity(AlbumActivity.class,
									cataList.get(currentItem).getId());
						} else {
							DialogUtils
									.info(CataActivity.this,
											getResources().getString(
													R.string.dialog_info),
											getResources()
													.getString(
															R.string.network_error),
											null);
						}
					}
				});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes BACK and shows a confirm dialog; confirming kills the whole process instead of
		// finishing the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					CataActivity.this);
			builder.setMessage("确定要退出吗?");
			builder.setTitle("提示");
			builder.setPositiveButton("确认",
					new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							android.os.Process.killProcess(android.os.Process
									.myPid());
						}
					});

			builder.setNegativeButton("取消",
					new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.create().show();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_ENTER) {
			keyCode = KeyEvent.KEYCODE_DPAD_CENTER;
		}
		// LEFT moves forward and RIGHT moves back, both wrapping: with 6 entries, LEFT at index 5
		// gives 0 and RIGHT at 0 gives 5.
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_LEFT:
			if (currentItem < cataList.size() - 1) {
				currentItem++;
			} else {
				currentItem = 0;
			}
			showCataList();
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			if (currentItem > 0) {
				currentItem--;
			} else {
				currentItem = cataList.size() - 1;
			}
			showCataList();
			break;
		case KeyEvent.KEYCODE_DPAD_CENTER:
			if (KukeApplication.networkState == 0) {
				startActivity(AlbumActivity.class, cataList.get(currentItem)
						.getId());
			} else {
				DialogUtils.info(CataActivity.this,
						getResources().getString(R.string.dialog_info),
						getResources().getString(R.string.network_error), null);
			}
			break;
		}

		return super.onKeyUp(keyCode, event);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Setting currentActivity to null also makes UploadUserOnlineService's loop stop the
		// service on its next pass; stopService ends it at once.
		FileUtils.clearLoginSharePreference(this);
		currentActivity = null ;
		stopService(new Intent(this,UploadUserOnlineService.class));
	}

	private void refreshLeftView(int position) {
		// Falls back to the first entry if the index is past the end.
		if (position >= cataList.size()) {
			position = 0;
		}
		cataTitle.setText(cataList.get(position).getcName());
		cataRemark.setText(cataList.get(position).getRemark());
	}

	/**
	 * "cataNum" is read by AlbumActivity.loadData.
	 */
	private void startActivity(Class<?> cls, String ids) {
		Intent intent = new Intent(CataActivity.this, cls);
		intent.putExtra(GlobalConstant.CATA_NUMBER, ids);
		startActivity(intent);
	}

	private void showCataList() {

		int number = 0;
		int size = cataList.size();
		CataInfo cataInfo;
		ImageView imgView;
		Log.d("test", "size " + size + "  " + (currentItem + 5));
		// Fills slots from currentItem until five entries or the list end. Example: with 6 entries
		// and currentItem 4, entries 4 and 5 go into slots 0 and 1, so number is 2.
		for (int i = currentItem; i < (currentItem + 5) && i < size; i++) {
			cataInfo = cataList.get(i);
			Log.e("test", "currentItem=" + currentItem + "  i=" + i);
			imgView = (ImageView) findViewById(slotIds[i - currentItem]);
			Log.d("test", "cataInfo " + cataInfo.getcName() + " "
					+ cataInfo.getImgCom());
			Log.d("test", "index =" + (i - currentItem));
			showCataInfo(imgView, cataInfo);
			number++;
		}
		Log.d("test", "number =" + number);
		if (number < size) {
			// 不足的位置从列表开头补齐
			for (int i = 0; i < size - number
					&& i < slotIds.length - number; i++) {
				// Continuing the example, i runs from 0 to 2 and slots 2, 3, 4 get entries 0, 1,
				// 2; the two bounds stop at the list size and the slot count, so a list shorter
				// than five leaves the later slots unchanged.
				cataInfo = cataList.get(i);
				imgView = (ImageView) findViewById(slotIds[number + i]);
				showCataInfo(imgView, cataInfo);
			}
		}

		refreshLeftView(currentItem);
	}

	private void showCataInfo(ImageView imgView, CataInfo cataInfo) {
		// The drawable returned now becomes the view's background, while the callback sets the
		// foreground image once loading finishes.
		Drawable cacheImage = imageLoader.loadDrawable(
				cataInfo.getImgMax(), imgView,
				new AsyncImageLoader.ImageCallback() {

					@Override
					public void imageLoaded(Drawable imageDrawable,
							ImageView imageView, String imageUrl) {
						imageView.setImageDrawable(imageDrawable);
					}
				});
		imgView.setBackgroundDrawable(cacheImage);
	}

	@Override
	protected Context getContext() {
		return this;
	}

}
