/*
 * Builds a bottom popup with five wheels for year, month, day, hour and minute, preset from the
 * given values. It reports the selection to the registered OnScrollListener when a wheel stops
 * scrolling or the done button is tapped. dateWheel inflates the layout, sets numeric adapters and
 * start positions, and wires the listeners. The day wheel's adapter is rebuilt after scrolls so
 * its length follows getMonthDayNumber for the chosen year and month. setScrollListener must be
 * called before any wheel stops or the button is tapped, because getchooseDate calls the listener
 * directly.
 */
package com.ixtalix.activity.commontools.ui;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.ixtalix.activity.R;
import com.ixtalix.activity.commontools.App;
import com.ixtalix.activity.commontools.ui.wheelview.OnWheelScrollListener;
import com.ixtalix.activity.commontools.ui.wheelview.WheelView;
import com.ixtalix.activity.commontools.ui.wheelview.adapter.NumericWheelAdapter;

import java.util.Calendar;
import java.util.Date;

public class DateTimeFilter
{

	private int baseYear;
	private Date birthDay;
	private Date currentDate = new Date();
	private OnScrollListener scrollListener;

	public interface OnScrollListener
	{
		/** 滚轮滚动完成后触发事件 */
		public void onScrollFinish(int year, int month, int day, int hour,
				int minute);
	}
	
	/** 设置滚动监听 */
	public void setScrollListener(OnScrollListener scrollListener)
	{
		this.scrollListener = scrollListener;
	}
	
	/** 日期选择器 */
	@SuppressWarnings("static-access")
	public void dateWheel(int y, int m, int d, int h, int min, View v,
			int fromYear)
	{
		// The year wheel spans fromYear to fromYear + 1, and index i maps back to i + baseYear -
		// 1, which is fromYear + i. With fromYear = N, index 1 is N + 1.
		baseYear = fromYear + 1;
		LayoutInflater inflater = (LayoutInflater) App.getContext()
				.getSystemService(App.getContext().LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.myview_date_wheel, null);
		final WheelView yearView = (WheelView) view.findViewById(R.id.year);
		final WheelView monthView = (WheelView) view.findViewById(R.id.month);
		final WheelView dayView = (WheelView) view.findViewById(R.id.day);
		final WheelView hourView = (WheelView) view.findViewById(R.id.hour);
		final WheelView minuteView = (WheelView) view.findViewById(R.id.minute);

		ImageView successbtn = (ImageView) view.findViewById(R.id.btn_over);

		NumericWheelAdapter yearAdapter = new NumericWheelAdapter(
				App.getContext(), fromYear, baseYear);
		yearAdapter.setLabel("\u5e74");
		yearView.setViewAdapter(yearAdapter);
		NumericWheelAdapter monthAdapter = new NumericWheelAdapter(
				App.getContext(), 1, 12);
		monthView.setViewAdapter(monthAdapter);
		monthAdapter.setLabel("\u6708");

		NumericWheelAdapter hourAdapter = new NumericWheelAdapter(
				App.getContext(), 0, 23, "%02d");
		hourAdapter.setLabel("\u65f6");
		hourView.setViewAdapter(hourAdapter);

		NumericWheelAdapter minuteAdapter = new NumericWheelAdapter(
				App.getContext(), 0, 59, "%02d");
		minuteAdapter.setLabel("\u5206");
		minuteView.setViewAdapter(minuteAdapter);

		// Wheel items are zero-based indices: the year index is its offset from fromYear, and the
		// month index is m - 1.
		yearView.setCurrentItem(y - fromYear);
		monthView.setCurrentItem(m - 1);
		NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(
				App.getContext(), 1,
				getMonthDayNumber(yearView.getCurrentItem() + baseYear - 1, m - 1));
		numericWheelAdapter.setLabel("\u65e5");
		dayView.setViewAdapter(numericWheelAdapter);
		dayView.setCurrentItem(d - 1);
		// The hour and minute adapters start at 0, so their values serve directly as indices.
		hourView.setCurrentItem(h);
		minuteView.setCurrentItem(min);

		// The popup fills the screen by default through BasePopupWindow, uses the AnimBottom
		// animation style, and is shown at the bottom of v's window.
		final BasePopupWindow window = new BasePopupWindow(App.getContext(),
				view, R.style.AnimBottom);
		window.showAtLocation(v, Gravity.BOTTOM, 0, 0);
		successbtn.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				getchooseDate(yearView, monthView, dayView, hourView,
						minuteView);
				window.dismiss();
			}
		});
		OnWheelScrollListener monthScrollListener = new OnWheelScrollListener()
		{

			@Override
			public void onScrollingStarted(WheelView wheel)
			{

			}
			
			@Override
			public void onScrollingFinished(WheelView wheel)
			{
				int month = monthView.getCurrentItem();
				int dayCount = getMonthDayNumber(
						yearView.getCurrentItem() + baseYear - 1, month);
				NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(
						App.getContext(), 1, dayCount);
				numericWheelAdapter.setLabel("\u65e5");
				dayView.setViewAdapter(numericWheelAdapter);
				// If, for example, day 31 (index 30) was selected and the month changes to one
				// with 30 days, the selection clamps to index 29.
				if (dayView.getCurrentItem() >= dayCount)
				{
					dayView.setCurrentItem(dayCount - 1);
				}
				dayView.invalidate();
				getchooseDate(yearView, monthView, dayView, hourView,
						minuteView);
			}
		};
		monthView.addScrollingListener(monthScrollListener);
		OnWheelScrollListener scrollListener = new OnWheelScrollListener()
		{

			@Override
			public void onScrollingStarted(WheelView wheel)
			{

			}

			@Override
			public void onScrollingFinished(WheelView wheel)
			{
				// A year change can alter February's length, so the day adapter is rebuilt here as
				// well; this one listener also serves the day, hour and minute wheels.
				int month = monthView.getCurrentItem();
				NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(
						App.getContext(), 1, getMonthDayNumber(
								yearView.getCurrentItem() + baseYear - 1, month));
				numericWheelAdapter.setLabel("\u65e5");
				dayView.setViewAdapter(numericWheelAdapter);
				dayView.invalidate();
				getchooseDate(yearView, monthView, dayView, hourView,
						minuteView);
			}
		};
		yearView.addScrollingListener(scrollListener);
		dayView.addScrollingListener(scrollListener);
		hourView.addScrollingListener(scrollListener);
		minuteView.addScrollingListener(scrollListener);
	}

	/** @return 得到每月的天数 */
	public int getMonthDayNumber(int year, int month)
	{
		// Setting the date to 1 first stops today's day-of-month from rolling the calendar into
		// the next month before the actual maximum is read. For February in a leap year, the
		// result is 29.
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.YEAR, year);
		cal.set(Calendar.MONTH, month);
		cal.set(Calendar.DATE, 1);
		return cal.getActualMaximum(Calendar.DATE);

	}

	/** 读取各滚轮当前选中项并通知滚动监听 */
	private void getchooseDate(WheelView year, WheelView month,
			WheelView day, WheelView hour, WheelView minute)
	{
		// Converts indices back to values: year via baseYear, and month and day from zero-based to
		// one-based.
		int y = year.getCurrentItem() + baseYear - 1;
		int m = month.getCurrentItem() + 1;
		int d = day.getCurrentItem() + 1;
		int h = hour.getCurrentItem();
		int min = minute.getCurrentItem();
		getDateStr(y, m, d, h, min);
		// Reports the values as plain numbers, with the month one-based.
		scrollListener.onScrollFinish(y, m, d, h, min);
	}

	private String getDateStr(int y, int m, int d, int h, int min)
	{
		// Values are appended without zero padding, so hour 9 and minute 5 give "9:5".
		StringBuffer sb = new StringBuffer();
		sb.append(y);
		sb.append("\u5e74");
		sb.append(m);
		sb.append("\u6708");
		sb.append(d);
		sb.append("\u65e5 ");
		sb.append(h);
		sb.append(":");
		sb.append(min);

		return sb.toString();
	}
	
}
