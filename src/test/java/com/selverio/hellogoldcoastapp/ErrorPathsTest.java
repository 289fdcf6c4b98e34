/*
 * Checks the two ways the screens report a lost network. With no active network at all, the
 * category list shows a short alert. With a proxy that accepts connections and drops them
 * unanswered, the category list and a results list both show the retry message and get no adapter.
 */
package com.selverio.hellogoldcoastapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ListView;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ErrorPathsTest extends AppTestBase {

	@Test
	public void noNetworkSaysNotFound() throws Exception {
		// With no active network info the message lacks "Please try again.", which sets this path
		// apart from a failed request.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		start(GuideActivity.class, null);
		assertEquals("Internet Connection not found!", alertMessage());
	}

	@Test
	public void unreachableServerSaysTryAgain() throws Exception {
		// a server on this machine that takes each connection and drops it unanswered
		final ServerSocket dropper = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		Thread drop = new Thread() {
			public void run() {
				try {
					while (true)
						dropper.accept().close();
				} catch (IOException e) {
				}
			}
		};
		// A daemon thread, so its endless accept loop never keeps the test JVM alive. Closing the
		// socket in finally ends that loop through the IOException.
		drop.setDaemon(true);
		drop.start();
		String port = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", Integer.toString(dropper.getLocalPort()));
		try {
			Activity guide = start(GuideActivity.class, null);
			assertEquals("Internet Connection not found! Please try again.", alertMessage());
			assertNull(((GuideActivity) guide).getListAdapter());
			Intent in = new Intent().putExtra("permalink", "eat-drink").putExtra("category", "Eat & Drink");
			Activity result = start(GuideResultActivity.class, in);
			assertEquals("Internet Connection not found! Please try again.", alertMessage());
			assertNull(((ListView) result.findViewById(R.id.list)).getAdapter());
		} finally {
			System.setProperty("http.proxyPort", port);
			dropper.close();
		}
	}
}
