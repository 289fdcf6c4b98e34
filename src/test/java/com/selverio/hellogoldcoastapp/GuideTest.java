/*
 * Walks from the launcher to the category list and into one category's results, checking the rows,
 * the search filter and the intents that taps start. rows reads one TextView from each list child.
 * check compares an intent's target class and its string extras, given as name/value pairs.
 */
package com.selverio.hellogoldcoastapp;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selverio.feed.AppHost;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class GuideTest extends AppTestBase {

	static List<String> rows(ListView lv, int id) throws Exception {
		AppHost.settle();
		List<String> l = new ArrayList<String>();
		// Only children the list has laid out are read, so rows off screen are not included.
		// Settling first lets the adapter's last change be drawn.
		for (int i = 0; i < lv.getChildCount(); i++)
			l.add(((TextView) lv.getChildAt(i).findViewById(id)).getText().toString());
		return l;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void check(Intent i, Class<?> type, String... extras) {
		assertEquals(type.getName(), i.getComponent().getClassName());
		// The extras alternate name and value, for example "permalink", "eat-drink".
		for (int k = 0; k < extras.length; k += 2)
			assertEquals(extras[k + 1], i.getStringExtra(extras[k]));
	}

	/** Launcher → categories (only posted_phone=Y); a tap opens that category's results. */
	static Activity guide() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Starts from the launcher intent the package manager reports, so the test begins at the
		// activity the manifest marks as the launcher.
		Activity g = follow(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		ListView lv = ((GuideActivity) g).getListView();
		assertEquals(Arrays.asList("Eat & Drink", "Places to Stay"), rows(lv, R.id.title));
		clickRow(lv, 0);
		return g;
	}

	@Test
	public void categories() throws Exception {
		Activity g = guide();
		check(started(g), GuideResultActivity.class, "permalink", "eat-drink", "category", "Eat & Drink");
	}

	/** Results of the tapped category (show_in_phone_app=Y), search by name, tap, Back. */
	@Test
	public void resultsWithSearch() throws Exception {
		Activity r = follow(started(guide()));
		assertEquals("Eat & Drink", text(r, R.id.header));
		assertEquals(Arrays.asList("Surfside Cafe", "Harbour Grill"), rows((ListView) r.findViewById(R.id.list), R.id.name));
		// substring in a word, case ignored, no match, empty restores all
		String[][] cases = { { "rBOU", "Harbour Grill" }, { "SURF", "Surfside Cafe" }, { "owl" },
				{ "", "Surfside Cafe", "Harbour Grill" }, { "grill", "Harbour Grill" } };
		for (String[] c : cases)
			search(r, c[0], Arrays.copyOfRange(c, 1, c.length));
		// a tap on the filtered list opens the advertiser shown in that row
		clickRow((ListView) r.findViewById(R.id.list), 0);
		// After the last search, "grill", the first row is the second advertiser, so the intent
		// carries ad id 102 rather than 101.
		check(started(r), GuideResultDetailsActivity.class, "ad_id", "102", "category", "Eat & Drink",
				"permalink", "eat-drink");
		// Back on the results screen starts the category list again.
		r.onBackPressed();
		check(started(r), GuideActivity.class);
	}

	private static void search(Activity r, String text, String... expect) throws Exception {
		((EditText) r.findViewById(R.id.searchText)).setText(text);
		ListView lv = (ListView) r.findViewById(R.id.list);
		List<String> want = Arrays.asList(expect);
		// Polls up to 50 times, settling on each pass, until the rows match. The assertion after
		// the loop then reports any mismatch, with the search text as its message.
		for (int i = 0; i < 50 && !rows(lv, R.id.name).equals(want); i++)
			; // the filter runs on its own thread
		assertEquals(text, want, rows(lv, R.id.name));
	}
}
