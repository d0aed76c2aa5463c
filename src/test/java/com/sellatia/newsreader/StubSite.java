/*
 * Launches a local server script on the port taken from the app's site URL setting, and lets tests
 * drive main-looper work to completion. start probes the port first, so repeated calls reuse a
 * server that is already running.
 */
package com.sellatia.newsreader;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.Socket;
import java.util.function.BooleanSupplier;

/**
 * Starts the stand-in news site (stubs/serve.sh) on the port of R.string.site_url, and waits
 * for work that the app's loaders post to the main looper.
 */
public class StubSite {

	/** The site's base address, as the app's setting gives it. */
	public static String url(String path) {
		return RuntimeEnvironment.getApplication().getString(R.string.site_url) + path;
	}

	public static synchronized void start() throws Exception {
		int port = Uri.parse(url("")).getPort();
		if (reachable(port)) {
			return;
		}
		final Process server = new ProcessBuilder("bash", "stubs/serve.sh", String.valueOf(port))
				.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		// The hook destroys the child process when the JVM exits, so the server does not outlive
		// the test run.
		Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
		// Polls up to 100 times at 100 ms, about ten seconds, and stops as soon as a connection
		// succeeds.
		for (int i = 0; i < 100 && !reachable(port); i++) {
			Thread.sleep(100);
		}
	}

	private static boolean reachable(int port) {
		// Any successful connect counts as reachable, and try-with-resources closes the probe
		// socket at once.
		try (Socket s = new Socket("localhost", port)) {
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/** Runs the main looper until done holds; fails after 20 seconds. */
	public static void idleUntil(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			// Runs the tasks already queued on the main looper; the sleep gives background threads
			// time to post their results.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}
}
