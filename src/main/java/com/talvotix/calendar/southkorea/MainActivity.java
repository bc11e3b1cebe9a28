/*
 * Shows a month calendar with holidays coloured by status, a sliding panel listing the visible
 * month's holidays, a language drawer and a banner ad. onCreate applies the saved language, builds
 * the views and calendar, fills them from the local holiday table if it has rows, and then starts
 * an API call in every case. The isDataEmpty flag ties the parts together: while it is true, the
 * progress view follows the call, month changes and the today action do nothing, and the first
 * successful result fills the calendar. Holiday data is read through the DAO that MainApplication
 * opens, and listHolidayInMonth is shared with the adapter and refilled for each month.
 */
package com.talvotix.calendar.southkorea;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.millennialmedia.android.MMAdView;
import com.millennialmedia.android.MMRequest;
import com.millennialmedia.android.MMSDK;
import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidListener;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.talvotix.calendar.southkorea.apis.GetHolidayApi;
import com.talvotix.calendar.southkorea.db.Holiday;
import com.talvotix.calendar.southkorea.db.HolidayDao;
import com.talvotix.calendar.southkorea.utils.MyProgressView;
import com.talvotix.calendar.southkorea.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class MainActivity extends ActionBarActivity {

	GetHolidayApi getHolidayApi;

	ViewGroup vContainer;
	SlidingUpPanelLayout vSliding;
	LinearLayout layoutSlide;
	ListView listView;
	DrawerLayout drawerLayout;
	View rightDrawer;
	MyProgressView myProgressView;
	RelativeLayout layoutAd;

	CaldroidFragment calendarFragment;

	HolidayListAdapter adapter;

	/**
	 * Both are set once in the delayed layout step. spaceHeight is the room left below the
	 * calendar and becomes the collapsed panel height; listHeight is that value minus 30dp in
	 * pixels.
	 */
	int spaceHeight;
	int listHeight;

	/**
	 * Set in initCalendarData and read by the today action. It stays null until data loads, which
	 * is why that action also checks isDataEmpty.
	 */
	Calendar calNow;
	List<Holiday> listHolidayInMonth = new ArrayList<Holiday>();

	/**
	 * Stays true until holidays exist, either found in the database at start or delivered by the
	 * first successful API call. It gates the progress display, month list loading and the today
	 * action.
	 */
	boolean isDataEmpty = true;

	/* Millennial Media Ad.. */
	private static final int IAB_LEADERBOARD_WIDTH = 728; // dp
	private static final int IAB_LEADERBOARD_HEIGHT = 90; // dp
	private static final int MED_BANNER_WIDTH = 480; // dp
	private static final int MED_BANNER_HEIGHT = 60; // dp
	private static final int BANNER_AD_WIDTH = 320; // dp
	private static final int BANNER_AD_HEIGHT = 50; // dp

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView so layouts and strings inflate in the saved language.
		initLocale();

		setContentView(R.layout.activity_main);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setCustomView(R.layout.actionbar_home);

		vContainer = (ViewGroup) findViewById(R.id.container);
		vSliding = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
		layoutSlide = (LinearLayout) findViewById(R.id.layout_slide);
		listView = (ListView) findViewById(R.id.list);
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		rightDrawer = findViewById(R.id.right_drawer);
		myProgressView = (MyProgressView) findViewById(R.id.progressview);
		layoutAd = (RelativeLayout) findViewById(R.id.layout_ad);

		RadioGroup radioLanguage = (RadioGroup) rightDrawer;
		// The initial check is made before the listener is attached, so it neither saves nor
		// recreates.
		radioLanguage.check(Utils.getLanguage(this).equals(Utils.LOCALE_KOREAN) ? R.id.lang_ko : R.id.lang_en);
		radioLanguage.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				Utils.saveLanguage(MainActivity.this, checkedId == R.id.lang_ko ? Utils.LOCALE_KOREAN : Utils.LOCALE_ENGLISH);
				// recreate reruns onCreate, whose initLocale call applies the newly saved
				// language.
				recreate();
			}
		});

		if (vSliding != null) {
			vSliding.setPanelSlideListener(panelSlideListener);
		}

		// Runs before setAdapter. If the layout has no ad container, initAd adds one as a list
		// header, and older ListView versions accept headers only before an adapter is set.
		initAd();

		adapter = new HolidayListAdapter(this, listHolidayInMonth);
		listView.setAdapter(adapter);
		if (calendarFragment == null)
			initCalendarFragment();

		// Rows already stored let the calendar show at once without waiting for the network; the
		// API call below still runs.
		if (MainApplication.getHolidayDao().count() > 0) {
			isDataEmpty = false;
			initCalendarData();
		}

		getHolidayApi = new GetHolidayApi(this, getHolidayListener);
		getHolidayApi.callApi();
		// Retry repeats the same call, and its listener shows progress or an error only while
		// isDataEmpty holds.
		myProgressView.setRetryClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getHolidayApi.callApi();

			}
		});
	}

	// returns true if (adWidth * density) pixels fits within the current
	// devices screen
	// width
	protected boolean canFit(final int adWidth) {
		// Example: at density 2.0 a 728dp ad needs 1456px, so on a 1080px-wide screen this returns
		// false.
		int adWidthPixels = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, adWidth, getResources()
						.getDisplayMetrics());
		DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
		int screenWidthPixels = displaymetrics.widthPixels;
		return screenWidthPixels >= adWidthPixels;
	}

	// initialize MMAdView
	private void initAd() {
		int adWidth = BANNER_AD_WIDTH, adHeight = BANNER_AD_HEIGHT;
		// Tries sizes from widest down, 728x90, then 480x60, else the 320x50 default. In the
		// 1080px, density 2.0 example, 480dp needs 960px and fits, so the 480x60 banner is used.
		if (canFit(IAB_LEADERBOARD_WIDTH)) {
			adWidth = IAB_LEADERBOARD_WIDTH;
			adHeight = IAB_LEADERBOARD_HEIGHT;
		} else if (canFit(MED_BANNER_WIDTH)) {
			adWidth = MED_BANNER_WIDTH;
			adHeight = MED_BANNER_HEIGHT;
		}

		MMAdView adView = new MMAdView(this);
		adView.setApid(Utils.MM_AD_ID);
		MMRequest request = new MMRequest();
		adView.setMMRequest(request);
		adView.setId(MMSDK.getDefaultAdId());
		adView.setWidth(adWidth);
		adView.setHeight(adHeight);

		// The ad view takes sizes in dp but layout params need pixels, so the same sizes are
		// converted here.
		int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				adWidth, getResources().getDisplayMetrics());
		int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				adHeight, getResources().getDisplayMetrics());

		// Set the ad to be aligned in the top center of the parent.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				width, height);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		adView.setLayoutParams(params);

		if (layoutAd == null) {
			layoutAd = new RelativeLayout(this);
			listView.addHeaderView(layoutAd);
		}

		layoutAd.addView(adView);

		// The first ad is requested only after the view is attached to its container.
		adView.getAd();
	}

	private void initLocale() {
		Configuration config = getBaseContext().getResources()
				.getConfiguration();

		String lang = Utils.getLanguage(this);
		// With no saved language the system locale is kept.
		if (lang != null) {
			Locale locale = new Locale(lang);
			Locale.setDefault(locale);
			config.locale = locale;
			getBaseContext()
					.getResources()
					.updateConfiguration(config,
							getBaseContext().getResources().getDisplayMetrics());
		}
	}

	private void initCalendarFragment() {
		calendarFragment = new CaldroidFragment();

		Bundle args = new Bundle();
		Calendar cal = Calendar.getInstance();
		// Calendar.MONTH is 0-based but the fragment is given a 1-based month, the same convention
		// onChangeMonth passes back into initList.
		args.putInt(CaldroidFragment.MONTH, cal.get(Calendar.MONTH) + 1);
		args.putInt(CaldroidFragment.YEAR, cal.get(Calendar.YEAR));
		calendarFragment.setArguments(args);

		calendarFragment.setCaldroidListener(caldroidListener);

		FragmentTransaction t = getSupportFragmentManager().beginTransaction();
		t.replace(R.id.container, calendarFragment);
		t.commit();

		// initializing sliding layout by post delay
		if (vSliding != null) {
			// Measured heights are zero until layout has run, so sizing waits 200ms after the
			// transaction. The slide layout then shrinks by 45dp in pixels and the list is set to
			// listHeight.
			vContainer.postDelayed(new Runnable() {
				@Override
				public void run() {
					float density = getResources().getDisplayMetrics().density;

					spaceHeight = layoutSlide.getMeasuredHeight()
							- vContainer.getMeasuredHeight();
					listHeight = spaceHeight - (int) (30 * density);
					vSliding.setPanelHeight(spaceHeight);
					layoutSlide
							.setLayoutParams(new SlidingUpPanelLayout.LayoutParams(
									ViewGroup.LayoutParams.MATCH_PARENT, layoutSlide
											.getMeasuredHeight()
											- (int) (45 * density)));
					listView.setLayoutParams(new LinearLayout.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT, listHeight));
				}
			}, 200);
		}
	}

	/**
	 * Builds one background colour per date with priority status 1, then status 2, then any other,
	 * whatever order the rows load in. Status 1 always overwrites, status 2 overwrites anything
	 * but the holiday colour, and other statuses only fill dates with no colour yet. Only status 1
	 * dates get white text. It then lists the current month.
	 */
	private void initCalendarData() {
		HashMap<Date, Integer> dateColor = new HashMap<Date, Integer>();
		HashMap<Date, Integer> dateTextColor = new HashMap<Date, Integer>();
		List<Holiday> holidays = MainApplication.getHolidayDao().loadAll();
		for (int i = 0; i < holidays.size(); i++) {
			Holiday holiday = holidays.get(i);
			if (holiday.getStatus() == 1) {
				// 공휴일 표시
				dateColor.put(holiday.getDate(), R.color.holiday);
				dateTextColor.put(holiday.getDate(), R.color.white);
			} else if (holiday.getStatus() == 2) {
				// 지방공휴일 표시
				if (dateColor.get(holiday.getDate()) == null
						|| dateColor.get(holiday.getDate()) != R.color.holiday)
					dateColor.put(holiday.getDate(), R.color.local_holiday);
			} else {
				if (!dateColor.containsKey(holiday.getDate()))
					dateColor.put(holiday.getDate(), R.color.observance);
			}
		}
		// Each coloured date gets its background resource; dates absent from the map keep the
		// fragment's default.
		for (Date date : dateColor.keySet())
			calendarFragment.setBackgroundDrawableForDate(getResources().getDrawable(dateColor.get(date)), date);
		calendarFragment.setTextColorForDates(dateTextColor);
		calendarFragment.refreshView();

		calNow = Calendar.getInstance();
		initList(calNow.get(Calendar.MONTH) + 1, calNow.get(Calendar.YEAR));

	}

	private void initListViewHeight() {
		// When expanded the list takes the measured listHeight; when collapsed it fills its
		// parent. notifyDataSetChanged makes it redraw at the new size.
		if (vSliding.isExpanded()) {
			listView.setLayoutParams(new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, listHeight));
		} else {
			listView.setLayoutParams(new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		adapter.notifyDataSetChanged();
	}

	// month is 1-based
	private void initList(int month, int year) {
		// The query runs from the last second of the previous month to the last second of this
		// one. Example: month 3 sets Calendar index 2, which is day 1 of month 3 at 00:00:00, and
		// minus one second gives the last second of month 2. calAfter sets index 3, day 1 of month
		// 4, and minus one second gives the last second of month 3. For month 12, index 12 rolls
		// over into January of the next year.
		Calendar calBefore = Calendar.getInstance();
		calBefore.set(year, month - 1, 1, 0, 0, 0);
		calBefore.add(Calendar.SECOND, -1);
		Calendar calAfter = Calendar.getInstance();
		calAfter.set(year, month, 1, 0, 0, 0);
		calAfter.add(Calendar.SECOND, -1);

		// Clears and refills the list the adapter holds instead of replacing it, so the adapter
		// sees the new rows.
		listHolidayInMonth.clear();
		List<Holiday> listTemp = MainApplication
				.getHolidayDao()
				.queryBuilder()
				.where(HolidayDao.Properties.Date.between(
						calBefore.getTime(), calAfter.getTime())).list();
		listHolidayInMonth.addAll(listTemp);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onBackPressed() {
		// Back closes the drawer first, then collapses an expanded panel, and only then leaves the
		// activity.
		if (drawerLayout.isDrawerOpen(rightDrawer)) {
			toggleDrawer();
		} else if (vSliding != null && vSliding.isExpanded()) {
			vSliding.collapsePane();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		boolean result = false;
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			result = true;
			toggleDrawer();
		} else if (id == R.id.action_today) {
			result = true;
			// calNow is set only once data exists, so the isDataEmpty check also keeps this from
			// reading a null calNow.
			if (calendarFragment != null && !isDataEmpty)
				calendarFragment.moveToDate(calNow.getTime());
		} else {
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	private void toggleDrawer() {
		if (drawerLayout.isDrawerOpen(rightDrawer)) {
			drawerLayout.closeDrawer(rightDrawer);
		} else {
			drawerLayout.openDrawer(rightDrawer);
		}
	}

	/**
	 * Panel listener
	 */
	private SlidingUpPanelLayout.PanelSlideListener panelSlideListener = new SlidingUpPanelLayout.PanelSlideListener() {

		@Override
		public void onPanelSlide(View panel, float slideOffset) {

		}

		@Override
		public void onPanelCollapsed(View panel) {
			initListViewHeight();
		}

		@Override
		public void onPanelExpanded(View panel) {
			initListViewHeight();
		}

		@Override
		public void onPanelAnchored(View panel) {

		}

	};

	/**
	 * Calendar fragment listener
	 */
	private CaldroidListener caldroidListener = new CaldroidListener() {

		@Override
		public void onSelectDate(Date date, View view) {
		}

		@Override
		public void onChangeMonth(int month, int year) {
			// Months browsed before any data exists leave the list empty; initCalendarData later
			// fills the current month.
			if (!isDataEmpty)
				initList(month, year);
		}

	};

	/**
	 * API listener
	 */
	private GetHolidayApi.ApiResultListener getHolidayListener = new GetHolidayApi.ApiResultListener() {

		@Override
		public void onApiResultError(String errorMessage) {
			// Once data is shown, later API errors leave the screen unchanged.
			if (isDataEmpty)
				myProgressView.stopAndError(errorMessage, true);
		}

		@Override
		public void onApiPreCall() {
			if (isDataEmpty)
				myProgressView.startProgress();
		}

		@Override
		public void onApiResultOk(List<Holiday> list) {
			// Only the first success fills the calendar, and initCalendarData reads holidays from
			// the DAO rather than from the list argument.
			if (isDataEmpty) {
				isDataEmpty = false;
				myProgressView.stopAndGone();
				initCalendarData();
			}
		}

	};

}
