/*
 * Tests the player that opens from an album: the track list, cover, title and progress time, and
 * pausing and resuming. It checks that next and previous wrap with a toast, that only one progress
 * thread runs, and that the next track plays when one ends. It also covers play records saved on
 * leaving, pausing on a lost network and resuming on its return, and the screen saver after five
 * idle minutes. Time is advanced both on Robolectric's main-looper clock and in real time, because
 * the player uses both.
 */
package com.elmenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elmenia.service.PlayService;
import com.elmenia.ui.activity.AlbumActivity;
import com.elmenia.ui.activity.PlayActivity;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Jobs 9 to 13: the player, its controls, the next track, a lost network, the screen saver. */
public class PlayTest extends AppTestCase {

	/**
	 * The default account is in date, so the album click plays instead of asking for payment.
	 */
	private void openPlayer() {
		host.start();
		run("enter", "click myGridView 0");
	}

	private String text(int id) {
		return ((TextView) top().findViewById(id)).getText().toString();
	}

	private View view(int id) {
		return top().findViewById(id);
	}

	/** Lets the box's clock run on, as the player's own timers see it. */
	private void later(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
		host.pump();
	}

	/**
	 * Empty when nothing has been saved.
	 */
	private String playRecords() {
		return host.app.getSharedPreferences("PlayTimeSharePreference", 0).getString("PlayTime", "");
	}

	@Test
	public void playsTheAlbumsFirstTrackWithItsListAndCover() {
		openPlayer();
		assertTrue(top() instanceof PlayActivity);
		assertEquals(3, ((ListView) view(R.id.play_list_view)).getCount());
		assertEquals("咏叹调   Aria", text(R.id.play_title));
		assertEquals("专辑编号:8.550078", text(R.id.play_cata_num));
		assertTrue(PlayService.mediaPlayer.isPlaying());
		assertEquals("http://static.example/audio/T10101.mp3", PlayActivity.musicInfoList.get(0).getUrl());
		assertNotNull(view(R.id.play_cata_img).getBackground());
		run("wait 2");
		// The total shows 03:00, so the first track lasts 180 s, which the times below rely on.
		assertTrue(text(R.id.play_track_time).endsWith("/03:00"));
	}

	@Test
	public void pausesAndResumes() {
		openPlayer();
		run("click play_play_btn");
		assertFalse(PlayService.mediaPlayer.isPlaying());
		assertEquals("播放", text(R.id.play_play_text));
		run("click play_play_btn");
		assertTrue(PlayService.mediaPlayer.isPlaying());
		assertEquals("暂停", text(R.id.play_play_text));
	}

	@Test
	public void nextAndPreviousWrapWithAToast() throws Exception {
		openPlayer();
		// Previous from track 0 wraps to the last of three, index 2.
		run("click play_pre_btn");
		assertEquals(2, PlayActivity.currentListItem);
		assertEquals("已到第一首歌曲", ShadowToast.getTextOfLatestToast());
		// Next from the last wraps back to index 0.
		run("click play_next_btn");
		assertEquals(0, PlayActivity.currentListItem);
		assertEquals("已到最后一首歌曲", ShadowToast.getTextOfLatestToast());
		run("click play_next_btn");
		assertEquals("变奏一   Variatio 1", text(R.id.play_title));
		// Real time passes, so any extra progress thread left from earlier track changes would
		// still be alive for the count below.
		Thread.sleep(1500);
		assertEquals("one thread follows the progress", 1, progressThreads());
	}

	/**
	 * Counts live threads whose stack has a run frame from PlayService.
	 */
	private static long progressThreads() {
		return Thread.getAllStackTraces().values().stream().filter(stack -> java.util.Arrays.stream(stack)
				.anyMatch(f -> f.getClassName().equals(PlayService.class.getName()) && f.getMethodName().equals("run"))).count();
	}

	@Test
	public void aTrackPickedInTheListPlays() {
		openPlayer();
		run("click play_list_view 2");
		assertEquals(2, PlayActivity.currentListItem);
		assertEquals("变奏二   Variatio 2", text(R.id.play_title));
	}

	@Test
	public void aTrackWithNoPathIsSkippedUpToTheLast() {
		openPlayer();
		// With the backend stopped, the request for the picked track's path fails; the player must
		// still move to index 2 without showing a dialog.
		backend.stop();
		run("click play_list_view 2");
		assertEquals(2, PlayActivity.currentListItem);
		assertNull(host.dialog());
	}

	@Test
	public void theOriginalButtonRightAfterATrackChangeWaitsForTheText() {
		host.start();
		run("left", "left", "left", "enter", "click myGridView 0");
		// performClick with no pump in between, so the original-text press arrives before the next
		// track's text has loaded.
		host.find("play_next_btn").performClick();
		host.find("play_original_btn").performClick();
		host.pump();
		assertEquals("两只老虎   Two Tigers", text(R.id.play_title));
		run("click play_original_btn");
		assertEquals("Two tigers, two tigers", text(R.id.play_cata_view).trim());
	}

	@Test
	public void thePanelsShowTheListTheAlbumAndTheOriginalText() {
		openPlayer();
		run("click play_cata_info_btn");
		assertEquals(View.VISIBLE, view(R.id.play_cata_view).getVisibility());
		assertEquals(View.GONE, view(R.id.play_list_view).getVisibility());
		// The album panel lists the performers first, one per line.
		assertTrue(text(R.id.play_cata_view).startsWith("演奏家 : 耶诺·扬多\n作曲家 : 巴赫"));
		run("click play_original_btn");
		assertEquals("Aria: Sarabande", text(R.id.play_cata_view).trim());
		assertEquals("原版", text(R.id.play_right_title));
		run("click play_list_btn");
		assertEquals(View.VISIBLE, view(R.id.play_list_view).getVisibility());
	}

	@Test
	public void backSavesTheRecordWhenEightyPercentWasPlayed() {
		openPlayer();
		// 160000 ms is 160 s of 180 s, about 89%, which is at least 80%, so leaving must save a
		// record ending in 160.
		PlayService.mediaPlayer.seekTo(160000);
		host.pump();
		host.key(KeyEvent.KEYCODE_BACK);
		run("back");
		assertTrue(top() instanceof AlbumActivity);
		// The play service is no longer registered once the player has closed.
		assertTrue(host.services.isEmpty() || !host.services.containsKey(PlayService.class.getName()));
		assertEquals("1,101,T10101,8.550078,160", playRecords());
	}

	@Test
	public void theBackButtonSavesNoRecordBelowEightyPercent() {
		openPlayer();
		// 100 s of 180 s is about 56%, below 80%, so nothing is saved.
		PlayService.mediaPlayer.seekTo(100000);
		host.pump();
		run("click play_back_btn");
		assertTrue(top() instanceof AlbumActivity);
		assertEquals("", playRecords());
	}

	@Test
	public void theNextTrackPlaysWhenOneEndsAndWrapsAfterTheLast() {
		openPlayer();
		// 181 s is one second past the 180 s track, so its end fires and index 1 plays.
		later(181);
		assertEquals(1, PlayActivity.currentListItem);
		assertEquals("变奏一   Variatio 1", text(R.id.play_title));
		later(181);
		// Two more ends pass tracks 1 and 2 and wrap to 0 with the last-track toast.
		later(181);
		assertEquals(0, PlayActivity.currentListItem);
		assertEquals("已到最后一首歌曲", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aLostNetworkPausesAndItsReturnPlaysOn() {
		openPlayer();
		host.network(false);
		host.pump();
		assertFalse(PlayService.mediaPlayer.isPlaying());
		assertEquals(host.app.getString(R.string.network_error), dialogMessage());
		host.network(true);
		host.pump();
		// Two seconds on the looper clock let the player's delayed resume run.
		later(2);
		assertEquals("网络已恢复,继续播放...", ShadowToast.getTextOfLatestToast());
		assertTrue(PlayService.mediaPlayer.isPlaying());
		// the buffer stalls with no network before Android tells the app
		shadowOf((ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		((PlayActivity) top()).audioPlayCallBack(5000, 5000, 180000);
		host.pump();
		assertFalse(PlayService.mediaPlayer.isPlaying());
	}

	@Test
	public void fiveIdleMinutesShowTheScreenSaverAndAKeyHidesIt() throws Exception {
		openPlayer();
		Field idleSince = PlayActivity.class.getDeclaredField("latestTime");
		idleSince.setAccessible(true);
		// Pretends the last key was five minutes ago; latestTime is private, so it is set by
		// reflection.
		idleSince.set(top(), System.currentTimeMillis() - 5 * 60 * 1000);
		// Real sleep, because the player checks the idle time on its own timer, which pump alone
		// does not run.
		Thread.sleep(2500);
		host.pump();
		assertEquals(View.VISIBLE, view(R.id.play_view_screen).getVisibility());
		assertNotNull(((android.widget.ImageView) view(R.id.play_view_screen)).getDrawable());
		// Any key hides the screen saver without leaving the player.
		run("right");
		assertEquals(View.GONE, view(R.id.play_view_screen).getVisibility());
		assertTrue(top() instanceof PlayActivity);
	}
}
