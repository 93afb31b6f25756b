package com.meldavik.pelcomobile;

import static org.junit.Assert.fail;

import android.content.Context;
import android.os.Looper;

import com.meldavik.pelcomobile.preference.PreferenceManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * What the tests share: the stand-in server of stubs/ (started once per test JVM, on this machine
 * only), the first-start tutorial marked as seen, and a wait that lets the main looper run while the
 * app's background threads work.
 */
public class AppTestSupport {

	public static final String USER = "admin";
	public static final String PASSWORD = "admin";

	private static Process server;
	private static int port;

	/** Starts stubs/StandInServer.java on 127.0.0.1 with its default settings and gives its port. */
	public static synchronized int standInPort() throws Exception {
		if (server == null) {
			server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
					"stubs/StandInServer.java", "0", "stubs/standin.properties").redirectErrorStream(true).start();
			Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
			String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
			port = Integer.parseInt(line.substring(line.lastIndexOf(':') + 1).trim());
		}
		return port;
	}

	/** Marks the tutorial as seen, as MobileTutorial does, so that CameraScreen starts at once. */
	public static void tutorialSeen() {
		RuntimeEnvironment.getApplication()
				.getSharedPreferences(PreferenceManager.ISharedPreferenceValues.SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE)
				.edit().putBoolean(PreferenceManager.ISharedPreferenceValues.SHARED_PREFERENCE_HELP_KEY, false).commit();
	}

	/** Runs the main looper (and its clock) until the condition holds, for at most the given time. */
	public static void waitFor(String what, long millis, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + millis;
		while (true) {
			Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}
}
