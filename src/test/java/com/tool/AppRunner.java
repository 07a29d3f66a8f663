package com.tool;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.util.Pair;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.VideoView;

import com.manager.EyeDeviceManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.jcodec.common.io.ByteBufferSeekableByteChannel;
import org.jcodec.containers.mp4.demuxer.MP4Demuxer;
import org.junit.rules.TestRule;
import org.junit.runner.Description;
import org.junit.runners.model.Statement;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowVideoView;

/**
 * Plays the part of the phone's system for the start and the tests: launches the manifest's launcher,
 * starts each activity and service the app asks for (pausing the activity it comes up over until that one is on
 * top again, and handing back an activity's result), runs the main
 * looper and the app's timers on, plays media, and reports the screen on show. As a test's rule it also runs
 * the cloud and push server stand-ins, emptied, for each test, and afterwards destroys the activities and
 * services, stops the app's heartbeat and empties its device lists.
 */
public class AppRunner implements TestRule {
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
	private final boolean print;
	private final List<String> held = new ArrayList<>();
	private final List<Intent> heldStarts = new ArrayList<>();
	private final List<Intent> otherApps = new ArrayList<>();
	private final Set<View> prepared = new HashSet<>();
	private final Map<Activity, Activity> resultTo = new HashMap<>();
	private Pair<Integer, Boolean> joinedByApp;
	private final Set<Activity> pausedToFinish = new HashSet<>();
	/** The activities another came up over: paused, and resumed when they are on top again. */
	private final Set<Activity> covered = new HashSet<>();

	public AppRunner(boolean print) {
		this.print = print;
	}

	/**
	 * The phone's media player: each video the app hands a VideoView is fetched (a URL on this machine, or a file),
	 * its MP4 length read, and the view told it is prepared.
	 */
	private void prepareVideos(View v) {
		if (v instanceof VideoView && shadowOf((VideoView) v).getVideoURIString() != null && prepared.add(v)) {
			ShadowVideoView video = shadowOf((VideoView) v);
			String where = video.getVideoURIString();
			try (InputStream in = where.startsWith("http") ? new URL(where).openStream() : new FileInputStream(where)) {
				byte[] mp4 = in.readAllBytes();
				MP4Demuxer demuxer = MP4Demuxer.createMP4Demuxer(new ByteBufferSeekableByteChannel(ByteBuffer.wrap(mp4), mp4.length));
				video.setDuration((int) (demuxer.getVideoTrack().getMeta().getTotalDuration() * 1000));
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			if (video.getOnPreparedListener() != null) {
				video.getOnPreparedListener().onPrepared(null);
			}
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			prepareVideos(((ViewGroup) v).getChildAt(i));
		}
	}

	/** Starts the launcher activity of the manifest, as a tap on the app's icon does. */
	public Activity launch() {
		Intent main = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		return start(main);
	}

	public Activity start(Intent intent) {
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
			stack.add(c);
			show(c.get());
			return c.get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Leaves the activities of this class unstarted when the app asks for them; their intents go to heldStarts(). */
	public AppRunner hold(Class<? extends Activity> cls) {
		held.add(cls.getName());
		return this;
	}

	public List<Intent> heldStarts() {
		return heldStarts;
	}

	/** The intents the app sent to other apps (no component), in order. */
	public List<Intent> otherApps() {
		return otherApps;
	}

	/** The phone's Wi-Fi: the networks in range (2.4 GHz, WPA2) and the one it has joined. */
	public AppRunner wifi(String joined, String... inRange) {
		List<ScanResult> results = new ArrayList<>();
		for (int i = 0; i < inRange.length; i++) {
			results.add(ShadowScanResult.newInstance(inRange[i], "02:00:00:00:00:0" + i, "[WPA2-PSK-CCMP][ESS]", -50 - 5 * i,
					2412 + 5 * i));
		}
		shadowOf(wifiManager()).setScanResults(results);
		return join(joined);
	}

	/**
	 * The phone joins the network, as the user does in the Wi-Fi settings: it gets an address there (192.168.1.100;
	 * nothing is sent to it) and takes the network's router (an access point here on this machine) as its gateway,
	 * and the system tells the apps that the Wi-Fi is connected.
	 */
	public AppRunner join(String ssid) {
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID(ssid);
		try {
			shadowOf(info).setInetAddress(InetAddress.getByAddress(new byte[] { (byte) 192, (byte) 168, 1, 100 }));
		} catch (UnknownHostException e) {
			throw new IllegalStateException(e);
		}
		shadowOf(wifiManager()).setConnectionInfo(info);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
				true, NetworkInfo.State.CONNECTED);
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		DhcpInfo dhcp = new DhcpInfo();
		dhcp.gateway = 0x0100007F; // 127.0.0.1, low byte first
		shadowOf(wifiManager()).setDhcpInfo(dhcp);
		Intent changed = new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		changed.putExtra(WifiManager.EXTRA_NETWORK_INFO, wifi);
		RuntimeEnvironment.getApplication().sendBroadcast(changed);
		return this;
	}

	/** Joins the network the app last enabled (WifiManager.enableNetwork), when it is in range. */
	private void followWifi() {
		Pair<Integer, Boolean> enabled = shadowOf(wifiManager()).getLastEnabledNetwork();
		if (enabled == null || enabled == joinedByApp) {
			return;
		}
		joinedByApp = enabled;
		WifiConfiguration c = shadowOf(wifiManager()).getWifiConfiguration(enabled.first);
		String ssid = c == null || c.SSID == null ? "" : c.SSID.replaceAll("^\"|\"$", "");
		for (ScanResult r : wifiManager().getScanResults()) {
			if (r.SSID.equals(ssid)) {
				join(ssid);
				return;
			}
		}
	}

	private static WifiManager wifiManager() {
		return (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
	}

	/** Reports the phone's external storage mounted, with its Download folder, as on a phone with its storage in place. */
	public AppRunner mountStorage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS).mkdirs();
		return this;
	}

	/** Runs the main looper for the given time, in steps, starting every activity the app asks for. */
	public Activity run(Duration time) {
		long steps = Math.max(1, time.toMillis() / 100);
		for (long i = 0; i < steps; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			followWifi();
			followServices();
			followStarts();
			endFinished();
			if (current() != null) {
				prepareVideos(current().getWindow().getDecorView());
			}
			try {
				Thread.sleep(2);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		return current();
	}

	/**
	 * Runs the app in step with the wall clock (the stand-in server and cameras answer in real time) until the
	 * condition holds or the time is up; tells whether it held.
	 */
	public boolean await(BooleanSupplier condition, Duration limit) {
		for (long t = 0; !condition.getAsBoolean(); t += 100) {
			if (t > limit.toMillis()) {
				return false;
			}
			run(Duration.ofMillis(100));
			try {
				Thread.sleep(98);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		return true;
	}

	@Override
	public Statement apply(Statement base, Description description) {
		return new Statement() {
			@Override
			public void evaluate() throws Throwable {
				cloud.CloudServer.start();
				cloud.CloudServer.reset();
				cloud.PushServer.start();
				cloud.PushServer.reset();
				// the screen refreshes as the clock goes on, not ahead of it (a running animation would run the clock out)
				ShadowChoreographer.setPaused(true);
				try {
					base.evaluate();
				} finally {
					close();
					com.util.ServerHeartBitManger.stop();
					// the app's process ends with the test: its device lists and its HTTP client (whose request queue
					// caches in the test's files) go with it
					EyeDeviceManager.getInstance()._clearAll();
					EyeDeviceManager.getInstance()._clear();
					Field http = com.util.HttpUtils.class.getDeclaredField("mInstance");
					http.setAccessible(true);
					http.set(null, null);
				}
			}
		};
	}

	/** Destroys the activities started here, so that none stays subscribed to the app's events after a test. */
	public void close() {
		for (ServiceController<? extends Service> c : services.values()) {
			c.destroy();
		}
		services.clear();
		for (int i = stack.size() - 1; i >= 0; i--) {
			if (!stack.get(i).get().isDestroyed()) {
				(covered.remove(stack.get(i).get()) ? stack.get(i) : stack.get(i).pause()).stop().destroy();
			}
		}
	}

	/** Runs on until an activity of the given class is on show, or the app's time is up. */
	public <T extends Activity> T runUntil(Class<T> cls, Duration limit) {
		for (long t = 0; t <= limit.toMillis(); t += 100) {
			Activity a = current();
			if (cls.isInstance(a)) {
				return cls.cast(a);
			}
			run(Duration.ofMillis(100));
		}
		return null;
	}

	/** Starts each service the app asks for (for an implicit intent, the manifest's service that takes it). */
	private void followServices() {
		Intent next;
		while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			ResolveInfo found = RuntimeEnvironment.getApplication().getPackageManager().resolveService(next, 0);
			if (found == null) {
				continue;
			}
			ServiceController<? extends Service> c = services.get(found.serviceInfo.name);
			try {
				if (c == null) {
					@SuppressWarnings("unchecked")
					Class<? extends Service> cls = (Class<? extends Service>) Class.forName(found.serviceInfo.name);
					c = Robolectric.buildService(cls, next).create();
					services.put(found.serviceInfo.name, c);
				}
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
			c.withIntent(next).startCommand(0, 1);
		}
	}

	private void followStarts() {
		Intent next;
		while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			Activity caller = current();
			boolean forResult = false;
			if (caller != null) {
				ShadowActivity.IntentForResult r = shadowOf(caller).peekNextStartedActivityForResult();
				forResult = r != null && r.intent.filterEquals(next) && shadowOf(caller).getNextStartedActivityForResult() != null;
			}
			if (next.getComponent() == null) {
				otherApps.add(next);
				continue;
			}
			if (held.contains(next.getComponent().getClassName())) {
				heldStarts.add(next);
				continue;
			}
			if (clearTop(next)) {
				continue;
			}
			// an activity that finishes as it starts another is paused before the other comes up, as on a phone
			for (ActivityController<? extends Activity> c : stack) {
				if (c.get().isFinishing() && !c.get().isDestroyed() && pausedToFinish.add(c.get())) {
					c.pause();
				}
			}
			Activity under = current();
			if (under != null && covered.add(under)) {
				controller(under).pause();
			}
			Activity started = start(next);
			if (forResult) {
				resultTo.put(started, caller);
			}
		}
	}

	/**
	 * FLAG_ACTIVITY_CLEAR_TOP with the activity already open: the ones above it finish; with FLAG_ACTIVITY_SINGLE_TOP
	 * it is paused, takes the intent (onNewIntent) and resumes, else it finishes too and a new one starts. An
	 * activity of launch mode singleTask is treated as both flags. Tells whether it stayed.
	 */
	private boolean clearTop(Intent next) {
		boolean singleTask;
		try {
			singleTask = next.getComponent() != null && RuntimeEnvironment.getApplication().getPackageManager()
					.getActivityInfo(next.getComponent(), 0).launchMode == ActivityInfo.LAUNCH_SINGLE_TASK;
		} catch (PackageManager.NameNotFoundException e) {
			singleTask = false;
		}
		if (!singleTask && (next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) == 0) {
			return false;
		}
		for (int i = stack.size() - 1; i >= 0; i--) {
			Activity a = stack.get(i).get();
			if (!a.isFinishing() && !a.isDestroyed() && a.getClass().getName().equals(next.getComponent().getClassName())) {
				for (int j = stack.size() - 1; j > i; j--) {
					stack.get(j).get().finish();
				}
				if (singleTask || (next.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) {
					(covered.remove(a) ? stack.get(i) : stack.get(i).pause()).newIntent(next).resume();
					return true;
				}
				a.finish();
				return false;
			}
		}
		return false;
	}

	/**
	 * Pauses, stops and destroys each activity that has finished, as the system does once it leaves the screen, and
	 * hands its result to the activity that started it for one.
	 */
	private void endFinished() {
		for (ActivityController<? extends Activity> c : stack) {
			if (c.get().isFinishing() && !c.get().isDestroyed()) {
				if (!pausedToFinish.remove(c.get()) && !covered.remove(c.get())) {
					c.pause();
				}
				c.stop().destroy();
				Activity to = resultTo.remove(c.get());
				if (to != null && !to.isDestroyed()) {
					shadowOf(to).receiveResult(c.get().getIntent(), shadowOf(c.get()).getResultCode(),
							shadowOf(c.get()).getResultIntent());
				}
			}
		}
		Activity top = current();
		if (top != null && covered.remove(top)) {
			controller(top).resume();
		}
	}

	private ActivityController<? extends Activity> controller(Activity a) {
		for (ActivityController<? extends Activity> c : stack) {
			if (c.get() == a) {
				return c;
			}
		}
		throw new IllegalStateException(a + " not started here");
	}

	/** Types into the field as a user does: it takes the focus (only an editable field does), then the text. */
	public static void type(View field, String text) {
		assertTrue("cannot type into " + field, field instanceof EditText && field.requestFocus());
		((EditText) field).setText(text);
	}

	/** The top activity that has not finished. */
	public Activity current() {
		for (int i = stack.size() - 1; i >= 0; i--) {
			Activity a = stack.get(i).get();
			if (!a.isFinishing() && !a.isDestroyed()) {
				return a;
			}
		}
		return null;
	}

	private void show(Activity a) {
		if (print) {
			System.out.println("== screen: " + a.getClass().getSimpleName());
			for (String t : texts(a)) {
				System.out.println("   " + t);
			}
		}
	}

	/** The texts and hints shown on the activity's window, in view order. */
	public static List<String> texts(Activity a) {
		List<String> out = new ArrayList<>();
		collect(a.getWindow().getDecorView(), out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			TextView t = (TextView) v;
			String s = t.getText().toString();
			if (s.isEmpty() && v instanceof EditText && t.getHint() != null) {
				s = "[" + t.getHint() + "]";
			}
			if (!s.isEmpty()) {
				out.add(s);
			}
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), out);
			}
		}
	}

	/** Draws the activity's window at a phone's size into a PNG file. */
	public static void snapshot(Activity a, File png) throws Exception {
		View root = a.getWindow().getDecorView();
		int w = 720, h = 1280;
		root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, w, h);
		Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bmp));
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** Brings up the surface of each SurfaceView under v at the view's size, as the system does once the window shows. */
	public static void showSurfaces(View v) {
		if (v instanceof SurfaceView) {
			shadowOf((SurfaceView) v).getFakeSurfaceHolder().emitSurfaceChanged(PixelFormat.RGB_565,
					Math.max(v.getWidth(), 1), Math.max(v.getHeight(), 1));
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				showSurfaces(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
