package com.selverio.hellogoldcoastapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selverio.hellogoldcoastapp.R;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Cells of a 7-column month grid, Sunday first: blank cells up to the 1st, then the day numbers.
 * Days listed by setItems show date_icon.
 */
public class CalendarAdapter extends BaseAdapter {

	private Context context;
	// The caller's calendar: refreshDays reads whatever month it holds at that time.
	private Calendar month;
	private ArrayList<String> items = new ArrayList<String>();
	private String[] days;

	public CalendarAdapter(Context context, Calendar month) {
		this.context = context;
		this.month = month;
		refreshDays();
	}

	/**
	 * Days with events, as text ("04" or "4").
	 */
	public void setItems(ArrayList<String> items) {
		this.items = items;
	}

	public void refreshDays() {
		Calendar first = (Calendar) month.clone();
		first.set(Calendar.DAY_OF_MONTH, 1);
		int blanks = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		days = new String[blanks + first.getActualMaximum(Calendar.DAY_OF_MONTH)];
		for (int i = 0; i < days.length; i++) {
			days[i] = i < blanks ? "" : Integer.toString(i - blanks + 1);
		}
	}

	@Override
	public int getCount() {
		return days.length;
	}

	@Override
	public Object getItem(int position) {
		return days[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null)
			v = LayoutInflater.from(context).inflate(R.layout.calendar_item, parent, false);

		String day = days[position];
		((TextView) v.findViewById(R.id.date)).setText(day);
		v.findViewById(R.id.date_icon).setVisibility(
				hasEvent(day) ? View.VISIBLE : View.INVISIBLE);
		return v;
	}

	private boolean hasEvent(String day) {
		if (day.equals(""))
			return false;
		for (String item : items) {
			if (Integer.parseInt(item.trim()) == Integer.parseInt(day))
				return true;
		}
		return false;
	}
}
