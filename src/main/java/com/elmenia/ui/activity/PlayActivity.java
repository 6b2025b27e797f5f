/*
 * Runs the music playback screen of a remote-controlled player. It loads an album's track list,
 * fetches each track's stream address and album description, and sends PlayService start intents
 * to play, pause or stop. Playback progress and track changes come back through the RefreshTime
 * callbacks, which post messages to the handler. Network reports arrive through the Observer
 * update. Public static fields such as musicInfoList, currentListItem, lastPlayPosition and
 * isPlayingMusic hold the playback state. A one-second timer shows a screensaver after five idle
 * minutes, and the button row's look is rebuilt on each click and focus change from
 * currentPlayFocusedID and isPlayingMusic.
 */
package com.elmenia.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elmenia.GlobalConstant;
import com.elmenia.KukeApplication;
import com.elmenia.R;
import com.elmenia.core.KukeStbLoaderManager;
import com.elmenia.core.RefreshTime;
import com.elmenia.loader.AsyncImageLoader;
import com.elmenia.model.AlbumInfo;
import com.elmenia.model.MusicInfo;
import com.elmenia.service.PlayService;
import com.elmenia.ui.adapter.PlayListAdapter;
import com.elmenia.util.CheckNet;
import com.elmenia.util.DialogUtils;
import com.elmenia.util.NetworkStateObserver;
import com.elmenia.util.NetworkStateUtils;
import com.elmenia.util.TimeUtils;
import com.elmenia.util.widget.ScrollForeverTextView;
import com.milara.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as the RefreshTime listener that PlayService reports playback to, and as an Observer of the
 * network state singleton.
 */
public class PlayActivity extends AbstractActivity implements
		Animation.AnimationListener, RefreshTime, Observer {

	public static final String DATA_URL = "/data/data/";// base data url
	/**
	 * SharedPreferences file and key under which savePlayTime keeps its list of play records,
	 * joined by slashes.
	 */
	private static final String PLAY_TIME_REFERENCE = "PlayTimeSharePreference";
	private static final String PLAY_TIME_KEY = "PlayTime";
	/**
	 * Panel types passed to showRightView to choose what the right-hand side shows.
	 */
	public final int SONG_LIST = 1;// the name of song list
	public final int ALBUM_INFO = 2;// album information
	public final int SONG_ORIGINAL = 3;// the name of song original
	// playback music
	public static final int CURRENT_PLAY_PLAY_BTN = 0;
	public static final int CURRENT_PLAY_PRE_BTN = 1;
	public static final int CURRENT_PLAY_NEXT_BTN = 2;
	public static final int CURRENT_PLAY_LIST_BTN = 3;
	public static final int CURRENT_PLAY_CATA_INFO_BTN = 4;
	public static final int CURRENT_PLAY_ORGINIAL_BTN = 5;
	public static final int CURRENT_PLAY_BACK_BTN = 6;
	private RelativeLayout playLayout;
	private RelativeLayout preLayout;
	private RelativeLayout nextLayout;
	private RelativeLayout playListLayout;
	private RelativeLayout cataInfoLayout;
	private RelativeLayout orginialLayout;
	private RelativeLayout backLayout;
	private TextView playText;
	private TextView playPreText;
	private TextView playNextText;
	private TextView playListText;
	private TextView playCataInfoText;
	private TextView playOrginialText;
	private TextView playBackText;
	private TextView playListTitle;
	private ListView playListView;
	private TextView playCataView;
	private ImageView playCataImage;
	private ImageView playStylus;
	private ImageView playRecordBg;
	private ScrollForeverTextView playTitle;
	private TextView playCataNum;
	private TextView playTrackTime;
	/**
	 * Its maximum is the player's duration, and both of its progress values are the positions
	 * delivered by the service callbacks, so all of them share the player's units.
	 */
	public static ProgressBar playProgressBar;
	private Button playBtn;
	private Button playPreBtn;
	private Button playNextBtn;
	private Button playListBtn;
	private Button playCataInfoBtn;
	private Button playOrginialBtn;
	private Button playBackBtn;
	/**
	 * Track list of the current album. The loadData callback sets it and quit clears it to null.
	 */
	public static List<MusicInfo> musicInfoList = null;
	/**
	 * Index into musicInfoList of the track being played. loadData resets it to 0, and next and
	 * previous wrap it around the ends of the list.
	 */
	public static int currentListItem = 0;
	private MusicInfo currentMusic;
	public static PlayListAdapter adapter;
	/**
	 * Read by the click, focus and restore logic to decide whether the play button currently means
	 * pause or play.
	 */
	public static boolean isPlayingMusic = false;
	private Timer timer;
	private Animation operatingAnim;
	private Animation operatingAnim_bg;
	/**
	 * A value of 0 makes the next play click start the current track with PLAY_MUSIC. Any other
	 * value makes it resume with PAUSE_MUSIC.
	 */
	public static int lastPlayPosition = 0;// standing up for the last time
	// playing position
	public static String albumId = null;
	public static String cataId = null;
	/**
	 * Album description of the current track. It is null until the request returns, or when the
	 * request fails, and getCateString then shows a placeholder line.
	 */
	private AlbumInfo albumInfo;
	/**
	 * Latest playback and buffered positions. The service callbacks store them before posting
	 * message 2, and the handler reads them back from these fields.
	 */
	private int currentPosition;
	private int secondPosition;
	private ImageView screenBackGround;
	private ImageView screenImageView;
	private Animation left, top, right, bottom;
	private String imagePath = null;
	/**
	 * Network error dialog currently on screen. The dismiss listener resets it to null.
	 */
	private Dialog showDialog = null;
	/**
	 * Flag from audioPlayUpdate that message 3 checks before replaying the item and refreshing the
	 * title.
	 */
	private boolean updateMusicInfo;
	/**
	 * Code of the last clicked button, one of the CURRENT_PLAY constants. It starts on the play
	 * button.
	 */
	private int currentPlayFocusedID = 0;
	/**
	 * Button that had focus before Up moved focus into the list or the text panel. Left and Right
	 * hand focus back to it.
	 */
	private View lastFocusView;
	private ScreenTask screenTask;
	/**
	 * Time of the last click or key press. ScreenTask measures the idle time from it.
	 */
	private long latestTime = System.currentTimeMillis();
	/**
	 * True while the screensaver is visible. Any click or key press while it is set first posts
	 * message 1 to hide it.
	 */
	private boolean showScreen = false;
	private static int screenWidth;
	/**
	 * Idle time before the screensaver appears: 5 * 60 * 1000 = 300000 ms, which is five minutes.
	 */
	private long wait = 5 * 60 * 1000;

	private int resourceId = -1;
	/**
	 * Last network state seen by update, where 0 is connected and 1 is disconnected. Only a change
	 * between the two triggers any work.
	 */
	private int netWork = 0;
	/**
	 * Screen width threshold. Widths up to 1280 rotate the stylus around (79, 87), and wider
	 * screens rotate it around (120, 128).
	 */
	private int SCREENFLAG = 1280;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.play_view);
		// Keeps the screen on while this activity is shown, so playback is not interrupted by the
		// display sleeping.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		currentActivity = "PlayActivity";
		setupView();
		// Registers this activity with PlayService as the RefreshTime listener and adds it to the
		// network observer. Loading the track list waits for onResume.
		PlayService.setRefreshListrener(this);
		NetworkStateObserver.getInstance(this).addObserver(this);
		netWork = KukeApplication.networkState;
		// Cached in a static field and used wherever the stylus pivot is chosen.
		screenWidth = NetworkStateUtils.getScreenWidth(this);
		timer = new Timer();
		screenTask = new ScreenTask();
		// ScreenTask first runs one second from now and then repeats every second on the timer's
		// thread.
		timer.schedule(screenTask, 1000, 1000);
	}

	/**
	 * 异步加载数据
	 */
	private void loadData() {
		// Reads albumId, cataId and imagePath from the extras. Without extras, the previous static
		// values stay, and the list always restarts at item 0.
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			albumId = bundle.getString("albumId");
			cataId = bundle.getString("cataId");
			imagePath = bundle.getString("imagePath");
		}
		currentListItem = 0;
		String[] params = { albumId };
		// Requests the album's tracks. The callback fills musicInfoList, builds the adapter, shows
		// the list panel and starts playback.
		kukeManager.getMusicList(params, new KukeStbLoaderManager.MyAsyncLoaderCallBack() {

			@Override
			public void refereshView(Object object) {

				// A failed or empty track list shows the network error dialog and starts nothing.
				if (object instanceof List) {
					musicInfoList = (List<MusicInfo>) object;
					if (musicInfoList.size() > 0) {
						adapter = new PlayListAdapter(PlayActivity.this,
								musicInfoList);
						showRightView(SONG_LIST);
						startPlay();
					} else {
						showNetworkFailDialog();
					}
				} else {
					showNetworkFailDialog();
				}
			}
		});
	}

	private void showNetworkFailDialog() {
		// The confirm action does nothing. The dismiss listener clears showDialog, so the field
		// does not keep pointing at a dismissed dialog.
		showDialog = DialogUtils.info(PlayActivity.this,
				getResources().getString(R.string.dialog_info),
				getResources().getString(R.string.network_error), new Runnable() {
					@Override
					public void run() {

					}
				});
		showDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				showDialog = null;

			}
		});
	}

	/**
	 * 找View,初始化ui
	 */
	private void setupView() {
		// Runs from both onCreate and onResume, so it must be safe to repeat. Each run finds the
		// views again, reattaches the shared listeners and decodes the record bitmap again.
		playLayout = (RelativeLayout) this.findViewById(R.id.play_play_layout);
		preLayout = (RelativeLayout) this.findViewById(R.id.play_pre_layout);
		nextLayout = (RelativeLayout) this.findViewById(R.id.play_next_layout);
		playListLayout = (RelativeLayout) this
				.findViewById(R.id.play_list_layout);
		cataInfoLayout = (RelativeLayout) this
				.findViewById(R.id.play_cata_info_layout);
		orginialLayout = (RelativeLayout) this
				.findViewById(R.id.play_original_layout);
		backLayout = (RelativeLayout) this.findViewById(R.id.play_back_layout);
		playText = (TextView) this.findViewById(R.id.play_play_text);
		playPreText = (TextView) this.findViewById(R.id.play_pre_text);
		playNextText = (TextView) this.findViewById(R.id.play_next_text);
		playListText = (TextView) this.findViewById(R.id.play_list_text);
		playCataInfoText = (TextView) this
				.findViewById(R.id.play_cata_info_text);
		playOrginialText = (TextView) this
				.findViewById(R.id.play_original_text);
		playBackText = (TextView) this.findViewById(R.id.play_back_text);
		playListTitle = (TextView) this.findViewById(R.id.play_right_title);
		playListView = (ListView) this.findViewById(R.id.play_list_view);
		playCataView = (TextView) this.findViewById(R.id.play_cata_view);
		playCataImage = (ImageView) this.findViewById(R.id.play_cata_img);
		playStylus = (ImageView) this.findViewById(R.id.play_stylus);
		playRecordBg = (ImageView) this.findViewById(R.id.play_record);
		playTitle = (ScrollForeverTextView) this.findViewById(R.id.play_title);
		playCataNum = (TextView) this.findViewById(R.id.play_cata_num);
		playTrackTime = (TextView) this.findViewById(R.id.play_track_time);
		playProgressBar = (ProgressBar) this
				.findViewById(R.id.play_progress_bar);
		playBtn = (Button) this.findViewById(R.id.play_play_btn);
		playPreBtn = (Button) this.findViewById(R.id.play_pre_btn);
		playNextBtn = (Button) this.findViewById(R.id.play_next_btn);
		playListBtn = (Button) this.findViewById(R.id.play_list_btn);
		playCataInfoBtn = (Button) this.findViewById(R.id.play_cata_info_btn);
		playOrginialBtn = (Button) this.findViewById(R.id.play_original_btn);
		playBackBtn = (Button) this.findViewById(R.id.play_back_btn);
		screenImageView = (ImageView) this.findViewById(R.id.play_view_screen);
		screenBackGround = (ImageView) this.findViewById(R.id.play_view_screen_background);
		// Screensaver animations. Handler case 0 starts left, and case 1 cancels all four.
		left = AnimationUtils.loadAnimation(this, R.anim.left);
		top = AnimationUtils.loadAnimation(this, R.anim.top);
		right = AnimationUtils.loadAnimation(this, R.anim.right);
		bottom = AnimationUtils.loadAnimation(this, R.anim.bottom);

		// All seven buttons share one click listener and one focus listener, which tell the
		// buttons apart by view id.
		playBtn.setOnClickListener(onClickListener);
		playPreBtn.setOnClickListener(onClickListener);
		playNextBtn.setOnClickListener(onClickListener);
		playListBtn.setOnClickListener(onClickListener);
		playCataInfoBtn.setOnClickListener(onClickListener);
		playOrginialBtn.setOnClickListener(onClickListener);
		playBackBtn.setOnClickListener(onClickListener);

		playBtn.setOnFocusChangeListener(onFocusChangeListener);
		playPreBtn.setOnFocusChangeListener(onFocusChangeListener);
		playNextBtn.setOnFocusChangeListener(onFocusChangeListener);
		playListBtn.setOnFocusChangeListener(onFocusChangeListener);
		playCataInfoBtn.setOnFocusChangeListener(onFocusChangeListener);
		playOrginialBtn.setOnFocusChangeListener(onFocusChangeListener);
		playBackBtn.setOnFocusChangeListener(onFocusChangeListener);

		// Closes the focus ring of the button row: Left from play goes to back, and Right from
		// back goes to play.
		playBtn.setNextFocusLeftId(playBackBtn.getId());
		playBackBtn.setNextFocusRightId(playBtn.getId());

		// The original button starts greyed out and unclickable. playMusic enables it only for a
		// track that has an original.
		playOrginialBtn.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.play_original_unable)); // load默认进来，保证原版btn是灰色，不能点击
		playOrginialBtn.setClickable(false);
		// The cover and the record each get their own instance of the same animation. The linear
		// interpolator keeps the rotation at a constant speed.
		operatingAnim = AnimationUtils.loadAnimation(this, R.anim.tip);
		operatingAnim.setInterpolator(new LinearInterpolator());
		operatingAnim_bg = AnimationUtils.loadAnimation(this, R.anim.tip);
		operatingAnim_bg.setInterpolator(new LinearInterpolator());
		playRecordBg.setImageBitmap(readBitMap(this, R.drawable.play_dist_up_bg));
		AsyncImageLoader imageLoader = new AsyncImageLoader(500, 500, 2);
		// imagePath is null when this is reached from onCreate. It is only filled in once onResume
		// has run loadData. A cached cover is returned, not loaded, so it is set here.
		playCataImage.setBackgroundDrawable(imageLoader.loadDrawable(imagePath, playCataImage,
				new AsyncImageLoader.ImageCallback() {

					@Override
					public void imageLoaded(Drawable imageDrawable,
							ImageView imageView, String imageUrl) {
						imageView.setImageDrawable(imageDrawable);
					}
				}));
	}

	/**
	 * Decodes a raw resource with RGB_565, which uses two bytes per pixel instead of four for
	 * ARGB_8888, and with the purgeable and input-shareable options. The stream is closed in
	 * finally even if decoding throws, and a failure to close is only printed. BitmapFactory
	 * returns null for data it cannot decode.
	 */
	public static Bitmap readBitMap(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		InputStream is = context.getResources().openRawResource(resId);
		try {
			return BitmapFactory.decodeStream(is, null, opt);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 进入界面后开始播放歌曲，或者恢复上次播放歌曲的位置
	 */
	private void startPlay() {
		// An existing player means playback is already under way, so only the progress bar is
		// synced to it. Otherwise the current item is started and, if the network is up, the
		// screen switches to the playing look.
		if (PlayService.mediaPlayer != null) {
			playProgressBar.setMax(PlayService.mediaPlayer.getDuration());
			playProgressBar.setProgress(PlayService.mediaPlayer
					.getCurrentPosition());
		} else {
			playMusic(GlobalConstant.PLAY_MUSIC);
			if (NetworkStateUtils.checkNetworkInfo(PlayActivity.this)) {
				playBtn.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.play_pause_focused));
				playText.setText(getResources().getString(R.string.play_pause));
				playText.setTextColor(getResources().getColor(R.color.orange));
				playLayout.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.play_button_focused_bg));
				// Lowers the stylus by rotating it from 0 to 25 degrees over 500 ms, and
				// setFillAfter keeps it at 25 degrees. Lifting uses 550 ms, so later code checks
				// the duration to tell which of the two ran last.
				Animation animation = null;
				if (screenWidth <= SCREENFLAG) {
					animation = new RotateAnimation(0, 25, 79, 87);
				} else {
					animation = new RotateAnimation(0, 25, 120, 128);
				}

				animation.setDuration(500);
				animation.setFillAfter(true);
				playStylus.startAnimation(animation);
				playCataImage.startAnimation(operatingAnim_bg);
				playRecordBg.startAnimation(operatingAnim);
			}
		}
	}

	/**
	 * Runs on the timer thread every second and only posts message 0, so the handler shows the
	 * screensaver on the main thread. For example, a latestTime 300000 ms or more in the past,
	 * with no screensaver showing, posts the message.
	 */
	class ScreenTask extends java.util.TimerTask {
		public void run() {
			if (!showScreen) {
				long intervalTime = System.currentTimeMillis() - latestTime;
				if (intervalTime >= wait) {
					Message message = Message.obtain();
					message.what = 0;
					handler.sendMessage(message);
				}
			}
		}
	}

	// 保存播放记录，
	// 保存格式：cataId,albumId,歌曲光盘号,歌曲排序号,播放时间
	private void savePlayTime(String newInfo) {
		// Appends newInfo to the stored string with "/" between records. A stored "A" and a new
		// "B" give "A/B", and an empty store gives just "B". commit writes synchronously before
		// returning.
		SharedPreferences sp = getSharedPreferences(PLAY_TIME_REFERENCE,
				MODE_PRIVATE);
		String info = sp.getString(PLAY_TIME_KEY, "");
		Log.e("already save playTime", "already save playTime : " + info);
		// 如果不为空，先取出sp中已经存在的播放时间信息
		if (!TextUtils.isEmpty(info)) {
			info += "/";
		} else {
			info = "";
		}
		info += newInfo;
		SharedPreferences.Editor editor = sp.edit();
		Log.e("save playTime", "save playTime : " + info);
		editor.putString(PLAY_TIME_KEY, info);
		editor.commit();
	}

	/**
	 * Every action needs both a live connection and networkState 0. Otherwise message 4 shows the
	 * error dialog. PLAY_MUSIC plays item currentListItem from the start, after saving a record
	 * for the track being left. Any other type goes unchanged to PlayService as the MSG extra.
	 */
	public void playMusic(int type) {
		if (NetworkStateUtils.checkNetworkInfo(PlayActivity.this)
				&& KukeApplication.networkState == 0) {
			if (type == GlobalConstant.PLAY_MUSIC) {
				// Saves a record for the outgoing track when at least 80 percent of its listed
				// length was played. On the first call currentMusic is still null, so nothing is
				// saved.
				if (PlayService.mediaPlayer != null && currentMusic != null) {
					String playTime = TimeUtils
							.secondsToString(PlayService.mediaPlayer
									.getCurrentPosition());
					String playTimeSecond = TimeUtils.stringToSecond(playTime);
					String totalTime = currentMusic.getTiming();
					// Both times become seconds. For example, "03:20" becomes "200" and "04:00"
					// becomes "240". A value without a colon becomes "", which skips the save.
					playTime = getTimeToString(playTime);
					totalTime = getTimeToString(totalTime);
					if (!TextUtils.isEmpty(playTime)
							&& !TextUtils.isEmpty(totalTime)) {
						int playSeconds = Integer.valueOf(playTime);
						int totalSeconds = Integer.valueOf(totalTime);
						// With 200 and 240, the test is 200 >= 0.8 * 240 = 192, so the record is
						// saved.
						if (playSeconds >= 0.8 * totalSeconds) {
							String info = cataId + "," + albumId + ","
									+ currentMusic.getlCode() + ","
									+ currentMusic.getItemCode() + ","
									+ playTimeSecond;
							savePlayTime(info);
						}
					}
				}
				// 播放具体的某一首歌
				currentMusic = musicInfoList.get(currentListItem);
				// 有原版信息时，启用原版按钮
				if (currentMusic.getIsPoken()) {
					// If the original button was the last one pressed, it keeps its highlighted
					// look for the new track. The original text is requested at once through
					// getOrginialInfo.
					if (currentPlayFocusedID == CURRENT_PLAY_ORGINIAL_BTN) {
						playOrginialBtn
								.setBackgroundDrawable(getResources()
										.getDrawable(
												R.drawable.play_original_focused));
						playOrginialText.setTextColor(getResources().getColor(
								R.color.orange));
						orginialLayout.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.play_button_focused_bg));
					} else {
						playOrginialBtn
								.setBackgroundDrawable(getResources().getDrawable(
										R.drawable.play_original));
					}
					playOrginialBtn.setClickable(true);
					playOrginialBtn.setFocusable(true);
					getOrginialInfo();
				} else {
					playOrginialBtn.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.play_original_unable));
					playOrginialBtn.setFocusable(false);
					playOrginialBtn.setClickable(false);
				}
				// Scrolls the list to the new item and redraws it before the stream address
				// arrives.
				playListView.setSelection(currentListItem);
				adapter.notifyDataSetChanged();
				// 获取音乐播放地址
				String[] params = { currentMusic.getCbLabelId(),
						currentMusic.getlCode(), currentMusic.getItemCode() };
				// The address is requested with the label id, lCode and itemCode. sendService
				// starts playback only after the address is stored on the track.
				kukeManager.getMusicPath(params, new KukeStbLoaderManager.MyAsyncLoaderCallBack() {

					@Override
					public void refereshView(Object object) {
						// An empty path moves on to the next item and calls playMusic again,
						// without starting the service for this track; on the last item it stops.
						String playPath = (String) object;
						if (!TextUtils.isEmpty(playPath)) {
							currentMusic.setUrl(playPath);
							adapter.setData(musicInfoList);
							sendService();
						} else if (currentListItem < musicInfoList.size() - 1) {
							currentListItem++;
							playMusic(GlobalConstant.PLAY_MUSIC);
						}
					}
				});
				// The album description is requested by itemCode, alongside the address request.
				String[] cateParams = { currentMusic.getItemCode() };
				kukeManager.getAlbumDescription(cateParams,
						new KukeStbLoaderManager.MyAsyncLoaderCallBack() {

							@Override
							public void refereshView(Object object) {
								// The album info is kept so that getCateString can show it when
								// the album info button is pressed; a failed request keeps none.
								albumInfo = object instanceof AlbumInfo ? (AlbumInfo) object : null;
								if (albumInfo != null && !TextUtils
										.isEmpty(albumInfo.getImgCom())) {
									AsyncImageLoader imageLoader = new AsyncImageLoader(
											500, 500, 1);
									imageLoader.loadDrawable(
											albumInfo.getImgCom(),
											playCataImage,
											new AsyncImageLoader.ImageCallback() {

												@Override
												public void imageLoaded(
														Drawable imageDrawable,
														ImageView imageView,
														String imageUrl) {
													imageView
															.setImageDrawable(imageDrawable);
												}
											});
								}
							}
						});

				// A 550 ms animation means a pause lifted the stylus. It is lowered again and the
				// cover and record start spinning, because a track is now starting.
				if (playStylus.getAnimation() != null
						&& playStylus.getAnimation().getDuration() == 550) {
					playStylus.clearAnimation();
					Animation animation = null;
					if (screenWidth <= SCREENFLAG) {
						animation = new RotateAnimation(0, 25, 79, 87);
					} else {
						animation = new RotateAnimation(0, 25, 120, 128);
					}
					animation.setDuration(500);
					animation.setFillAfter(true);
					playStylus.startAnimation(animation);
					playBtn.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.play_pause));
					playText.setText(getResources().getString(
							R.string.play_pause));
					playCataImage.startAnimation(operatingAnim_bg);
					playRecordBg.startAnimation(operatingAnim);
				}
			} else {
				// Other types, such as PAUSE_MUSIC, are only forwarded to the service. Callers
				// change the views themselves.
				Intent intent = new Intent();
				intent.putExtra("MSG", type);
				intent.setClass(PlayActivity.this, PlayService.class);
				startService(intent);
			}
		} else {
			handler.sendEmptyMessage(4);
		}
	}

	/**
	 * Fetches the original text for the current track by itemCode and lCode and stores it on the
	 * track, where showRightView(SONG_ORIGINAL) reads it. The callback writes to whichever track
	 * currentMusic holds when it returns.
	 */
	private void getOrginialInfo() {
		String[] orginialParams = { currentMusic.getItemCode(),
				currentMusic.getlCode() };
		kukeManager.getOrginialInfo(orginialParams,
				new KukeStbLoaderManager.MyAsyncLoaderCallBack() {

					@Override
					public void refereshView(Object object) {
						String orginialText = (String) object;
						currentMusic.setOriginal(orginialText);
					}
				});
	}

	/**
	 * Tells PlayService to play, then shows the track title and album number and scrolls the list
	 * to the item. It is reached once the track's address has been set.
	 */
	public void sendService() {
		Intent intent = new Intent();
		intent.putExtra("MSG", GlobalConstant.PLAY_MUSIC);
		intent.setClass(PlayActivity.this, PlayService.class);
		startService(intent);
		playTitle.setText(currentMusic.getTrackDesc() + "   "
				+ currentMusic.getWcTitle());
		playCataNum.setText(getResources().getString(R.string.album_number)
				+ currentMusic.getItemCode());
		playListView.setSelection(currentListItem);
		adapter.notifyDataSetChanged();
	}

	/**
	 * 原版曲目控制
	 */
	public void changeOriginalBtnState() {
		if (currentMusic.getIsPoken()) {
			playOrginialBtn.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.play_original_unable));
			playOrginialBtn.setClickable(false);
		} else {
			playOrginialBtn.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.play_original));
			playOrginialBtn.setClickable(true);
		}
	}

	/**
	 * Moves to the next item and wraps past the end. With 5 tracks, item 4 becomes 5, which is not
	 * below 5, so it resets to 0 and shows a toast. A lifted stylus is lowered first, and
	 * lastPlayPosition is cleared so the new track starts from the beginning.
	 */
	private void playNextMusic() {
		if (PlayService.mediaPlayer != null && playStylus.getAnimation() != null
				&& playStylus.getAnimation().getDuration() == 550) {
			playStylus.clearAnimation();
			Animation animation = null;
			if (screenWidth <= SCREENFLAG) {
				animation = new RotateAnimation(0, 25, 79, 87);
			} else {
				animation = new RotateAnimation(0, 25, 120, 128);
			}
			animation.setDuration(500);
			animation.setFillAfter(true);
			playStylus.startAnimation(animation);
			playBtn.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.play_pause));
			playText.setText(getResources().getString(R.string.play_pause));
			playCataImage.startAnimation(operatingAnim_bg);
			playRecordBg.startAnimation(operatingAnim);
		}
		lastPlayPosition = 0;
		currentListItem++;
		if (currentListItem >= musicInfoList.size()) {
			Toast.makeText(this, "已到最后一首歌曲", Toast.LENGTH_SHORT).show();
			currentListItem = 0;
			playMusic(GlobalConstant.PLAY_MUSIC);
		} else {
			playMusic(GlobalConstant.PLAY_MUSIC);
		}
	}

	/**
	 * Mirror of playNextMusic. Item 0 becomes -1, so it wraps to size - 1 with a toast: with 5
	 * tracks, that is item 4.
	 */
	private void playPreviousMusic() {
		if (PlayService.mediaPlayer != null && playStylus.getAnimation() != null
				&& playStylus.getAnimation().getDuration() == 550) {
			playStylus.clearAnimation();
			Animation animation = null;
			if (screenWidth <= SCREENFLAG) {
				animation = new RotateAnimation(0, 25, 79, 87);
			} else {
				animation = new RotateAnimation(0, 25, 120, 128);
			}
			animation.setDuration(500);
			animation.setFillAfter(true);
			playStylus.startAnimation(animation);
			playBtn.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.play_pause));
			playText.setText(getResources().getString(R.string.play_pause));
			playCataImage.startAnimation(operatingAnim_bg);
			playRecordBg.startAnimation(operatingAnim);
		}
		lastPlayPosition = 0;
		currentListItem--;
		if (currentListItem >= 0) {
			playMusic(GlobalConstant.PLAY_MUSIC);
		} else {
			Toast.makeText(this, "已到第一首歌曲", Toast.LENGTH_SHORT).show();
			currentListItem = musicInfoList.size() - 1;
			playMusic(GlobalConstant.PLAY_MUSIC);
		}

	}

	/**
	 * 显示当前按钮对应的右边的数据
	 * 
	 * @param type
	 */
	private void showRightView(int type) {
		// All three right-panel views are hidden first, so only the one for the chosen type
		// becomes visible. An unknown type leaves all three hidden.
		playListTitle.setVisibility(View.GONE);
		playListView.setVisibility(View.GONE);
		playCataView.setVisibility(View.GONE);
		switch (type) {
		// 歌曲列表
		case SONG_LIST:
			showPlayList();
			playListTitle.setVisibility(View.VISIBLE);
			playListTitle.setText(getResources().getString(
					R.string.play_list_title));
			break;
		// 专辑简介
		case ALBUM_INFO:
			playCataView.setVisibility(View.VISIBLE);
			playCataView.setText(getCateString());
			// A new ScrollingMovementMethod lets long text scroll inside the view.
			playCataView.setMovementMethod(new ScrollingMovementMethod());
			playListTitle.setVisibility(View.VISIBLE);
			playListTitle.setText(getResources().getString(
					R.string.play_cata_info));
			break;
		// 原版
		case SONG_ORIGINAL:
			playCataView.setVisibility(View.VISIBLE);
			// Shows empty text until the original text has arrived.
			playCataView.setText(getOrginialString(currentMusic.getOriginal()));
			playCataView.setMovementMethod(new ScrollingMovementMethod());
			playListTitle.setVisibility(View.VISIBLE);
			playListTitle.setText(getResources().getString(
					R.string.play_original));
			break;
		default:
			break;
		}
	}

	/**
	 * 显示列表数据
	 */
	private void showPlayList() {
		// Attaches the adapter and an item listener, and selects the current item. A click clears
		// lastPlayPosition when currentListItem differs from the list's selected position or music
		// is playing, then plays the clicked item. Without network, only currentListItem changes
		// and the error dialog appears.
		playListView.setVisibility(View.VISIBLE);
		playListView.setAdapter(adapter);
		playListView.setSelection(currentListItem);
		playListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				if (KukeApplication.networkState == 0
						&& NetworkStateUtils.checkNetworkInfo(PlayActivity.this)) {
					if (currentListItem != playListView.getSelectedItemPosition()) {
						lastPlayPosition = 0;
					} else {
						if (isPlayingMusic) {
							lastPlayPosition = 0;
						}
					}
					currentListItem = position;
					playMusic(GlobalConstant.PLAY_MUSIC);
				} else {
					currentListItem = position;
					showNetworkFailDialog();
					adapter.notifyDataSetChanged();
				}
			}
		});

		adapter.notifyDataSetChanged();
	}

	/**
	 * 参数转换，中文
	 * 
	 * @return cate string
	 */
	private String getCateString() {
		// Builds six labelled lines from the album's artists, composers, conductors, choirs,
		// ensembles and orchestras. Concatenating each Spanned drops its markup. A null albumInfo
		// gives one placeholder line instead.
		String artText;
		String composersText;
		String conductorsText;
		String choirsText;
		String ensemblesText;
		String orchestrasText;
		String allText;
		if (albumInfo == null) {
			allText = "暂无信息";
		} else {
			Spanned art = Html.fromHtml(albumInfo.getArtists());

			Spanned composers = Html.fromHtml(albumInfo.getComposers());
			Spanned conductors = Html.fromHtml(albumInfo.getConductors());
			Spanned choirs = Html.fromHtml(albumInfo.getChoirs());
			Spanned ensembles = Html.fromHtml(albumInfo.getEnsembles());
			Spanned orchestras = Html.fromHtml(albumInfo.getOrchestras());
			artText = "演奏家 : " + art;
			composersText = "作曲家 : " + composers;
			conductorsText = "指挥家 : " + conductors;
			choirsText = "合唱团 : " + choirs;
			ensemblesText = "合奏团 : " + ensembles;
			orchestrasText = "管弦乐队 : " + orchestras;
			allText = artText + "\n" + composersText + "\n"
					+ conductorsText + "\n" + choirsText + "\n" + ensemblesText
					+ "\n" + orchestrasText;
		}
		return allText;
	}

	/**
	 * 参数转换，原版说明
	 * 
	 * @return original string
	 */
	private String getOrginialString(String str) {
		// Html.fromHtml removes the markup, and concatenating with "" yields plain text. Until the
		// text has arrived there is none to show.
		return Html.fromHtml(str == null ? "" : str) + "";
	}

	/**
	 * 遥控器点击按钮事件监听
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {
		// Each click first hides a visible screensaver, restarts the idle timer and resets the
		// buttons to their plain look. The switch then highlights the pressed button and acts on
		// it, and the code after it restores the play button's icon from the playing state.
		@Override
		public void onClick(View v) {
			if (showScreen) {
				Message message = Message.obtain();
				message.what = 1;
				handler.sendMessage(message);
			}
			latestTime = System.currentTimeMillis();
			playBtn.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.play));
			playPreBtn.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.play_previous));
			playNextBtn.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.play_next));
			playListBtn.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.play_list));
			playCataInfoBtn.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.play_cata_info));
			// The original button is usable only when the current track has an original. This
			// check is repeated on every click.
			if (musicInfoList != null && currentMusic != null
					&& currentMusic.getIsPoken()) {
				playOrginialBtn.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.play_original));
				playOrginialBtn.setClickable(true);
				playOrginialText.setTextColor(getResources().getColor(
						R.color.white));
			} else {
				playOrginialBtn.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.play_original_unable));
				playOrginialBtn.setClickable(false);
				playOrginialText.setTextColor(getResources().getColor(
						R.color.play_original_text_unable));
			}
			playBackBtn.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.play_back));
			playText.setTextColor(getResources().getColor(R.color.white));
			playPreText.setTextColor(getResources().getColor(R.color.white));
			playNextText.setTextColor(getResources().getColor(R.color.white));
			playListText.setTextColor(getResources().getColor(R.color.white));
			playCataInfoText.setTextColor(getResources().getColor(R.color.white));
			playBackText.setTextColor(getResources().getColor(R.color.white));
			playLayout.setBackgroundDrawable(null);
			preLayout.setBackgroundDrawable(null);
			nextLayout.setBackgroundDrawable(null);
			cataInfoLayout.setBackgroundDrawable(null);
			orginialLayout.setBackgroundDrawable(null);
			backLayout.setBackgroundDrawable(null);
			switch (v.getId()) {
			// 播放按钮
			case R.id.play_play_btn:
				// A play click while the screensaver is up only hides it and leaves playback as it
				// is.
				if (!showScreen) {
					// Pausing sends PAUSE_MUSIC and keeps the position for resuming. It then lifts
					// the stylus with the 550 ms animation and stops the cover and record
					// spinning.
					if (isPlayingMusic) {
						playMusic(GlobalConstant.PAUSE_MUSIC);
						playText.setText(getResources().getString(
								R.string.play_play));
						lastPlayPosition = PlayService.mediaPlayer
								.getCurrentPosition();
						if (NetworkStateUtils.checkNetworkInfo(PlayActivity.this)
								&& KukeApplication.networkState == 0) {
							playBtn.setBackgroundDrawable(getResources()
									.getDrawable(R.drawable.play_focused));
							playText.setTextColor(getResources().getColor(
									R.color.orange));
							playLayout.setBackgroundDrawable(getResources()
									.getDrawable(R.drawable.play_button_focused_bg));
							Animation animation = null;
							if (screenWidth <= SCREENFLAG) {
								animation = new RotateAnimation(25, 0, 79, 87);
							} else {
								animation = new RotateAnimation(25, 0, 120, 128);
							}
							animation.setDuration(550);
							animation.setFillAfter(true);
							playStylus.startAnimation(animation);
							playCataImage.clearAnimation();
							playRecordBg.clearAnimation();
						} else {
							showNetworkFailDialog();
						}
					} else {
						// 有网开始播放,无网给出提示
						if (NetworkStateUtils.checkNetworkInfo(PlayActivity.this)
								&& KukeApplication.networkState == 0) {
							// A lastPlayPosition of 0 means nothing is paused, so PLAY_MUSIC
							// starts the current item. Otherwise PAUSE_MUSIC is sent again to
							// resume from the kept position.
							if (lastPlayPosition == 0) {
								playMusic(GlobalConstant.PLAY_MUSIC);
								playText.setText(getResources().getString(
										R.string.play_pause));
							} else {
								playMusic(GlobalConstant.PAUSE_MUSIC);
								playText.setText(getResources().getString(
										R.string.play_pause));
							}
							playBtn.setBackgroundDrawable(getResources()
									.getDrawable(R.drawable.play_pause_focused));
							playText.setTextColor(getResources().getColor(
									R.color.orange));
							playLayout.setBackgroundDrawable(getResources()
									.getDrawable(R.drawable.play_button_focused_bg));
							Animation animation = null;
							if (screenWidth <= SCREENFLAG) {
								animation = new RotateAnimation(0, 25, 79, 87);
							} else {
								animation = new RotateAnimation(0, 25, 120, 128);
							}
							animation.setDuration(500);
							animation.setFillAfter(true);
							playStylus.startAnimation(animation);
							playCataImage.startAnimation(operatingAnim_bg);
							playRecordBg.startAnimation(operatingAnim);
						} else {
							showNetworkFailDialog();
						}
					}
					// Set inside the screensaver check, so a click that only hid the screensaver
					// does not move the highlight.
					currentPlayFocusedID = CURRENT_PLAY_PLAY_BTN;
				}
				break;
			// 上一首按钮
			case R.id.play_pre_btn:
				playPreBtn.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.play_previous_focused));
				playPreText.setTextColor(getResources().getColor(
						R.color.orange));
				preLayout.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.play_button_focused_bg));
				playBtn.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.play_pause));
				playText.setText(getResources().getString(R.string.play_pause));
				// Clearing the position makes a later play click start the newly chosen track
				// rather than resume.
				lastPlayPosition = 0;
				// 有网开始播放,无网给出提示
				if (NetworkStateUtils.checkNetworkInfo(PlayActivity.this)
						&& KukeApplication.networkState == 0) {
					playPreviousMusic();
				} else {
					showNetworkFailDialog();
				}
				currentPlayFocusedID = CURRENT_PLAY_PRE_BTN;
				break;
			// 下一首按钮
			case R.id.play_next_btn:
				playNextBtn.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.play_next_focused));
				playNextText.setTextColor(getResources().getColor(
						R.color.orange));
				nextLayout.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.play_button_focused_bg));
				playBtn.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.play_pause));
				playText.setText(getResources().getString(R.string.play_pause));
				lastPlayPosition = 0;
				// 有网开始播放,无网给出提示
				if (NetworkStateUtils.checkNetworkInfo(PlayActivity.this)
						&& KukeApplication.networkState == 0) {
					playNextMusic();
				} else {
					showNetworkFailDialog();
				}
				currentPlayFocusedID = CURRENT_PLAY_NEXT_BTN;
				break;
			// 歌曲列表按钮
			case R.id.play_list_btn:
				playListBtn.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.play_list_focused));
				playListText.setTextColor(getResources()
						.getColor(R.color.orange));
				playListLayout.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.play_button_focused_bg));
				showRightView(SONG_LIST);
				currentPlayFocusedID = CURRENT_PLAY_LIST_BTN;
				break;
			// 专辑简介按钮
			case R.id.play_cata_info_btn:
				playCataInfoBtn.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.play_cata_info_focused));
				playCataInfoText.setTextColor(getResources().getColor(
						R.color.orange));
				cataInfoLayout.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.play_button_focused_bg));
				showRightView(ALBUM_INFO);
				currentPlayFocusedID = CURRENT_PLAY_CATA_INFO_BTN;
				break;
			// 原版按钮
			case R.id.play_original_btn:
				playOrginialBtn.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.play_original_focused));
				playOrginialText.setTextColor(getResources().getColor(
						R.color.orange));
				orginialLayout.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.play_button_focused_bg));
				showRightView(SONG_ORIGINAL);
				currentPlayFocusedID = CURRENT_PLAY_ORGINIAL_BTN;
				break;
			// 返回按钮
			case R.id.play_back_btn:
				playBackBtn.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.play_back_focused));
				playBackText.setTextColor(getResources().getColor(
						R.color.orange));
				backLayout.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.play_button_focused_bg));
				currentPlayFocusedID = CURRENT_PLAY_BACK_BTN;
				// Uses the same 80 percent rule as playMusic to save a play record before leaving.
				if (PlayService.mediaPlayer != null && currentMusic != null) {
					String playTime = TimeUtils
							.secondsToString(PlayService.mediaPlayer
									.getCurrentPosition());
					// 点击返回键保存播放记录
					String playTimeSecond = TimeUtils.stringToSecond(playTime);
					String totalTime = currentMusic.getTiming();
					playTime = getTimeToString(playTime);
					totalTime = getTimeToString(totalTime);
					if (!TextUtils.isEmpty(playTime)
							&& !TextUtils.isEmpty(totalTime)) {
						int playSeconds = Integer.valueOf(playTime);
						int totalSeconds = Integer.valueOf(totalTime);
						if (playSeconds >= 0.8 * totalSeconds) {
							String info = cataId + "," + albumId + ","
									+ currentMusic.getlCode() + ","
									+ currentMusic.getItemCode() + ","
									+ playTimeSecond;
							savePlayTime(info);
						}
					}
				}
				// With the screensaver up, Back only hides it, although the record above may
				// already have been saved.
				if (showScreen) {
					Message message = Message.obtain();
					message.what = 1;
					handler.sendMessage(message);
				} else {
					quit();
				}
				break;
			}
			// 有网时根据播放状态恢复播放按钮的图标和文字
			if (NetworkStateUtils.checkNetworkInfo(PlayActivity.this)
					&& KukeApplication.networkState == 0) {
				// Buttons other than play leave the play button unfocused. It shows the pause icon
				// while playing or after previous or next, and the play icon otherwise. A click on
				// the play button has already set its own look in the switch.
				if (isPlayingMusic && v.getId() != R.id.play_play_btn) {
					playBtn.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.play_pause));
					playText.setText(getResources().getString(
							R.string.play_pause));
					playText.setTextColor(getResources().getColor(R.color.white));
				} else if (!isPlayingMusic
						&& (v.getId() == R.id.play_pre_btn || v.getId() == R.id.play_next_btn)) {
					playBtn.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.play_pause));
					playText.setText(getResources().getString(
							R.string.play_pause));
					playText.setTextColor(getResources().getColor(R.color.white));
				} else if (!isPlayingMusic && v.getId() != R.id.play_play_btn) {
					playBtn.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.play));
				}
			}
		}
	};

	/**
	 * 遥控器Focused改变事件监听
	 */
	View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {

		// Runs for both the view losing focus and the view gaining it. It resets every button,
		// marks the last clicked button again from currentPlayFocusedID, and fixes the play icon
		// from the playing state. For the view gaining focus it also adds the highlighted layout
		// background.
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			playLayout.setBackgroundDrawable(null);
			preLayout.setBackgroundDrawable(null);
			nextLayout.setBackgroundDrawable(null);
			playListLayout.setBackgroundDrawable(null);
			cataInfoLayout.setBackgroundDrawable(null);
			orginialLayout.setBackgroundDrawable(null);
			backLayout.setBackgroundDrawable(null);
			playPreBtn.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.play_previous));
			playNextBtn.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.play_next));
			playListBtn.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.play_list));
			playCataInfoBtn.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.play_cata_info));
			if (musicInfoList != null && currentMusic != null
					&& currentMusic.getIsPoken()) {
				playOrginialBtn.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.play_original));
				playOrginialBtn.setClickable(true);
				playOrginialText.setTextColor(getResources().getColor(
						R.color.white));
			} else {
				playOrginialBtn.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.play_original_unable));
				playOrginialBtn.setClickable(false);
				playOrginialText.setTextColor(getResources().getColor(
						R.color.play_original_text_unable));
			}
			playBackBtn.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.play_back));
			playText.setTextColor(getResources().getColor(R.color.white));
			playPreText.setTextColor(getResources().getColor(R.color.white));
			playNextText.setTextColor(getResources().getColor(R.color.white));
			playListText.setTextColor(getResources().getColor(R.color.white));
			playCataInfoText.setTextColor(getResources().getColor(R.color.white));
			playBackText.setTextColor(getResources().getColor(R.color.white));
			if (currentPlayFocusedID == CURRENT_PLAY_PLAY_BTN) {
				if (isPlayingMusic) {
					playBtn.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.play_pause_focused));
				} else {
					playBtn.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.play_focused));
				}
				playText.setTextColor(getResources().getColor(R.color.orange));
			} else if (currentPlayFocusedID == CURRENT_PLAY_PRE_BTN) {
				playPreBtn.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.play_previous_focused));
				playPreText.setTextColor(getResources().getColor(R.color.orange));
			} else if (currentPlayFocusedID == CURRENT_PLAY_NEXT_BTN) {
				playNextBtn.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.play_next_focused));
				playNextText.setTextColor(getResources().getColor(R.color.orange));
			} else if (currentPlayFocusedID == CURRENT_PLAY_LIST_BTN) {
				playListBtn.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.play_list_focused));
				playListText.setTextColor(getResources().getColor(R.color.orange));
			} else if (currentPlayFocusedID == CURRENT_PLAY_CATA_INFO_BTN) {
				playCataInfoBtn.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.play_cata_info_focused));
				playCataInfoText.setTextColor(getResources()
						.getColor(R.color.orange));
			} else if (currentPlayFocusedID == CURRENT_PLAY_ORGINIAL_BTN) {
				playOrginialBtn
						.setBackgroundDrawable(getResources().getDrawable(
								R.drawable.play_original_focused));
				playOrginialText.setTextColor(getResources().getColor(
						R.color.orange));
			} else if (currentPlayFocusedID == CURRENT_PLAY_BACK_BTN) {
				playBackBtn.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.play_back_focused));
				playBackText.setTextColor(getResources().getColor(
						R.color.orange));
			}

			// Same play icon rule as at the end of the click listener, but keyed on the last
			// clicked button instead of the clicked view.
			if (isPlayingMusic && currentPlayFocusedID != CURRENT_PLAY_PLAY_BTN) {
				playBtn.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.play_pause));
				playText.setText(getResources().getString(R.string.play_pause));
			} else if (!isPlayingMusic
					&& (currentPlayFocusedID == CURRENT_PLAY_PRE_BTN || currentPlayFocusedID == CURRENT_PLAY_NEXT_BTN)) {
				playBtn.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.play_pause));
				playText.setText(getResources().getString(R.string.play_pause));
			}
			if (hasFocus) {
				switch (v.getId()) {
				case R.id.play_play_btn:
					playLayout.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.play_button_focused_bg));
					if (isPlayingMusic) {
						playBtn.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.play_pause_focused));
					} else {
						playBtn.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.play_focused));
					}
					playText.setTextColor(getResources().getColor(R.color.orange));
					break;
				case R.id.play_pre_btn:
					preLayout.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.play_button_focused_bg));
					playPreBtn.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.play_previous_focused));
					playPreText.setTextColor(getResources().getColor(
							R.color.orange));
					break;
				case R.id.play_next_btn:
					nextLayout.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.play_button_focused_bg));
					playNextBtn.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.play_next_focused));
					playNextText.setTextColor(getResources().getColor(
							R.color.orange));
					break;
				case R.id.play_list_btn:
					playListLayout.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.play_button_focused_bg));
					playListBtn.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.play_list_focused));
					playListText.setTextColor(getResources()
							.getColor(R.color.orange));
					break;
				case R.id.play_cata_info_btn:
					cataInfoLayout.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.play_button_focused_bg));
					playCataInfoBtn.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.play_cata_info_focused));
					playCataInfoText.setTextColor(getResources().getColor(
							R.color.orange));
					break;
				case R.id.play_original_btn:
					orginialLayout.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.play_button_focused_bg));
					playOrginialBtn.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.play_original_focused));
					playOrginialText.setTextColor(getResources().getColor(
							R.color.orange));
					break;
				case R.id.play_back_btn:
					backLayout.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.play_button_focused_bg));
					playBackBtn.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.play_back_focused));
					playBackText.setTextColor(getResources().getColor(
							R.color.orange));
					break;
				default:
					break;
				}
			}
		}
	};

	/**
	 * 遥控器按键监听,实现上下左右可以切换到右边
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key counts as activity for the screensaver and hides it if shown. Back saves a
		// play record and quits. The arrow keys move focus between the button row and the right
		// panel, and wrap inside the list.
		Toast.makeText(PlayActivity.this, "" + keyCode, Toast.LENGTH_LONG);
		// Enter is treated as DPAD_CENTER, so both keys reach the same handling further down.
		if (keyCode == KeyEvent.KEYCODE_ENTER) {
			keyCode = KeyEvent.KEYCODE_DPAD_CENTER;
		}
		latestTime = System.currentTimeMillis();
		if (showScreen) {
			Message msg = Message.obtain();
			msg.what = 1;
			handler.sendMessage(msg);
		}
		switch (keyCode) {
		// 返回按钮
		case KeyEvent.KEYCODE_BACK:
			// While the screensaver shows, Back is consumed after hiding it and does not leave the
			// screen.
			if (showScreen) {
				Message msg = Message.obtain();
				msg.what = 1;
				handler.sendMessage(msg);
				return true;
			}
			// 有网,按返回键时，保存播放记录
			if (NetworkStateUtils.checkNetworkInfo(PlayActivity.this)) {
				if (PlayService.mediaPlayer != null && currentMusic != null) {
					String playTime = TimeUtils
							.secondsToString(PlayService.mediaPlayer
									.getCurrentPosition());
					String playTimeSecond = TimeUtils
							.stringToSecond(playTime);
					String totalTime = currentMusic.getTiming();
					playTime = getTimeToString(playTime);
					totalTime = getTimeToString(totalTime);
					if (!TextUtils.isEmpty(playTime)
							&& !TextUtils.isEmpty(totalTime)) {
						int playSeconds = Integer.valueOf(playTime);
						int totalSeconds = Integer.valueOf(totalTime);
						if (playSeconds >= 0.8 * totalSeconds) {
							String info = cataId + "," + albumId + ","
									+ currentMusic.getlCode() + ","
									+ currentMusic.getItemCode() + ","
									+ playTimeSecond;
							savePlayTime(info);
						}
					}
				}
			}
			// 关闭服务，从播放界面退出
			quit();
			break;
		// 上键
		case KeyEvent.KEYCODE_DPAD_UP:
			// With nothing focused, the default key handling runs.
			if (getCurrentFocus() == null) {
				return super.onKeyDown(keyCode, event);
			}
			// While the text panel is visible, Up moves focus into it and remembers the button to
			// come back to.
			if (playCataView.getVisibility() == View.VISIBLE) {
				lastFocusView = getCurrentFocus();
				playCataView.requestFocus();
				return true;
			}

			if (getCurrentFocus().equals(playListView)) {// 当获得焦点的是list的时候
				// Up on the first list item wraps to the last one. With 10 items, position 0
				// selects 9.
				if (playListView.getSelectedItemPosition() == 0) {
					playListView.setSelection(playListView.getCount() - 1);
					return true;
				}
			} else {
				// From the button row, Up moves focus into the list.
				lastFocusView = getCurrentFocus();
				playListView.requestFocus();
				return true;
			}
			break;
		// 下键
		case KeyEvent.KEYCODE_DPAD_DOWN:
			if (getCurrentFocus() != null
					&& getCurrentFocus().equals(playListView)) {
				// Down on the last item wraps to position 0.
				if (playListView.getSelectedItemPosition() == playListView
						.getCount() - 1) {
					playListView.setSelection(0);
					return true;
				}
			}
			break;
		// 左键
		case KeyEvent.KEYCODE_DPAD_LEFT:
			if (getCurrentFocus() == null) {
				return super.onKeyDown(keyCode, event);
			}
			// Left from the list or the text panel returns focus to the remembered button.
			if (getCurrentFocus().equals(playListView)
					|| getCurrentFocus().equals(playCataView)) {
				lastFocusView.requestFocus();
				return true;
			}
			break;
		// 右键
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			if (getCurrentFocus() == null) {
				return super.onKeyDown(keyCode, event);
			}
			// Right does the same as Left here.
			if (getCurrentFocus().equals(playListView)
					|| getCurrentFocus().equals(playCataView)) {
				lastFocusView.requestFocus();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 数据转换 02:03:04转7384(秒)这种形式
	 */
	private String getTimeToString(String timing) {
		// Counts the seconds, so "02:03:04" becomes "7384" and "03:00" becomes "180". Null, empty
		// or colon-free input returns "".
		if (!TextUtils.isEmpty(timing) && timing.contains(":")) {
			return TimeUtils.stringToSecond(timing);
		}
		return "";
	}

	/**
	 * 退出遥控
	 */
	private void quit() {
		// Stops PlayService, clears the saved position, stops listening for network changes, drops
		// the track list and the current track, then finishes. onStop calls it, so playback ends
		// whenever the activity stops.
		Intent intent = new Intent();
		// 指定要停止的service
		intent.setClass(PlayActivity.this, PlayService.class);
		// 停止service
		this.stopService(intent);
		lastPlayPosition = 0;
		// 从网络状态观察者中移除自己
		NetworkStateObserver.getInstance(PlayActivity.this)
				.deleteObserver(PlayActivity.this);
		try {
			// musicInfoList is static, so clearing it here clears it for every reader.
			musicInfoList = null;
			currentMusic = null;
			this.finish();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Reads the extras and requests the track list on every resume, then runs the view setup
		// again with the new imagePath.
		super.onResume();
		loadData();
		setupView();
	}

	@Override
	protected void onDestroy() {
		// Cancels the timer and its task, so ScreenTask no longer posts to the handler.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (screenTask != null) {
			screenTask.cancel();
			screenTask = null;
		}
		super.onDestroy();
	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Posts message 7 four seconds after an animation ends.
		Message mes = new Message();
		mes.what = 7;
		handler.sendMessageDelayed(mes, 4 * 1000);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	// 定时更新播放进度
	@Override
	public void audioPlayCallBack(int currentPosition, int secondPosition) {
		// Stores the positions and posts message 2, so the progress bar is changed inside
		// handleMessage rather than by the caller.
		this.currentPosition = currentPosition;
		this.secondPosition = secondPosition;
		handler.sendEmptyMessage(2);
	}

	// 播放某一首音乐时，如果监听到有音乐信息更新，并在UI界面更新
	@Override
	public void audioPlayUpdate(boolean updateMusicInfo) {
		// Message 3 replays the current item only when this flag is true.
		this.updateMusicInfo = updateMusicInfo;
		handler.sendEmptyMessage(3);
	}

	// 定时更新播放进度，断网且缓冲不再前进时暂停播放
	@Override
	public void audioPlayCallBack(int currentPosition, int secondPosition,
			int bufferingPercent) {
		// Example without network: current 50000 and buffered 50000 post message 5 to pause.
		// Buffered 60000 keeps the progress updating, since buffered audio remains.
		if (NetworkStateUtils.checkNetworkInfo(PlayActivity.this)
				|| !(secondPosition == currentPosition)) {
			this.currentPosition = currentPosition;
			this.secondPosition = secondPosition;
			handler.sendEmptyMessage(2);
		} else {
			handler.sendEmptyMessage(5);
		}
	}

	/**
	 * 网络状态变化时更新
	 */
	@Override
	public void update(Observable observable, Object data) {
		// data is the new state as an Integer, where 0 is connected and 1 is disconnected. Because
		// netWork holds the previous state, a repeat of the same state does nothing.
		int type = (Integer) data;
		if (netWork == 0 && type == 1) {
			// 原来有网,现在断网了
			Log.i("", "原来有网,现在断网了");
			// On losing the network the screen switches to the paused look: play icon highlighted,
			// stylus lifted with the 550 ms animation, and spinning stopped.
			netWork = 1;
			playBtn.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.play_focused));
			playText.setTextColor(getResources().getColor(R.color.orange));
			playLayout.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.play_button_focused_bg));
			Animation animation = null;
			if (screenWidth <= SCREENFLAG) {
				animation = new RotateAnimation(25, 0, 79, 87);
			} else {
				animation = new RotateAnimation(25, 0, 120, 128);
			}
			animation.setDuration(550);
			animation.setFillAfter(true);
			playStylus.startAnimation(animation);
			playCataImage.clearAnimation();
			playRecordBg.clearAnimation();

			// 原来在播放，就暂停播放
			if (PlayService.mediaPlayer != null
					&& PlayService.mediaPlayer.isPlaying()) {
				Intent intent = new Intent();
				intent.putExtra("MSG", GlobalConstant.PAUSE_MUSIC);
				intent.setClass(PlayActivity.this, PlayService.class);
				startService(intent);
			}
			// 显示断网提示框
			showNetworkFailDialog();
		} else if (netWork == 1 && type == 0) {
			// 原来没网,现在有网了
			Log.i("", "原来没网,现在有网了");
			// 原来断过网，需要重新检测一遍
			NetworkStateUtils.checkNetwork(new CheckNet.CheckNetListener() {

				@Override
				public void after(boolean netState) {
					// A failed recheck marks the app offline but leaves netWork at 1, so the next
					// connected report checks again. A passing recheck marks it online and, 1.5
					// seconds later, restarts the current item from the beginning.
					if (!netState) {
						KukeApplication.networkState = 1;
					} else {
						KukeApplication.networkState = 0;
						netWork = 0;
						lastPlayPosition = 0;
						handler.postDelayed(new Runnable() {

							@Override
							public void run() {
								Toast.makeText(PlayActivity.this, "网络已恢复,继续播放...",
										Toast.LENGTH_SHORT).show();
								playMusic(GlobalConstant.PLAY_MUSIC);
							}
						}, 1500);
					}
				}
			}, PlayActivity.this);

		}
	}

	/**
	 * Created with the activity, so it runs on the main thread, and timer and service callbacks
	 * post here to touch views. Codes: 0 shows the screensaver, 1 hides it, 2 updates progress, 3
	 * handles changed track info, 4 shows the network error dialog, 5 pauses, and 6 shows a toast
	 * of both positions.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 显示屏保
			case 0:
				showScreen = true;
				// Picks a random screensaver image. (int)(random * size) lies in 0 to size - 1, so
				// with 4 images a random value of 0.9 gives index 3.
				List<Drawable> screens = fileUtils.getScreenList(PlayActivity.this);
				screenImageView.setImageDrawable(screens.get((int) (Math.random() * screens.size())));
				screenImageView.startAnimation(left);
				screenImageView.setVisibility(View.VISIBLE);
				screenBackGround.setVisibility(View.VISIBLE);

				break;
			// 隐藏屏保及其动画
			case 1:
				// Cancels every screensaver animation and the view's own animation, then hides
				// both screensaver views.
				left.cancel();
				right.cancel();
				top.cancel();
				bottom.cancel();
				screenImageView.clearAnimation();
				screenImageView.setVisibility(View.GONE);
				screenBackGround.setBackgroundDrawable(null);
				screenBackGround.setVisibility(View.GONE);
				showScreen = false;
				break;
			// 定时更新播放进度
			case 2:
				// The bars move on every message, but the time text changes only while the player
				// is playing.
				playProgressBar.setProgress(currentPosition);
				playProgressBar.setSecondaryProgress(secondPosition);
				if (PlayService.mediaPlayer != null
						&& PlayService.mediaPlayer.isPlaying()) {
					playTrackTime.setText(TimeUtils
							.secondsToString(currentPosition)
							+ "/"
							+ TimeUtils
									.secondsToString(PlayService.mediaPlayer
											.getDuration()));
				}
				break;
			// 更新音乐相关信息
			case 3:
				// On a track change the current item is played again, and the title and album
				// number are redrawn from currentMusic.
				if (updateMusicInfo) {
					playMusic(GlobalConstant.PLAY_MUSIC);
					playTitle.setText(currentMusic.getTrackDesc() + "   "
							+ currentMusic.getWcTitle());
					playCataNum.setText(getResources().getString(
							R.string.album_number)
							+ currentMusic.getItemCode());
				}
				break;
			// 无网提示
			case 4:
				showNetworkFailDialog();
				break;
			// 播放暂停
			case 5:
				pausePlay();
				break;
			case 6:
				Toast.makeText(
						PlayActivity.this,
						"currentPosition : " + currentPosition
								+ "        secondPosition : "
								+ secondPosition, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * 播放暂停
	 */
	private void pausePlay() {
		// This reads PlayService.mediaPlayer without a null check, so it assumes a player exists
		// whenever what 5 is sent. With no network playMusic would only show a dialog, so the
		// service is told directly, and only while it plays, since PAUSE_MUSIC toggles.
		if (PlayService.mediaPlayer.isPlaying()) {
			Intent intent = new Intent();
			intent.putExtra("MSG", GlobalConstant.PAUSE_MUSIC);
			intent.setClass(PlayActivity.this, PlayService.class);
			startService(intent);
		}
		// The paused look is applied even when the player had already stopped. The kept position
		// makes the next play click resume with PAUSE_MUSIC.
		playText.setText(getResources().getString(R.string.play_play));
		lastPlayPosition = PlayService.mediaPlayer.getCurrentPosition();
		// The play button is highlighted only if it was the last one clicked.
		if (currentPlayFocusedID == CURRENT_PLAY_PLAY_BTN) {
			playBtn.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.play_focused));
			playText.setTextColor(getResources().getColor(R.color.orange));
			playLayout.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.play_button_focused_bg));
		}
		Animation animation = null;
		if (screenWidth <= SCREENFLAG) {
			animation = new RotateAnimation(25, 0, 79, 87);
		} else {
			animation = new RotateAnimation(25, 0, 120, 128);
		}
		animation.setDuration(550);
		animation.setFillAfter(true);
		playStylus.startAnimation(animation);
		playCataImage.clearAnimation();
		playRecordBg.clearAnimation();
	}

	@Override
	protected Context getContext() {
		return PlayActivity.this;
	}

	@Override
	protected void onStop() {
		// quit runs before the superclass call, so the service is stopped and the activity
		// finishes on every stop.
		quit();
		super.onStop();
	}

}
