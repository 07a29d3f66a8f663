package com.tool;

import android.app.Activity;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start on the stand-in phone (README: "Start the app"): AppApplication, then the launcher
 * activity; the main looper and the timers run on, each screen reached is printed with its texts, and
 * the screen on show at the end is saved as target/screen.png. Not one of the tests: surefire runs it
 * only when asked by name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
	@Test
	public void start() throws Exception {
		cloud.CloudServer.start();
		cloud.PushServer.start();
		AppRunner phone = new AppRunner(true);
		phone.launch();
		Activity last = phone.run(Duration.ofSeconds(Long.getLong("start.seconds", 25)));
		File png = new File("target/screen.png");
		AppRunner.snapshot(last, png);
		System.out.println("== saved " + png.getPath() + " (" + last.getClass().getSimpleName() + ")");
	}
}
