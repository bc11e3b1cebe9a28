/*
 * Backs a ListView with one month's holidays, one row per holiday showing day, month and title.
 * The list is kept by reference rather than copied, so its owner clears or refills it and then
 * calls notifyDataSetChanged. The title comes from getTitle2 when the saved language is Korean and
 * from getTitle otherwise, while status sets colour and weight.
 */
package com.talvotix.calendar.southkorea;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talvotix.calendar.southkorea.db.Holiday;
import com.talvotix.calendar.southkorea.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class HolidayListAdapter extends BaseAdapter {

	Context ctx;
	LayoutInflater inflater;
	List<Holiday> listHolidayInMonth;
	SimpleDateFormat sdf;

	public HolidayListAdapter(Context context, List<Holiday> list) {
		ctx = context;
		inflater = LayoutInflater.from(ctx);
		listHolidayInMonth = list;
		// Two-digit day then abbreviated month name, in the default locale. MainActivity sets that
		// locale before it creates the adapter, so month names follow the chosen language.
		sdf = new SimpleDateFormat("dd MMM", Locale.getDefault());
	}

	@Override
	public int getCount() {
		return listHolidayInMonth.size();
	}

	@Override
	public Holiday getItem(int position) {
		return listHolidayInMonth.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the holiday's own id, so ids follow records rather than positions.
		return listHolidayInMonth.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = inflater.inflate(R.layout.row_holiday, null);
		TextView tvDate = (TextView) v.findViewById(R.id.tv_date);
		String title;
		Holiday holiday = getItem(position);
		if (Utils.getLanguage(ctx).equals(Utils.LOCALE_KOREAN))
			title = holiday.getTitle2();
		else
			title = holiday.getTitle();

		tvDate.setText(sdf.format(holiday.getDate()) + ": " + title);

		// Status 1 and 2 both get the holiday colour, but only status 1 is bold, so the two still
		// differ in the list; any other status is plain black.
		if (holiday.getStatus() == 1 || holiday.getStatus() == 2)
			tvDate.setTextColor(ctx.getResources().getColor(R.color.holiday));
		else
			tvDate.setTextColor(ctx.getResources().getColor(
					android.R.color.black));

		if (holiday.getStatus() == 1)
			tvDate.setTypeface(Typeface.DEFAULT_BOLD);
		else
			tvDate.setTypeface(Typeface.DEFAULT);

		return v;
	}

}
