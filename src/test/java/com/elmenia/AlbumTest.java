/*
 * Drives the app through its host from the carousel into a category's album grid. The tests check
 * the grid's size and names, then click an album. Depending on the account chosen by the device
 * address, the click leads to playback, payment, a log-in step or a network error.
 */
package com.elmenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;
import android.widget.TextView;

import com.elmenia.ui.activity.PayActivity;
import com.elmenia.ui.activity.PlayActivity;
import com.elmenia.util.FileUtils;

import org.junit.Test;

/** Job 6: the album grid and its play, pay or log-in choice. */
public class AlbumTest extends AppTestCase {

	@Test
	public void showsTheCategoryAlbumsAndPlaysForAUserInDate() {
		host.start();
		run("enter");
		GridView grid = (GridView) top().findViewById(R.id.myGridView);
		// The first category holds two albums in the backend data.
		assertEquals(2, grid.getCount());
		assertEquals("莫扎特: 小夜曲", ((TextView) grid.getChildAt(1).findViewById(R.id.details)).getText().toString());
		// Index 1 is the second album; its id travels to the player as the albumId extra.
		run("click myGridView 1");
		assertTrue(top() instanceof PlayActivity);
		assertEquals("102", top().getIntent().getStringExtra("albumId"));
	}

	@Test
	public void anExpiredUserGoesToPay() {
		// The device address picks the backend account; this one's subscription has run out.
		host.mac("02:00:00:00:00:01");
		host.start();
		run("enter", "click myGridView 0");
		assertTrue(top() instanceof PayActivity);
	}

	@Test
	public void aFreeUserPlays() {
		// This address belongs to a free account, which plays without paying.
		host.mac("02:00:00:00:00:02");
		host.start();
		run("enter", "click myGridView 0");
		assertTrue(top() instanceof PlayActivity);
	}

	@Test
	public void aUserNotLoggedInLogsInFirst() {
		host.start();
		run("enter");
		// The log-in data is cleared after the grid has opened, so only the click can restore it.
		FileUtils.clearLoginSharePreference(top());
		run("click myGridView 0");
		assertEquals("张三", login().getString("Username", null));
		assertTrue(top() instanceof PlayActivity);
	}

	@Test
	public void withoutNetworkNothingOpens() {
		host.start();
		run("enter");
		host.network(false);
		// pump delivers the network change before the click, so the click sees no network.
		host.pump();
		run("click myGridView 0");
		assertEquals(host.app.getString(R.string.network_error), dialogMessage());
	}
}
