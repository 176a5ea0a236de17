/*
 * Shows six WheelView columns for year, month, day, hour, minute and second, each filled by a
 * NumericAdapter, and hides any column whose pattern letter is absent from the format string. The
 * constructor builds the views and then seeds every wheel from the current time. Year and month
 * changes call updateDays so the day wheel's length tracks the chosen month. On the sure button
 * the wheel indexes are turned back into a Calendar and formatted with the same pattern for the
 * listener.
 */
package com.gardevio.bgms_p.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.gardevio.bgms_p.R;
import com.gardevio.bgms_p.common.widget.adapter.WheelAdapter;
import com.gardevio.bgms_p.common.widget.listener.OnWheelChangedListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 时间选择对话框：年、月、日、时、分、秒六个滚轮，只显示日期格式中有的项。确定后按该格式回调选中的时间。
 */
public class TimeDialog extends Dialog implements View.OnClickListener {

	/**
	 * Year wheel index 0 is this year, so year = START_YEAR + index; 2024 sits at index 124.
	 */
	private static final int START_YEAR = 1900;
	private static final int END_YEAR = 2100;

	// 各滚轮对应的日期格式字母，依次为年、月、日、时、分、秒
	private static final String[] FORMAT_LETTERS = {"y", "M", "d", "H", "m", "s"};

	private String mFormat;
	private OnGetDateListener onGetDateListener;
	private WheelView mYearWv;
	private WheelView mMonthWv;
	private WheelView mDayWv;
	private WheelView mHourWv;
	private WheelView mMinuteWv;
	private WheelView mSecondWv;
	private WheelView[] mWheels;

	/**
	 * @param format 回调的时间格式，如"yyyy/MM/dd"、"yyyy/MM/dd HH:mm"
	 */
	public TimeDialog(Context context, OnGetDateListener onGetDateListener, String format) {
		super(context, R.style.timeDialogTheme);
		this.onGetDateListener = onGetDateListener;
		this.mFormat = format;
		initView();
		// Passing the full letter count means visibility is decided by the format alone.
		setDateFormatCount(Calendar.getInstance(), FORMAT_LETTERS.length);
	}

	private void initView() {
		setContentView(R.layout.dialog_time);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mYearWv = (WheelView) findViewById(R.id.time_dialog_year_wv);
		mMonthWv = (WheelView) findViewById(R.id.time_dialog_month_wv);
		mDayWv = (WheelView) findViewById(R.id.time_dialog_day_wv);
		mHourWv = (WheelView) findViewById(R.id.time_dialog_hour_wv);
		mMinuteWv = (WheelView) findViewById(R.id.time_dialog_minute_wv);
		mSecondWv = (WheelView) findViewById(R.id.time_dialog_second_wv);
		mWheels = new WheelView[]{mYearWv, mMonthWv, mDayWv, mHourWv, mMinuteWv, mSecondWv};

		mYearWv.setAdapter(new NumericAdapter(START_YEAR, END_YEAR, "%d年"));
		mMonthWv.setAdapter(new NumericAdapter(1, 12, "%02d月"));
		mDayWv.setAdapter(new NumericAdapter(1, 31, "%02d日"));
		mHourWv.setAdapter(new NumericAdapter(0, 23, "%02d时"));
		mMinuteWv.setAdapter(new NumericAdapter(0, 59, "%02d分"));
		mSecondWv.setAdapter(new NumericAdapter(0, 59, "%02d秒"));
		// The loop starts at 1 so the year wheel stays non-cyclic and cannot wrap from 2100 back
		// to 1900.
		for (int i = 1; i < mWheels.length; i++) {
			mWheels[i].setCyclic(true);
		}

		// 年或月改变时更新当月的天数
		OnWheelChangedListener dateChangedListener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateDays();
			}
		};
		mYearWv.addChangingListener(dateChangedListener);
		mMonthWv.addChangingListener(dateChangedListener);

		findViewById(R.id.time_dialog_sure_tv).setOnClickListener(this);
		findViewById(R.id.time_dialog_cancel_tv).setOnClickListener(this);
	}

	/**
	 * 设置初始时间和显示的滚轮数
	 *
	 * @param calendar 滚轮初始显示的时间
	 * @param count    最多显示的项数，按年、月、日、时、分、秒的顺序；日期格式中没有的项不显示
	 */
	public void setDateFormatCount(Calendar calendar, int count) {
		for (int i = 0; i < mWheels.length; i++) {
			// Matching is case-sensitive, so "M" selects the month and "m" the minute. With
			// "yyyy/MM/dd" the last three wheels are hidden.
			boolean show = i < count && mFormat.contains(FORMAT_LETTERS[i]);
			mWheels[i].setVisibility(show ? View.VISIBLE : View.GONE);
		}
		// The year is clamped because the non-cyclic year wheel ignores an out-of-range index;
		// 2150 becomes 2100, which is item 200.
		int year = Math.min(Math.max(calendar.get(Calendar.YEAR), START_YEAR), END_YEAR);
		mYearWv.setCurrentItem(year - START_YEAR);
		mMonthWv.setCurrentItem(calendar.get(Calendar.MONTH));
		// This runs before the day is set because the day wheel is cyclic: setting index 30 (the
		// 31st) on a 28-item adapter would wrap to index 2, the 3rd. The listener alone is not
		// enough, since it fires only when the month index actually changes.
		updateDays();
		mDayWv.setCurrentItem(calendar.get(Calendar.DAY_OF_MONTH) - 1);
		mHourWv.setCurrentItem(calendar.get(Calendar.HOUR_OF_DAY));
		mMinuteWv.setCurrentItem(calendar.get(Calendar.MINUTE));
		mSecondWv.setCurrentItem(calendar.get(Calendar.SECOND));
	}

	// 日滚轮的天数跟随选中的年月，原来选的日超过当月天数时改为最后一天
	private void updateDays() {
		Calendar calendar = Calendar.getInstance();
		// Clearing drops the current time fields so only the year, the month and day 1 define the
		// date; February 2024 gives a maximum of 29.
		calendar.clear();
		calendar.set(START_YEAR + mYearWv.getCurrentItem(), mMonthWv.getCurrentItem(), 1);
		int maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		// The adapter is replaced only when the length differs, because setAdapter resets the
		// scroll offset and requests layout.
		if (mDayWv.getAdapter().getItemsCount() != maxDay) {
			mDayWv.setAdapter(new NumericAdapter(1, maxDay, "%02d日"));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.time_dialog_sure_tv:
			Calendar calendar = Calendar.getInstance();
			// Month indexes are already zero-based like Calendar.MONTH, while the day index needs
			// one added.
			calendar.set(START_YEAR + mYearWv.getCurrentItem(), mMonthWv.getCurrentItem(),
					mDayWv.getCurrentItem() + 1, mHourWv.getCurrentItem(),
					mMinuteWv.getCurrentItem(), mSecondWv.getCurrentItem());
			dismiss();
			if (onGetDateListener != null) {
				onGetDateListener.onGetDateListener(new SimpleDateFormat(mFormat).format(calendar.getTime()));
			}
			break;
		case R.id.time_dialog_cancel_tv:
			dismiss();
			break;
		default:
			break;
		}
	}

	public interface OnGetDateListener {
		void onGetDateListener(String date);
	}

	/**
	 * 从min到max的整数，按format显示
	 */
	private static class NumericAdapter implements WheelAdapter {
		private int min;
		private int max;
		private String format;

		NumericAdapter(int min, int max, String format) {
			this.min = min;
			this.max = max;
			this.format = format;
		}

		@Override
		public String getItem(int index) {
			return String.format(format, min + index);
		}

		@Override
		public int getItemsCount() {
			return max - min + 1;
		}

		@Override
		public int getMaximumLength() {
			// The last item is taken as the longest label, for example "2100年" gives 5.
			return getItem(getItemsCount() - 1).length();
		}
	}
}
