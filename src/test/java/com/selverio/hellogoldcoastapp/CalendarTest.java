/*
 * Drives the month calendar screen against the feed. It renders the day grid and compares it with
 * an expected grid built from the calendar's own arithmetic. It taps a day to list that day's
 * events, saves one favourite twice and pages between months. It also checks the
 * unreachable-server path, and the adapter alone on fixed dates. Each grid is flattened into one
 * string of bar-separated cells, so a whole month compares in a single assertion.
 */
package com.selverio.hellogoldcoastapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selverio.feed.AppHost;
import com.selverio.hellogoldcoastapp.adapter.CalendarAdapter;
import com.selverio.hellogoldcoastapp.dao.DatabaseHandler;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class CalendarTest extends AppTestBase {

	private static CalendarActivity open() throws Exception {
		// The assertions below use the current month, not the month of the date extra. The
		// three-second idle runs delayed main-thread posts in virtual time, and settle then waits
		// for the work that idle started.
		CalendarActivity a = start(CalendarActivity.class, new Intent().putExtra("date", "2012-9-4"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // CalendarInit, after the download
		AppHost.settle();
		return a;
	}

	/** Cells as "text|", a marked day as "text*|". */
	private static String cells(ListAdapter a, ViewGroup parent) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < a.getCount(); i++) {
			View v = a.getView(i, null, parent);
			s.append(((TextView) v.findViewById(R.id.date)).getText())
					.append(v.findViewById(R.id.date_icon).getVisibility() == View.VISIBLE ? "*|" : "|");
		}
		return s.toString();
	}

	/**
	 * Builds the string cells would give for a month: a bare bar for each leading blank, then each
	 * day number, starred when it is listed in marked. For example, expect(2, 3, 2) gives
	 * "||1|2*|3|".
	 */
	private static String expect(int blanks, int days, Integer... marked) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < blanks; i++)
			s.append('|');
		for (int d = 1; d <= days; d++)
			s.append(d).append(Arrays.asList(marked).contains(d) ? "*|" : "|");
		return s.toString();
	}

	private static String expect(Calendar c, Integer... marked) {
		// Moving c to the 1st makes DAY_OF_WEEK count the leading blanks, since Sunday is 1: a
		// month that starts on a Saturday (7) gets 6 blanks. This changes the caller's calendar,
		// and the day tap below relies on that.
		c.set(Calendar.DAY_OF_MONTH, 1);
		return expect(c.get(Calendar.DAY_OF_WEEK) - 1, c.getActualMaximum(Calendar.DAY_OF_MONTH), marked);
	}

	private static void check(CalendarActivity a, Calendar c, Integer... marked) {
		GridView g = (GridView) a.findViewById(R.id.gridView);
		assertEquals(DateFormat.format("MMMM yyyy", c), ((TextView) a.findViewById(R.id.title)).getText().toString());
		assertEquals(expect(c, marked), cells(g.getAdapter(), g));
	}

	@Test
	public void monthGridListsDayEventsAndSavesFavourite() throws Exception {
		CalendarActivity a = open();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		Calendar c = Calendar.getInstance();
		check(a, c, 4, 15);
		GridView g = (GridView) a.findViewById(R.id.gridView);
		// A day's cell index is blanks plus day minus one. With DAY_OF_WEEK - 1 blanks, day 4 sits
		// at DAY_OF_WEEK + 2.
		shadowOf(g).performItemClick(c.get(Calendar.DAY_OF_WEEK) + 2); // c is on the 1st now
		AppHost.settle();
		ListView list = (ListView) a.findViewById(R.id.listEvents);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Farmers Market", list.getAdapter().getItem(0));
		String date = "\n\nDate: " + DateFormat.format("yyyy-MM", c) + "-04\nTime: ";
		clickRow(list, 1);
		assertEquals("Free jazz as the sun goes down." + date + "6:30 PM\nPlace: Broadbeach Mall", alertMessage());
		clickRow(list, 0);
		assertEquals("Local produce and crafts." + date + "7:00 AM to 12:00 PM\nPlace: Carrara Markets", alertMessage());
		// The first save succeeds and the second is refused. After each one, the store holds
		// exactly one favourite event and the badge reads 1.
		String[] answers = { "Event added successfully on your favourites.", "Event already saved. Please try again." };
		for (String answer : answers) {
			clickRow(list, 0);
			// Here the negative button is the one that saves the event.
			alert().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
			AppHost.settle();
			assertEquals(answer, alertMessage());
			assertEquals("Farmers Market", new DatabaseHandler(a).getFavoriteEvents().get(0).getTitle());
			assertEquals(1, new DatabaseHandler(a).getFavoriteEvents().size());
			assertEquals("1", FavoritesTest.badge(a));
		}
		// The click handlers are called directly with a null view. Next month marks only the 12th,
		// and going back restores the 4th and the 15th.
		a.next(null);
		AppHost.settle();
		Calendar n = Calendar.getInstance();
		n.add(Calendar.MONTH, 1);
		check(a, n, 12);
		a.previous(null);
		AppHost.settle();
		check(a, Calendar.getInstance(), 4, 15);
	}

	@Test
	public void unreachableServerDismissesSpinnerAndAlerts() throws Exception {
		// The proxy port is opened and closed at once, so connecting to it is refused. The old
		// value is restored in finally so that later tests still reach the feed.
		String port = System.getProperty("http.proxyPort");
		ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		closed.close();
		System.setProperty("http.proxyPort", Integer.toString(closed.getLocalPort()));
		try {
			open();
		} finally {
			System.setProperty("http.proxyPort", port);
		}
		// Every progress dialog that was shown must be dismissed, not only the last one.
		for (Object d : ShadowDialog.getShownDialogs())
			if (d instanceof ProgressDialog)
				assertFalse(((ProgressDialog) d).isShowing());
		assertEquals("Internet Connection not found! Please try again.", alertMessage());
	}

	@Test
	public void adapterLaysOutMonthFromSundayAndMarksDays() {
		Calendar c = new GregorianCalendar(2024, Calendar.JUNE, 20); // 1 June 2024 is a Saturday
		CalendarAdapter a = new CalendarAdapter(RuntimeEnvironment.getApplication(), c);
		GridView g = new GridView(RuntimeEnvironment.getApplication());
		// Marked days are two-digit strings. The 30 checks the last cell of a 30-day month.
		a.setItems(new ArrayList<String>(Arrays.asList("04", "30")));
		assertEquals(expect(6, 30, 4, 30), cells(a, g));
		// Only the month changes, so the marked set carries over: the 4th stays starred, and there
		// is no 30th in a 29-day month.
		c.set(Calendar.MONTH, Calendar.FEBRUARY); // leap February starts on a Thursday
		a.refreshDays();
		assertEquals(expect(4, 29, 4), cells(a, g));
	}
}
