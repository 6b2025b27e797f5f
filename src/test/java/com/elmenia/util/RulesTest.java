package com.elmenia.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.elmenia.GlobalConstant.EResultCode;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;

/** The rules the jobs rest on: times, result codes, the saved log-in and the screen pictures. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void times() {
		assertEquals("02:05", TimeUtils.secondsToString(3725000));
		assertEquals("00:00", TimeUtils.secondsToString(-5));
		assertEquals("3723", TimeUtils.stringToSecond("1:02:03"));
		assertEquals("125", TimeUtils.stringToSecond("02:05"));
		assertEquals("", TimeUtils.stringToSecond("125"));
		assertEquals(null, TimeUtils.getYear(1));
		assertTrue(TimeUtils.getYear(0).endsWith("日"));
	}

	@Test
	public void resultCodesMatchOnTheirNumbers() {
		assertSame(EResultCode.SERVER_EXCEPTION, EResultCode.valueOf(-99999));
		assertSame(EResultCode.SUCCESS, EResultCode.valueOf(0));
		assertEquals("-11113", EResultCode.ORTHER_ERRORS.toString());
		try {
			EResultCode.valueOf(5);
			throw new AssertionError("5 is no result code");
		} catch (IllegalArgumentException expected) {
			// not a code
		}
	}

	@Test
	public void theLoginIsSavedReadAndCleared() {
		FileUtils files = new FileUtils();
		FileUtils.writeLoginSharePreference(new String[] { null, "a", "010" }, context);
		assertEquals(8, files.getEndTime(context));
		FileUtils.writeLoginSharePreference(new String[] { "9", "b", "20" }, context);
		assertEquals("a", files.getUserNameEndTime(context)[0]);
		assertEquals("9", context.getSharedPreferences(FileUtils.LOGIN_PREFERENCE_NAME, 0).getString("Time", null));
		FileUtils.writeLoginSharePreference(new String[] { null, "c", "1" }, context);
		assertArrayEquals(new String[] { "c" }, files.getUserNameEndTime(context));
		FileUtils.clearLoginSharePreference(context);
		assertArrayEquals(new String[] { "", TimeUtils.getYear(0) }, files.getUserNameEndTime(context));
	}

	@Test
	public void aStreamThatIsNoPictureLeavesNoFile() {
		ShadowBitmapFactory.setAllowInvalidImageData(false); // as on Android: other bytes give no picture
		String folder = FileUtils.KUKE_FOLDER_PATH + "screen/";
		assertNull(new FileUtils().write2SDCARDFromInputSteam(folder, "x.png", new ByteArrayInputStream(new byte[] { 1, 2 })));
		assertFalse(new File(folder, "x.png").exists());
	}

	@Test
	public void theScreenPicturesArePaddedOrFallBack() throws Exception {
		FileUtils files = new FileUtils();
		File screen = new File(FileUtils.SCREEN_FOLDER_PATH);
		FileUtils.deleteFolder(FileUtils.SCREEN_FOLDER_PATH);
		assertEquals(7, files.getScreenList(context).size());
		screen.mkdirs();
		for (String name : new String[] { "a.png", "b.png", "c.png" }) {
			try (FileOutputStream out = new FileOutputStream(new File(screen, name))) {
				Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		}
		List<Drawable> three = files.getScreenList(context);
		assertEquals(4, three.size());
		assertTrue(three.get(1) instanceof BitmapDrawable);
		new File(screen, "c.png").delete();
		new File(screen, "b.png").delete();
		assertEquals(4, files.getScreenList(context).size());
	}
}
