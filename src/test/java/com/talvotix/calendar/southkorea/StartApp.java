package com.talvotix.calendar.southkorea;

import org.junit.Test;

import java.io.File;
import java.util.Map;

import android.widget.TextView;

/**
 * Starts the app against the holiday API stand-in, serving the file named by -Dholidays,
 * and prints what the screen shows once the download has ended.
 */
public class StartApp extends AppTestCase {

	@Test
	public void start() throws Exception {
		// Without -Dholidays, this reads stubs/api/holidays.tsv relative to the working directory.
		serve(new File(System.getProperty("holidays", "stubs/api/holidays.tsv")));
		startActivity();
		System.out.println("Month: " + activity.calendarFragment.getMonthTitleTextView().getText());
		for (Map.Entry<Integer, TextView> cell : colouredCells().entrySet())
			System.out.printf("Cell %d: background #%06X, text #%06X%n", cell.getKey(),
					colour(cell.getValue()) & 0xFFFFFF, cell.getValue().getCurrentTextColor() & 0xFFFFFF);
		for (String row : rows())
			System.out.println("Row: " + row);
		if (progressText() != null)
			System.out.println("Progress: " + progressText());
	}
}
