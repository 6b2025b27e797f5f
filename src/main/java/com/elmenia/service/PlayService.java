/*
 * Plays the tracks of PlayActivity's shared list through one static MediaPlayer and reports
 * progress to a registered RefreshTime listener. Start commands carrying an MSG extra either load
 * the current list item asynchronously or toggle pause. Once preparation finishes, the player
 * starts, seeks to PlayActivity.lastPlayPosition and launches a polling thread. That thread passes
 * position, buffered position and duration to the listener once a second. On completion the shared
 * index advances, wrapping to zero past the end, and the listener is told to update;
 * setRefreshListrener must run first, because both paths call the listener without checking it.
 */
package com.elmenia.service;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.os.PowerManager;
import android.widget.Toast;

import com.elmenia.GlobalConstant;
import com.elmenia.core.RefreshTime;
import com.elmenia.ui.activity.PlayActivity;
import com.milara.util.Log;

public class PlayService extends Service implements Runnable,
		MediaPlayer.OnCompletionListener {

	/**
	 * Shared statically; onCreate releases any instance left from an earlier service before
	 * creating its own.
	 */
	public static MediaPlayer mediaPlayer = null;

	private int MSG;

	private String tag = "PlayService";

	private static boolean isLoop = false;

	/**
	 * Listener for progress and completion events, set through setRefreshListrener before any
	 * track finishes playing.
	 */
	private static RefreshTime refreshTime;

	/** The thread that follows the current track; an earlier one stops at its next poll. */
	private static volatile Thread progressThread;

	/**
	 * Counts failed playMusic attempts; onCompletion advances to the next track only while this is
	 * below 5, and nothing here resets it.
	 */
	private int errorCount = 0 ; 

	/**
	 * Buffered position in milliseconds, sent to the listener as the second value on each poll.
	 */
	private int secondPosition = 0;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public static void setRefreshListrener(RefreshTime rf) {
		refreshTime = rf;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		if (mediaPlayer != null) {
			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		try {
			mediaPlayer = new MediaPlayer();
		} catch (Exception e) {
			Log.e("mediaPlayer", "error", e);
		}

		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setWakeMode(getApplicationContext(),
				PowerManager.PARTIAL_WAKE_LOCK);

		mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {

			@Override
			public void onBufferingUpdate(MediaPlayer mp, int percent) {
				// Converts the buffer percentage to milliseconds: a 200000 ms track buffered to 40
				// percent gives 80000.
				secondPosition = mp.getDuration() * percent / 100;
			}
		});

		mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// Returning false lets the player go on to call onCompletion after an error, as
				// the MediaPlayer contract specifies.
				return false;
			}
		});
		
		mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {

			@Override
			public boolean onInfo(MediaPlayer mp, int what, int extra) {
				return false;
			}
		});

		mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				// Runs once prepareAsync from playMusic finishes; seeking to the saved position
				// lets a track continue where it stopped, and the progress bar is sized to the
				// duration in milliseconds.
				mediaPlayer.start();
				mediaPlayer.setLooping(isLoop);
				mediaPlayer.seekTo(PlayActivity.lastPlayPosition);
				PlayActivity.playProgressBar.setMax(mediaPlayer.getDuration());
				PlayService.this.start();
			}
		});

		mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {

				@Override
				public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
				}
			});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		System.out.println("service onDestroy");
	}

	/**
	 * Called from onPrepared after the player has started, so run sees isPlaying as true and can
	 * read the duration.
	 */
	public void start() {
		progressThread = new Thread(this);
		progressThread.start();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			// PLAY_MUSIC reloads the current list item from scratch; PAUSE_MUSIC toggles pause and
			// resume and mirrors the state in PlayActivity.isPlayingMusic, which gates the
			// poller's callbacks.
			MSG = intent.getIntExtra("MSG", 0);
			if (MSG == GlobalConstant.PLAY_MUSIC) {
				PlayActivity.isPlayingMusic = true;
				playMusic();
			}
			if (MSG == GlobalConstant.PAUSE_MUSIC) {
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.pause();
					PlayActivity.isPlayingMusic = false;
				}
				else {
					mediaPlayer.start();
					PlayActivity.isPlayingMusic = true;
				}
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	public void playMusic() {
		try {
			// reset returns the player to idle so a new data source can be set even mid-track; any
			// failure here only raises errorCount and leaves nothing prepared.
			mediaPlayer.reset();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setDataSource(PlayActivity.musicInfoList.get(PlayActivity.currentListItem).getUrl());
			mediaPlayer.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
			errorCount++ ;
		}
	}

	@Override
	public void run() {
		int currentPosition = 0;
		int total = 0;
		// The duration is read only if playback has already begun; otherwise total stays 0 and the
		// loop below never runs.
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			total = mediaPlayer.getDuration();
		}

		// Polls once a second until the position reaches the duration, the player is gone or a
		// newer track has its own thread. No callback is sent while isPlayingMusic is false.
		while (mediaPlayer != null && currentPosition < total && progressThread == Thread.currentThread()) {
			try {
				Thread.sleep(1000);
				if (mediaPlayer != null && PlayActivity.isPlayingMusic) {
					// While paused the position is not refreshed, so the loop keeps waiting
					// instead of ending.
					currentPosition = mediaPlayer.getCurrentPosition();
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if(PlayActivity.isPlayingMusic && progressThread == Thread.currentThread())
			refreshTime.audioPlayCallBack(currentPosition, secondPosition, total);
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Clears the resume point so the next track starts at the beginning rather than at the old
		// seek position.
		PlayActivity.lastPlayPosition=0;
		PlayActivity.playProgressBar.setProgress(0);
		// From 5 failed loads on, the index stays put and the listener is not told to update.
		if(errorCount < 5){
			if(PlayActivity.musicInfoList != null){
				PlayActivity.currentListItem++;
				// Example: with 3 songs, finishing index 2 makes it 3, which shows the last-song
				// toast and wraps back to 0.
				if(PlayActivity.currentListItem >= PlayActivity.musicInfoList.size()){
					Toast.makeText(this, "已到最后一首歌曲", Toast.LENGTH_SHORT).show();
					PlayActivity.currentListItem = 0;
				}
			}
			if(PlayActivity.musicInfoList != null){
				// Resets the displayed progress and asks the listener to update; no track is
				// loaded here, since playMusic runs only on a PLAY_MUSIC command.
				refreshTime.audioPlayCallBack(0,0);
				refreshTime.audioPlayUpdate(true);
			}
		}
	}
}
