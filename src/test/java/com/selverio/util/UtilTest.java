/*
 * Checks XMLParser against the local feed server and Utils.convertTime on three times.
 */
package com.selverio.util;

import static org.junit.Assert.*;

import com.selverio.feed.FeedServer;

import java.net.ServerSocket;

import org.apache.http.conn.HttpHostConnectException;
import org.junit.Test;
import org.w3c.dom.Element;

public class UtilTest {

	@Test
	public void xmlParserReadsFeedAndReportsFailures() throws Exception {
		FeedServer.ensureStarted();
		XMLParser parser = new XMLParser();
		String xml = parser.getXmlFromUrl("http://www.cityguide.example/mobile/php/index_wip2.php?action=get_listing_category");
		Element item = (Element) parser.getDomElement(xml).getElementsByTagName("item").item(1);
		assertEquals("stay", parser.getValue(item, "permalink"));
		assertEquals("Places+to+Stay", parser.getValue(item, "category"));
		assertEquals("", parser.getValue(item, "missing"));
		// A path with no resource gives null: an error status or a failed read is not thrown.
		assertNull(parser.getXmlFromUrl("http://www.cityguide.example/mobile/images/none.png"));
		// Binding port 0 takes a free port; closing it leaves nothing listening, so the connection
		// is refused and getXmlFromUrl throws.
		ServerSocket socket = new ServerSocket(0);
		socket.close();
		try {
			parser.getXmlFromUrl("http://127.0.0.1:" + socket.getLocalPort() + "/");
			fail();
		} catch (HttpHostConnectException expected) {
		}
	}

	@Test
	public void convertTimeGivesTwelveHourClock() {
		// Midnight and noon are the edge cases of the h:mm a pattern: 00:05 gives 12:05 AM, 12:00
		// gives 12:00 PM.
		String[][] cases = {{"18:30:00", "6:30 PM"}, {"00:05", "12:05 AM"}, {"12:00", "12:00 PM"}};
		for (String[] c : cases)
			assertEquals(c[1], Utils.convertTime(c[0]));
	}
}
