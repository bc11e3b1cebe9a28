package com.talvotix.calendar.southkorea;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Arrays;

public class MainActivityTest extends AppTestCase {

	@Test
	public void startDownloadsAndShowsHolidays() throws Exception {
		serve(holidaysFile(MONTH + "10\t1\tNational\t국경일", "2001-01-01\t1\tOld\t옛날"));
		startActivity();

		assertEquals(2, MainApplication.getHolidayDao().count());
		assertEquals(Arrays.asList("10 " + MONTH_NAME + ": National"), rows());
		assertEquals(activity.getResources().getColor(R.color.holiday), colour(colouredCells().get(10)));
	}
}
