package com.elmenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;

import com.elmenia.ui.activity.CataActivity;
import com.elmenia.ui.activity.WelcomeActivity;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowStatFs;

/** Jobs 1 to 4: the start, the update check, the pictures and the log-in. */
public class StartTest extends AppTestCase {

	@Test
	public void startsTheApplicationAndTheWelcomeScreen() {
		assertTrue(host.app instanceof KukeApplication);
		assertNotNull(KukeApplication.sdcardPath);
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		assertNotNull(welcome.findViewById(R.id.welcome_layout));
	}

	@Test
	public void withoutNetworkTheWelcomeScreenSaysSo() {
		host.network(false);
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		host.pump();
		assertEquals("网络连接失败!", shadowOf((AlertDialog) host.dialog()).getMessage());
		assertTrue(backend.reports.isEmpty());
	}

	@Test
	public void logsInWithTheMacAndOpensTheCarousel() {
		host.start();
		assertTrue(top() instanceof CataActivity);
		assertEquals("张三", login().getString("Username", null));
		assertEquals(backend.endOf("02:00:00:00:00:00"), login().getLong("UserEndDate", 0));
	}

	@Test
	public void aRefusedLoginSaysSoAndStays() {
		host.mac("02:00:00:00:00:09");
		host.start();
		assertTrue(top() instanceof WelcomeActivity);
		assertEquals(host.app.getString(R.string.login_fail), dialogMessage());
	}

	@Test
	public void picturesChangedSinceTheSavedTimeAreSavedOnce() throws Exception {
		host.start();
		File welcome = new File(folder("WELCOME_BACKGROUND_FOLDER_PATH"), "welcome.png");
		File screen = new File(folder("SCREEN_FOLDER_PATH"), "sea.png");
		assertTrue(welcome.length() > 0);
		assertTrue(screen.length() > 0);
		// a name without an extension takes the last one of the path, or none
		assertTrue(new File(folder("WELCOME_BACKGROUND_FOLDER_PATH"), "dawn.png").length() > 0);
		assertTrue(new File(folder("SCREEN_FOLDER_PATH"), "forest").length() > 0);
		assertEquals("20261201", login().getString("Time", null));

		welcome.delete();
		host.stack.clear();
		host.start();
		assertFalse(welcome.exists());
	}

	/** Where the welcome screen saves the pictures (fixed when the class is first loaded). */
	private static String folder(String name) throws Exception {
		Field field = WelcomeActivity.class.getDeclaredField(name);
		field.setAccessible(true);
		return (String) field.get(null);
	}

	@Test
	public void theWelcomePictureBecomesTheBackground() {
		host.start();
		host.stack.clear();
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		host.pump();
		assertTrue(welcome.findViewById(R.id.welcome_layout).getBackground() instanceof BitmapDrawable);
	}

	@Test
	public void theSameVersionWrittenOtherwiseGoesOn() {
		backend.setUpdate("V 1.0.0", "1", "yes");
		host.start();
		assertTrue(top() instanceof CataActivity);
	}

	@Test
	public void aNewerOptionalVersionAsksAndCancelGoesOn() {
		backend.setUpdate("1.0.1", "0", "no");
		host.start();
		assertEquals("发现新版本，是否更新？", dialogMessage());
		run("cancel");
		assertTrue(top() instanceof CataActivity);
	}

	@Test
	public void aNetworkLostBeforeThePicturesAndTheLogInStillOpensTheCarousel() {
		backend.setUpdate("1.0.1", "0", "no");
		host.start();
		host.network(false);
		run("cancel");
		assertTrue(top() instanceof CataActivity);
	}

	@Test
	public void aNewerOptionalVersionIsDownloadedAndInstalledOnRequest() {
		backend.setUpdate("1.0.1", "0", "no");
		host.start();
		run("ok");
		Intent install = host.handedOn.get(0);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(install.getData().getPath().endsWith("kuke_1.0.1.apk"));
		assertTrue(new File(install.getData().getPath()).length() > 0);
	}

	@Test
	public void aForcedUpdatePromptsBeforeDownloading() {
		backend.setUpdate("2.0.0", "1", "no");
		host.start();
		assertTrue(host.dialog() instanceof ProgressDialog);
		assertEquals("更新提示", String.valueOf(shadowOf((AlertDialog) host.dialog()).getTitle()));
		assertTrue(host.handedOn.isEmpty());
		run("ok");
		assertEquals(1, host.handedOn.size());
	}

	@Test
	public void anUrgentUpdateDownloadsAtOnce() {
		backend.setUpdate("2.0.0", "0", "yes");
		host.start();
		assertEquals(1, host.handedOn.size());
		assertTrue(top() instanceof WelcomeActivity);
	}

	@Test
	public void aFailedDownloadSaysSo() {
		backend.setUpdate("2.0.0", "0", "no");
		host.start();
		backend.stop();
		run("ok");
		assertTrue(host.handedOn.isEmpty());
		assertEquals(host.app.getString(R.string.download_newversion_fail), dialogMessage());
	}

	@Test
	public void aDownloadWithNoRoomForItSaysSo() {
		backend.setUpdate("2.0.0", "0", "no");
		host.start();
		for (File disk : new File[] { Environment.getExternalStorageDirectory(), host.app.getFilesDir() }) {
			ShadowStatFs.registerStats(disk, 1 << 20, 0, 0);
		}
		run("ok");
		assertTrue(host.handedOn.isEmpty());
		assertEquals(host.app.getString(R.string.download_newversion_fail), dialogMessage());
	}
}
