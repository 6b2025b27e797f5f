/*
 * Tests the category carousel: the five image slots, the title, remark and account line, turning
 * left and right with wrap-around, and opening a category's albums. They also cover a late image
 * load, a missing network, leaving the app and the home key. Text is read from views of whatever
 * activity is on top.
 */
package com.elmenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.elmenia.ui.activity.AlbumActivity;
import com.elmenia.ui.activity.CataActivity;

import org.junit.Test;

/** Job 5: the category carousel. */
public class CataTest extends AppTestCase {

	/**
	 * Reads a TextView of the top activity, so the view must exist on that screen.
	 */
	private String text(int id) {
		return ((TextView) top().findViewById(id)).getText().toString();
	}

	@Test
	public void showsFiveSlotsTheTitleRemarkAndUser() {
		host.start();
		assertEquals("古典音乐", text(R.id.cata_detail_title));
		assertEquals("巴赫、莫扎特与贝多芬", text(R.id.cata_detail_info));
		assertEquals("用户: 张三 到期时间: 2099年12月31日", text(R.id.cata_enddate));
		// All five slots must already have a background when start returns.
		for (int id : new int[] { R.id.cata_current, R.id.bottom_frist, R.id.bottom_second, R.id.bottom_third, R.id.bottom_forth }) {
			assertNotNull(top().findViewById(id).getBackground());
		}
	}

	@Test
	public void aFreeUserIsShownAsFree() {
		// Same screens, but this account is free, so no end date is shown.
		host.mac("02:00:00:00:00:02");
		host.start();
		assertEquals("用户: 王五 免费用户", text(R.id.cata_enddate));
	}

	@Test
	public void leftAndRightTurnItAndWrap() {
		host.start();
		run("right");
		assertEquals("宗教音乐", text(R.id.cata_detail_title));
		// Two lefts from the second category pass the first and wrap to the last one.
		run("left", "left");
		assertEquals("爵士乐", text(R.id.cata_detail_title));
	}

	@Test
	public void aSlotKeepsTheImageOfItsLatestCategory() {
		host.start();
		View slot = top().findViewById(R.id.cata_current);
		Drawable first = slot.getBackground();
		// the sixth category's image is still on its way when the carousel turns back
		host.key(KeyEvent.KEYCODE_DPAD_RIGHT);
		host.key(KeyEvent.KEYCODE_DPAD_LEFT);
		host.pump();
		// Same object, so the late image for the other category did not replace this slot's image.
		assertSame(first, slot.getBackground());
	}

	@Test
	public void centreOrClickOpensTheCategoryAlbums() {
		host.start();
		run("left", "enter");
		assertTrue(top() instanceof AlbumActivity);
		// The category one left from the start carries number 2 in the backend data.
		assertEquals("2", top().getIntent().getStringExtra(GlobalConstant.CATA_NUMBER));
		// After back, a click on the centre slot opens the same category that enter opened.
		run("back", "click cata_current");
		assertEquals("2", top().getIntent().getStringExtra(GlobalConstant.CATA_NUMBER));
	}

	@Test
	public void withoutNetworkTheAlbumsDoNotOpen() {
		host.start();
		host.network(false);
		host.pump();
		run("enter");
		assertTrue(top() instanceof CataActivity);
		assertEquals(host.app.getString(R.string.network_error), dialogMessage());
		run("ok");
		// After the dialog is dismissed, another enter must return within a second, which shows
		// the key press does not block while the check runs.
		long pressed = System.currentTimeMillis();
		host.key(KeyEvent.KEYCODE_ENTER);
		assertTrue("the dialog holds the screen", System.currentTimeMillis() - pressed < 1000);
	}

	@Test
	public void backAsksToQuit() {
		host.start();
		run("back");
		assertEquals("确定要退出吗?", dialogMessage());
	}

	@Test
	public void homeBringsTheCarouselBack() {
		host.start();
		// Home returns to the carousel and clears the album screen, leaving one activity on the
		// stack.
		run("enter", "home");
		assertTrue(top() instanceof CataActivity);
		assertEquals(1, host.stack.size());
	}
}
