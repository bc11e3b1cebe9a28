/*
 * Checks the calendar and list behaviour of MainActivity against served holiday files: cell
 * colours by holiday status, the list following the shown month, the today menu item, closing the
 * drawer and the sliding pane with back, switching the language to Korean, and where the ad banner
 * sits. Each test serves a file before starting the activity, and the file's first field is built
 * from MONTH or NEXT_MONTH so the holidays fall in the shown month.
 */
package com.talvotix.calendar.southkorea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Typeface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvotix.calendar.southkorea.utils.Utils;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public class CalendarTest extends AppTestCase {

	static final Calendar NEXT = Calendar.getInstance();
	static {
		// Calendar.add carries into the year, so a December start gives January of the next year.
		NEXT.add(Calendar.MONTH, 1);
	}
	static final String NEXT_MONTH = new SimpleDateFormat("yyyy-MM-").format(NEXT.getTime());

	int color(int id) {
		// Resolves a colour resource so that expected values match what the app applies.
		return activity.getResources().getColor(id);
	}

	void settle(View view) {
		// Drawer and sliding-pane moves are driven by scrollers. Fifty rounds of computeScroll
		// plus 20 ms of looper time give each move one simulated second to finish.
		for (int i = 0; i < 50; i++) {
			view.computeScroll();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
	}

	@Test
	public void calendarColoursFollowTheHolidayRules() throws Exception {
		// Day 10 has a local (2) and a national (1) line; day 11 has the same two in the opposite
		// order, showing that order does not matter. Day 12 pairs a local with an observance (0),
		// and day 13 has an observance alone. The test expects status 1 to win on its day, local
		// to beat observance, and observance alone to get its own colour.
		serve(holidaysFile(MONTH + "10\t2\tLocal\t지방", MONTH + "10\t1\tNational\t국경일",
				MONTH + "11\t1\tNational\t국경일", MONTH + "11\t2\tLocal\t지방",
				MONTH + "12\t2\tLocal\t지방", MONTH + "12\t0\tObservance\t기념일",
				MONTH + "13\t0\tObservance\t기념일"));
		startActivity();
		Map<Integer, TextView> cells = colouredCells();

		for (int day = 10; day <= 11; day++) {
			assertEquals(color(R.color.holiday), colour(cells.get(day)));
			assertEquals(color(R.color.white), cells.get(day).getCurrentTextColor());
		}
		assertEquals(color(R.color.local_holiday), colour(cells.get(12)));
		// Only checks that local-holiday text is not white; the exact colour is left open.
		assertTrue(color(R.color.white) != cells.get(12).getCurrentTextColor());
		assertEquals(color(R.color.observance), colour(cells.get(13)));
	}

	@Test
	public void listShowsTheShownMonthAndTodayComesBack() throws Exception {
		// Three holidays fall in this month and one in the next, so the list shows 3 rows. Row 0
		// (status 1) is holiday-coloured and bold, row 1 (status 2) is holiday-coloured but normal
		// weight, and row 2 (status 0) is black.
		serve(holidaysFile(MONTH + "01\t1\tNational\t국경일", MONTH + "02\t2\tLocal\t지방",
				MONTH + "03\t0\tObservance\t기념일", NEXT_MONTH + "01\t1\tNext\t다음"));
		startActivity();
		assertEquals(3, rows().size());
		assertEquals(color(R.color.holiday), row(0).getCurrentTextColor());
		assertEquals(Typeface.BOLD, row(0).getTypeface().getStyle());
		assertEquals(color(R.color.holiday), row(1).getCurrentTextColor());
		assertEquals(Typeface.NORMAL, row(1).getTypeface().getStyle());
		assertEquals(color(android.R.color.black), row(2).getCurrentTextColor());

		activity.calendarFragment.getRightArrowButton().performClick();
		waitFor(() -> rows().size() == 1);
		// A row reads as two-digit day, abbreviated month and title, so only the next-month
		// holiday is left.
		assertEquals(Arrays.asList("01 " + new SimpleDateFormat("MMM").format(NEXT.getTime()) + ": Next"), rows());

		shadowOf(activity).clickMenuItem(R.id.action_today);
		waitFor(() -> rows().size() == 3);
		// The fragment's month counts from 1 while Calendar.MONTH counts from 0, hence the +1.
		assertEquals(Calendar.getInstance().get(Calendar.MONTH) + 1, activity.calendarFragment.getMonth());
	}

	@Test
	public void drawerPanelAndBack() throws Exception {
		serve(holidaysFile(MONTH + "10\t1\tNational\t국경일"));
		startActivity();
		// The settings item toggles the right drawer: the first click opens it, the second closes
		// it, and the third opens it again so that back can close it.
		shadowOf(activity).clickMenuItem(R.id.action_settings);
		settle(activity.drawerLayout);
		assertTrue(activity.drawerLayout.isDrawerOpen(activity.rightDrawer));
		shadowOf(activity).clickMenuItem(R.id.action_settings);
		settle(activity.drawerLayout);
		assertFalse(activity.drawerLayout.isDrawerOpen(activity.rightDrawer));
		shadowOf(activity).clickMenuItem(R.id.action_settings);
		settle(activity.drawerLayout);
		activity.onBackPressed();
		settle(activity.drawerLayout);
		assertFalse(activity.drawerLayout.isDrawerOpen(activity.rightDrawer));

		// While the pane is expanded the list fills its parent. Back collapses the pane and
		// restores listHeight, and only a back press with nothing open finishes the activity.
		activity.vSliding.expandPane();
		settle(activity.vSliding);
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, activity.listView.getLayoutParams().height);
		activity.onBackPressed();
		settle(activity.vSliding);
		assertFalse(activity.vSliding.isExpanded());
		assertEquals(activity.listHeight, activity.listView.getLayoutParams().height);
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void choosingKoreanSavesItAndRestartsInKorean() throws Exception {
		serve(holidaysFile(MONTH + "10\t1\tNational\t국경일"));
		startActivity();
		assertTrue(((RadioButton) activity.findViewById(R.id.lang_en)).isChecked());
		((RadioButton) activity.findViewById(R.id.lang_ko)).performClick();
		// Runs the restart that the language choice posts. The new activity is then read back from
		// the controller.
		shadowOf(Looper.getMainLooper()).idle();
		activity = controller.get();

		assertEquals(Utils.LOCALE_KOREAN, Utils.getLanguage(activity));
		assertTrue(((RadioButton) activity.findViewById(R.id.lang_ko)).isChecked());
		// The row now uses the second title and the Korean month abbreviation.
		assertEquals(Arrays.asList("10 " + new SimpleDateFormat("MMM", Locale.KOREAN).format(new Date()) + ": 국경일"), rows());
	}

	@Test
	@Config(qualifiers = "w500dp")
	public void adBannerFitsTheScreenTopCentre() throws Exception {
		// An empty file lets the start end with no data. With a 500 dp wide screen the banner is
		// expected to be 480 by 60, at the top and centred.
		serve(holidaysFile());
		startActivity();
		View ad = activity.layoutAd.getChildAt(0);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ad.getLayoutParams();
		assertEquals(480, params.width);
		assertEquals(60, params.height);
		assertEquals(RelativeLayout.TRUE, params.getRules()[RelativeLayout.ALIGN_PARENT_TOP]);
		assertEquals(RelativeLayout.TRUE, params.getRules()[RelativeLayout.CENTER_HORIZONTAL]);
	}
}
