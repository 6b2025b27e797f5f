/*
 * STAND-IN for the Android box that hosts the app: it runs the app in Robolectric and does what
 * Android does for it: starts and finishes the activities and services that the app asks for,
 * sends the connectivity and home-key broadcasts, has free space on its disks, gives the media
 * player a duration for each data source, lets time pass. It reads the remote's keys from standard input, one a line (up, down,
 * left, right, enter, back, home, click <view id name> [position], type <text>, ok, cancel,
 * offline, online, wait <seconds>), and prints the screen after each: the activity, the texts
 * that show, an open dialog and toasts; a PNG of it goes to target/screens/ where Robolectric's
 * native graphics run. The backend stand-in (Backend) is started first and reached through the
 * JVM's proxy setting. BOX_MAC in the environment gives the box another MAC address, and
 * BOX_NETWORK=off starts it with no network. The run ends when the app kills its own process.
 */
package stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmenia.util.widget.MyProgressDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.util.DataSource;

public class Host {

	public final Application app = RuntimeEnvironment.getApplication();
	public final List<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();
	public final Map<String, ServiceController<? extends Service>> services = new HashMap<String, ServiceController<? extends Service>>();
	/** Intents that go to other apps, such as the package installer. */
	public final List<Intent> handedOn = new ArrayList<Intent>();
	private final PrintStream out;
	private int toasts;
	private int shots;

	public Host(PrintStream out) {
		this.out = out;
	}

	/** The welcome screen, as the launcher starts it, on a box that is online unless BOX_NETWORK=off. */
	public void start() {
		// Every data source gets a duration of 180000 ms and no preparation delay, whatever it
		// holds, unlike Android, where the duration comes from the media itself.
		ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(180000, 0));
		if (System.getenv("BOX_MAC") != null) {
			mac(System.getenv("BOX_MAC"));
		}
		for (File disk : new File[] { Environment.getExternalStorageDirectory(), app.getFilesDir() }) {
			// Both disks report 1<<20 blocks with 1<<19 free and available, whatever the machine's
			// disks hold, unlike Android, which reports the real file system.
			ShadowStatFs.registerStats(disk, 1 << 20, 1 << 19, 1 << 19);
		}
		network(!"off".equals(System.getenv("BOX_NETWORK")));
		launch(new Intent(app, com.elmenia.ui.activity.WelcomeActivity.class));
		pump();
	}

	/** The box's MAC address, as the app reads it. */
	public void mac(String mac) {
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setMacAddress(mac);
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
	}

	public Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	/** Runs the app until it has been quiet for a while. */
	public void pump() {
		long quiet = System.currentTimeMillis();
		while (System.currentTimeMillis() - quiet < 700) {
			if (step()) {
				quiet = System.currentTimeMillis();
			}
			sleep(20);
		}
	}

	private boolean step() {
		// busy while a background task of the app's runs or its loading dialog shows; the main
		// looper's tasks run here
		boolean busy = ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() > 0;
		for (Dialog dialog : dialogs()) {
			busy |= dialog instanceof MyProgressDialog;
		}
		// Unlike Android, whose main looper runs its work as it comes, posted work here runs only
		// in this call, which moves the looper's clock on by 20 ms each time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
			launch(intent);
			busy = true;
		}
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			startService(intent);
			busy = true;
		}
		while ((intent = shadowOf(app).getNextStoppedService()) != null) {
			busy |= stopService(intent.getComponent().getClassName());
		}
		for (String name : new ArrayList<String>(services.keySet())) {
			if (shadowOf(services.get(name).get()).isStoppedBySelf()) {
				busy |= stopService(name);
			}
		}
		for (int i = stack.size() - 1; i >= 0; i--) {
			if (stack.get(i).get().isFinishing()) {
				remove(i);
				busy = true;
			}
		}
		return busy;
	}

	private void launch(Intent intent) {
		String name = intent.getComponent() == null ? null : intent.getComponent().getClassName();
		// An implicit intent, or one for a class outside com.elmenia, is only recorded and
		// printed, unlike Android, which would resolve it and start the other app's activity.
		if (name == null || !name.startsWith("com.elmenia")) {
			handedOn.add(intent);
			out.println("[host] handed to the system: " + intent);
			return;
		}
		Class<? extends Activity> cls;
		try {
			cls = Class.forName(name).asSubclass(Activity.class);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
		if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
			for (int i = stack.size() - 1; i >= 0; i--) {
				if (stack.get(i).get().getClass() == cls) {
					while (stack.size() > i) {
						stack.get(stack.size() - 1).get().finish();
						remove(stack.size() - 1);
					}
					break;
				}
			}
		}
		if (!stack.isEmpty() && !top().isFinishing()) {
			// The covered activity is paused and stopped before the new one is created, whereas
			// Android stops it only after the new one has resumed.
			stack.get(stack.size() - 1).pause().stop();
		}
		stack.add(Robolectric.buildActivity(cls, intent).setup());
	}

	private void remove(int i) {
		ActivityController<? extends Activity> controller = stack.remove(i);
		boolean wasTop = i == stack.size();
		if (wasTop) {
			controller.pause();
		}
		controller.stop().destroy();
		if (wasTop && !stack.isEmpty() && !top().isFinishing()) {
			stack.get(stack.size() - 1).restart().resume();
		}
	}

	private void startService(Intent intent) {
		String name = intent.getComponent().getClassName();
		ServiceController<? extends Service> controller = services.get(name);
		try {
			if (controller == null) {
				controller = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
				services.put(name, controller);
			}
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
		// startId is always 1 and flags always 0, whereas Android counts startId up with each
		// start of the same service.
		controller.get().onStartCommand(intent, 0, 1);
	}

	private boolean stopService(String name) {
		ServiceController<? extends Service> controller = services.remove(name);
		if (controller != null) {
			controller.destroy();
		}
		return controller != null;
	}

	/** The box goes online or offline, and Android tells the app so. */
	public void network(boolean online) {
		ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(manager).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_ETHERNET, 0, true, NetworkInfo.State.CONNECTED)
				: null);
		// The broadcast carries no extras, unlike Android's, which tell among other things whether
		// there is no connectivity; the network given here is always ethernet.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	/** The dialogs that show, the top one last. */
	public List<Dialog> dialogs() {
		List<Dialog> showing = new ArrayList<Dialog>();
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing()) {
				showing.add(dialog);
			}
		}
		return showing;
	}

	public Dialog dialog() {
		List<Dialog> showing = dialogs();
		return showing.isEmpty() ? null : showing.get(showing.size() - 1);
	}

	public void key(int code) {
		Dialog dialog = dialog();
		for (int action : new int[] { KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP }) {
			KeyEvent event = new KeyEvent(action, code);
			if (dialog != null) {
				dialog.dispatchKeyEvent(event);
			} else {
				top().dispatchKeyEvent(event);
			}
		}
	}

	public View find(String idName) {
		int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
		Dialog dialog = dialog();
		View view = dialog == null ? null : dialog.findViewById(id);
		return view != null ? view : top().findViewById(id);
	}

	/** One line of the remote's input. */
	public void command(String line) {
		String[] words = line.trim().split("\\s+", 2);
		String arg = words.length > 1 ? words[1] : "";
		switch (words[0]) {
		case "up": key(KeyEvent.KEYCODE_DPAD_UP); break;
		case "down": key(KeyEvent.KEYCODE_DPAD_DOWN); break;
		case "left": key(KeyEvent.KEYCODE_DPAD_LEFT); break;
		case "right": key(KeyEvent.KEYCODE_DPAD_RIGHT); break;
		case "enter": key(KeyEvent.KEYCODE_ENTER); break;
		case "back": key(KeyEvent.KEYCODE_BACK); break;
		case "home":
			// Home only sends this broadcast; Android would also send the app to the background,
			// pausing and stopping its top activity.
			app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
			break;
		case "click": {
			String[] parts = arg.split("\\s+");
			View view = find(parts[0]);
			if (view != null && !(view.isShown() && view.isEnabled() && (view.isClickable() || view instanceof AdapterView))) {
				out.println("[host] " + parts[0] + " can't be pressed: it is hidden, disabled or not clickable");
			} else if (view instanceof AdapterView && parts.length > 1) {
				AdapterView<?> list = (AdapterView<?>) view;
				int position = Integer.parseInt(parts[1]);
				list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position,
						list.getItemIdAtPosition(position));
			} else if (view != null) {
				view.performClick();
			} else {
				out.println("[host] no view " + arg);
			}
			break;
		}
		case "type": {
			View focus = top().getCurrentFocus();
			EditText edit = focus instanceof EditText ? (EditText) focus : firstEditText(top().getWindow().getDecorView());
			if (edit != null) {
				edit.setText(arg);
			}
			break;
		}
		case "ok":
		case "cancel": {
			Dialog dialog = dialog();
			View button = null;
			if (dialog instanceof AlertDialog) {
				AlertDialog alert = (AlertDialog) dialog;
				button = words[0].equals("ok") ? alert.getButton(AlertDialog.BUTTON_POSITIVE)
						: alert.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility() == View.VISIBLE
								? alert.getButton(AlertDialog.BUTTON_NEGATIVE) : alert.getButton(AlertDialog.BUTTON_NEUTRAL);
			}
			if (button != null && button.getVisibility() == View.VISIBLE) {
				button.performClick();
			} else if (dialog != null && words[0].equals("cancel")) {
				// no cancel button: what the remote's back key does on the dialog
				key(KeyEvent.KEYCODE_BACK);
			} else if (dialog != null) {
				out.println("[host] the dialog has no ok button");
			}
			break;
		}
		case "offline": network(false); break;
		case "online": network(true); break;
		case "wait":
			for (int s = Integer.parseInt(arg); s > 0; s--) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
				sleep(1000);
				step();
			}
			break;
		case "": break;
		default: out.println("[host] unknown input: " + line);
		}
		pump();
	}

	/** Whether the app has killed its own process, which ends it on Android. */
	public boolean ended() {
		// Robolectric only records the kill, so the process goes on until the run loop sees this
		// and stops reading input.
		return ShadowProcess.wasKilled(android.os.Process.myPid());
	}

	private static EditText firstEditText(View view) {
		if (view instanceof EditText && view.isShown()) {
			return (EditText) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				EditText found = firstEditText(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Prints what shows, and saves a picture of it where native graphics run. */
	public void screen() {
		Activity activity = top();
		out.println("== " + (activity == null ? "(no screen)" : activity.getClass().getSimpleName()) + " ==");
		if (activity != null) {
			texts(activity.getWindow().getDecorView());
		}
		for (Dialog shown : dialogs()) {
			if (shown instanceof AlertDialog && !(shown instanceof MyProgressDialog)) {
				out.println("  [dialog] " + shadowOf((AlertDialog) shown).getTitle() + ": "
						+ shadowOf((AlertDialog) shown).getMessage());
			} else {
				out.println("  [dialog] " + shown.getClass().getSimpleName());
			}
		}
		Dialog dialog = dialog();
		int shown = shadowOf(app).getShownToasts().size();
		if (shown > toasts) {
			out.println("  [toast] " + ShadowToast.getTextOfLatestToast());
			toasts = shown;
		}
		if (activity != null) {
			picture(activity, dialog);
		}
		out.flush();
	}

	private void texts(View view) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof ImageView && ((ImageView) view).getDrawable() != null
				&& view.getWidth() == view.getRootView().getWidth()) {
			out.println("  [" + app.getResources().getResourceEntryName(view.getId()) + "] (a picture over the whole screen)");
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			String id = view.getId() > 0 ? app.getResources().getResourceEntryName(view.getId()) : "";
			out.println("  " + (id.isEmpty() ? "" : "[" + id + "] ") + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i));
			}
		}
	}

	private void picture(Activity activity, Dialog dialog) {
		try {
			View root = activity.getWindow().getDecorView();
			if (root.getWidth() == 0) {
				return;
			}
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			root.draw(canvas);
			if (dialog != null) {
				View window = dialog.getWindow().getDecorView();
				canvas.translate((root.getWidth() - window.getWidth()) / 2f, (root.getHeight() - window.getHeight()) / 2f);
				window.draw(canvas);
			}
			File file = new File("target/screens/screen-" + (++shots) + ".png");
			file.getParentFile().mkdirs();
			try (FileOutputStream png = new FileOutputStream(file)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
			}
			out.println("  (picture: " + file.getPath() + ")");
		} catch (Throwable e) {
			// no native graphics on this machine: the texts above are the screen
		}
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** The start: the backend stand-in, then the app in Robolectric, driven from standard input. */
	public static void main(String[] args) throws Exception {
		System.setProperty("java.awt.headless", "true");
		int port = new Backend("stubs/backend-data.txt").start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		Result result = JUnitCore.runClasses(Run.class);
		result.getFailures().forEach(f -> System.out.println("[host] " + f.getTrace()));
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@RunWith(RobolectricTestRunner.class)
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public static class Run {
		@Test
		public void run() throws Exception {
			Host host = new Host(System.out);
			host.start();
			host.screen();
			BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
			for (String line; (line = in.readLine()) != null;) {
				System.out.println("> " + line);
				host.command(line);
				if (host.ended()) {
					System.out.println("[host] the app has ended: it killed its own process");
					break;
				}
				host.screen();
			}
		}
	}
}
