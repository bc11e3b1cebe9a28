/*
 * Base for Robolectric tests that write a holidays file, serve it from a local HolidayApiServer,
 * point Utils.API_HOST at that server and start MainActivity. After that, the helpers read back
 * what the screen shows: the progress message, the list rows and the coloured cells of the shown
 * month. serve must run before startActivity so that the download the activity starts on launch
 * reaches this server. The After method stops any server a test started.
 */
package com.talvotix.calendar.southkorea;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.roomorama.caldroid.CaldroidGridAdapter;
import com.talvotix.calendar.southkorea.utils.Utils;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import holidayapi.HolidayApiServer;
import hirondelle.date4j.DateTime;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TreeMap;
import java.util.function.BooleanSupplier;

/** Starts the app against the holiday API stand-in and reads what its screen shows. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	/**
	 * Appending a two-digit day gives a date in the current month, in the form the holidays file
	 * takes as its first field. The value is computed once, when the class loads.
	 */
	static final String MONTH = new SimpleDateFormat("yyyy-MM-").format(new Date());
	static final String MONTH_NAME = new SimpleDateFormat("MMM").format(new Date());

	HolidayApiServer server;
	ActivityController<MainActivity> controller;
	MainActivity activity;

	/**
	 * Each argument becomes one line of the file. With no arguments the file is empty, and the
	 * server answers with an empty data array and no error.
	 */
	static File holidaysFile(String... lines) throws IOException {
		File file = File.createTempFile("holidays", ".tsv");
		file.deleteOnExit();
		Files.write(file.toPath(), Arrays.asList(lines));
		return file;
	}

	void serve(File holidays) throws IOException {
		server = new HolidayApiServer(holidays);
		Utils.API_HOST = server.address();
	}

	void startActivity() throws InterruptedException {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		// Returns once data has loaded or a message (an error) shows, or after about 10 seconds
		// (200 tries of 50 ms).
		waitFor(() -> !activity.isDataEmpty || progressText() != null);
	}

	/**
	 * Sleeps in real time because the server answers on its own threads, then runs whatever has
	 * been posted to the main looper. After 200 tries it returns without failing, so the caller's
	 * asserts report what went wrong.
	 */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean())
				return;
		}
	}

	String progressText() {
		// Index 1 is the message view, because of the order in which MyProgressView adds its
		// children. The method returns null unless both the panel and the message are visible.
		TextView message = (TextView) activity.myProgressView.getChildAt(1);
		return activity.myProgressView.getVisibility() == View.VISIBLE
				&& message.getVisibility() == View.VISIBLE ? message.getText().toString() : null;
	}

	TextView row(int position) {
		return (TextView) activity.listView.getAdapter().getView(position, null, activity.listView);
	}

	List<String> rows() {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < activity.listView.getAdapter().getCount(); i++)
			rows.add(row(i).getText().toString());
		return rows;
	}

	/** The shown month's date cells that have a background colour, by day. */
	TreeMap<Integer, TextView> colouredCells() {
		TreeMap<Integer, TextView> cells = new TreeMap<Integer, TextView>();
		int month = activity.calendarFragment.getMonth();
		for (CaldroidGridAdapter adapter : activity.calendarFragment.getDatePagerAdapters()) {
			// The pager keeps adapters for neighbouring months as well. Cell 15 lies in the grid's
			// third row, which is taken to be in the adapter's own month, so this skips the
			// adapters of other months.
			if (adapter.getDatetimeList().get(15).getMonth() != month)
				continue;
			for (int i = 0; i < adapter.getCount(); i++) {
				DateTime date = adapter.getDatetimeList().get(i);
				View cell = adapter.getView(i, null, null);
				// Leading and trailing cells from other months are skipped. Only cells whose
				// background is a plain colour are kept.
				if (date.getMonth() == month && cell.getBackground() instanceof ColorDrawable)
					cells.put(date.getDay(), (TextView) cell);
			}
		}
		return cells;
	}

	static int colour(TextView cell) {
		return ((ColorDrawable) cell.getBackground()).getColor();
	}

	@After
	public void stopServer() {
		// Stays null when a test never called serve.
		if (server != null)
			server.stop();
	}
}
