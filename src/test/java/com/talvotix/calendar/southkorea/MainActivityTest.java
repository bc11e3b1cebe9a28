/*
 * Checks how MainActivity downloads, stores and shows holidays, and how it reports failures. On a
 * first start, errors show in the progress panel with a retry button, and each retry sends one
 * more request. When holidays are already stored, they show at once, and a failed or empty answer
 * changes neither the screen nor the store.
 */
package com.talvotix.calendar.southkorea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;

import com.sun.net.httpserver.HttpServer;
import com.talvotix.calendar.southkorea.utils.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.Arrays;

public class MainActivityTest extends AppTestCase {

	static final String NATIONAL = MONTH + "10\t1\tNational\t국경일";

	@Test
	public void startDownloadsAndShowsHolidays() throws Exception {
		// Both lines are stored, but the list shows only the line from the current month.
		serve(holidaysFile(NATIONAL, "2001-01-01\t1\tOld\t옛날"));
		startActivity();

		assertEquals(2, MainApplication.getHolidayDao().count());
		assertEquals(Arrays.asList("10 " + MONTH_NAME + ": National"), rows());
		assertEquals(activity.getResources().getColor(R.color.holiday), colour(colouredCells().get(10)));
	}

	@Test
	public void failuresShowTheirMessageAndRetryCallsAgain() throws Exception {
		// Nothing is expected to listen on port 1, so the first request fails with a network
		// error.
		Utils.API_HOST = "http://127.0.0.1:1";
		startActivity();
		assertEquals("network error", progressText());

		// The file does not exist, so the server answers with error true and a message naming the
		// file.
		serve(new File("missing.tsv"));
		View retry = activity.myProgressView.getChildAt(2);
		retry.performClick();
		waitFor(() -> progressText() != null && server.requests == 1);
		assertEquals("Cannot read the holidays file missing.tsv", progressText());
		assertEquals(View.VISIBLE, retry.getVisibility());
		assertEquals(0, MainApplication.getHolidayDao().count());

		// The server reads the file on every request, so the next retry gets this data.
		server.holidays = holidaysFile(NATIONAL);
		retry.performClick();
		waitFor(() -> !activity.isDataEmpty);
		assertEquals(2, server.requests);
		assertEquals(View.GONE, activity.myProgressView.getVisibility());
		assertEquals(Arrays.asList("10 " + MONTH_NAME + ": National"), rows());
	}

	@Test
	public void storedHolidaysShowAtOnceAndFailuresStaySilent() throws Exception {
		serve(holidaysFile(NATIONAL));
		startActivity();
		server.stop();
		serve(new File("missing.tsv"));

		// A fresh activity shows the stored holiday before any answer arrives. The failing answer
		// must then leave no message and no panel, and the store must be unchanged.
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(Arrays.asList("10 " + MONTH_NAME + ": National"), rows());
		waitFor(() -> server.requests == 1);
		Thread.sleep(500);
		// A single pass that sleeps 50 ms and idles the looper once, so results posted late still
		// get to run.
		waitFor(() -> true);
		assertNull(progressText());
		assertEquals(View.GONE, activity.myProgressView.getVisibility());
		assertEquals(1, MainApplication.getHolidayDao().count());

		int[] answers = {0};
		HttpServer noData = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		noData.createContext("/", exchange -> {
			answers[0]++;
			// The 15-byte length matches the body. The answer carries no data array, and the
			// stored holiday must survive it.
			exchange.sendResponseHeaders(200, 15);
			exchange.getResponseBody().write("{\"error\":false}".getBytes());
			exchange.close();
		});
		noData.start();
		Utils.API_HOST = "http://127.0.0.1:" + noData.getAddress().getPort();
		for (int start = 1; start <= 2; start++) {
			activity = Robolectric.buildActivity(MainActivity.class).setup().get();
			// Copied into an effectively final local so the lambda can use it. Each start is
			// expected to add exactly one request.
			int requests = start;
			waitFor(() -> answers[0] == requests);
			Thread.sleep(500);
			waitFor(() -> true);
		}
		noData.stop(0);
		assertEquals(2, answers[0]);
		assertEquals(Arrays.asList("10 " + MONTH_NAME + ": National"), rows());
		assertEquals(1, MainApplication.getHolidayDao().count());
	}
}
