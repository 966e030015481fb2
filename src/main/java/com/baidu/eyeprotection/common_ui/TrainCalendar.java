/*
 * Horizontal day strip. Each CalendarEntry is shown as a column one seventh of the view wide,
 * holding its date and a bar whose height grows with its duration, above a baseline and a labelled
 * goal line painted in draw. setEntries pads the list with three empty days at each end, builds a
 * fresh layout manager and adapter, and selects the last real day. The selected position,
 * currentIndex, is the fourth visible column. TrainCalendarTouchListener attaches
 * CalendarScrollListener on touch; after a scroll it snaps and updates currentIndex, and binding
 * that position records branchTop and notifies the DateChangeListener.
 */
package com.baidu.eyeprotection.common_ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.eyeprotection.R;
import com.baidu.eyeprotection.core.AppUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TrainCalendar extends RecyclerView {

	protected CalendarScrollListener scrollListener;
	private String label;
	private int bottomOffset;
	private int lineOffset;
	private int maxBranchHeight;
	private int minBranchHeight;
	private int labelPadding;
	/**
	 * A duration equal to this value makes a bar exactly lineOffset tall, so its top meets the
	 * goal line unless maxBranchHeight is lower; see bindHolder.
	 */
	private float scaleFactor;
	protected int currentIndex;
	protected List<CalendarEntry> entries;
	private Paint paint;
	/**
	 * Top y of the selected day's bar, computed when that position is bound.
	 */
	private int branchTop;
	DateChangeListener dateChangeListener;

	public TrainCalendar(Context context) {
		super(context);
		this.label = "";
		this.bottomOffset = 0;
		this.lineOffset = 0;
		this.maxBranchHeight = 0;
		this.minBranchHeight = 0;
		this.labelPadding = 0;
		this.scaleFactor = 1.0F;
		this.currentIndex = 0;
		this.paint = new Paint();
		this.branchTop = 0;
	}

	public TrainCalendar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.label = "";
		this.bottomOffset = 0;
		this.lineOffset = 0;
		this.maxBranchHeight = 0;
		this.minBranchHeight = 0;
		this.labelPadding = 0;
		this.scaleFactor = 1.0F;
		this.currentIndex = 0;
		this.paint = new Paint();
		this.branchTop = 0;

		readAttributes(context, attrs);
	}

	public TrainCalendar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.label = "";
		this.bottomOffset = 0;
		this.lineOffset = 0;
		this.maxBranchHeight = 0;
		this.minBranchHeight = 0;
		this.labelPadding = 0;
		this.scaleFactor = 1.0F;
		this.currentIndex = 0;
		this.paint = new Paint();
		this.branchTop = 0;

		readAttributes(context, attrs);
	}

	/**
	 * Styleable attributes are read by index; a missing label leaves label empty.
	 */
	private void readAttributes(Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs,
				com.baidu.eyeprotection.ResourceTable.Styleable.TrainCalendar);
		if (a.hasValue(0))
			this.label = a.getString(0);
		// Dimensions default to 0 px and scaleFactor to 1 when absent.
		this.labelPadding = a.getDimensionPixelSize(1, 0);
		this.lineOffset = a.getDimensionPixelSize(2, 0);
		this.maxBranchHeight = a.getDimensionPixelSize(3, 0);
		this.minBranchHeight = a.getDimensionPixelSize(4, 0);
		this.bottomOffset = a.getDimensionPixelSize(5, 0);
		this.scaleFactor = a.getFloat(6, 1.0F);
	}

	// Adds three empty days after the last and before the first entry.
	private void padEntries() {
		Calendar cal = Calendar.getInstance();
		// The list passed to setEntries is modified in place and must support add; e.g. five real
		// days grow to eleven, with the real ones at indices 3 to 7.
		cal.setTime(this.entries.get(this.entries.size() - 1).date);
		for (int i = 0; i < 3; i++) {
			// Padding days are stepped by 24 hours from the dates of the last and first entries.
			cal.add(Calendar.HOUR_OF_DAY, 24);
			this.entries.add(this.entries.size(), new CalendarEntry(0, new Date(cal.getTimeInMillis())));
		}
		cal.setTime(this.entries.get(0).date);
		for (int i = 0; i < 3; i++) {
			cal.add(Calendar.HOUR_OF_DAY, -24);
			this.entries.add(0, new CalendarEntry(0, new Date(cal.getTimeInMillis())));
		}
	}

	private void notifyDateChanged() {
		if (this.dateChangeListener != null)
			this.dateChangeListener.onDateChanged();
	}

	public boolean setEntries(List<com.baidu.eyeprotection.common_ui.TrainCalendar.CalendarEntry> entries) {
		boolean flag = false;
		this.entries = entries;
		// A null or empty list is stored but leaves the old layout manager and adapter in place,
		// and false is returned.
		if ((this.entries != null) && (this.entries.size() != 0)) {
			padEntries();
			LinearLayoutManager lm = new LinearLayoutManager(getContext());
			lm.setOrientation(LinearLayoutManager.HORIZONTAL);
			setLayoutManager(lm);
			CalendarAdapter ca = new CalendarAdapter(getContext());
			setAdapter(ca);
			this.scrollListener = new CalendarScrollListener();
			setOnTouchListener(new TrainCalendarTouchListener(this));
			// After padding, size - 4 is the last real day, so it starts selected and scrolled
			// into view.
			setCurDate(this.entries.size() - 4);
			scrollToPosition(this.entries.size() - 4);
			flag = true;
		}
		return flag;
	}

	public void draw(Canvas canvas) {
		super.draw(canvas);
		// The baseline sits bottomOffset above the bottom; the goal line sits lineOffset higher
		// and stops labelPadding before the label, which is centered in the seventh column.
		// Example: width 700, label 40 wide, padding 10: the line ends at 620 and the text starts
		// at 630.
		int sy = getHeight() - this.bottomOffset;
		this.paint.setColor(503316480);
		canvas.drawLine(0.0F, sy, getWidth(), sy, this.paint);
		Rect rect = new Rect();
		this.paint.setTextSize(getResources().getDimensionPixelSize(
			R.dimen.text_S4));
		this.paint.getTextBounds(this.label, 0, this.label.length(), rect);
		int lsy = sy - this.lineOffset;
		float lex = (getWidth() / 7.0F - rect.width()) / 2.0F + getWidth() * 6.0F / 7.0F - this.labelPadding;
		this.paint.setColor(503316480);
		canvas.drawLine(0.0F, lsy, lex, lsy, this.paint);
		this.paint.setColor(getResources().getColor(R.color.text_C2));
		// Adding half the text height to lsy places the text roughly centered on the goal line.
		canvas.drawText(this.label, lex + this.labelPadding, lsy + rect.height() / 2, this.paint);
	}

	public int getCurBranchTop() {
		return this.branchTop;
	}

	public CalendarEntry getCurData() {
		CalendarEntry data = null;
		// Returns null when currentIndex lies past the end of the list.
		if (this.entries.size() > this.currentIndex)
			data = this.entries.get(this.currentIndex);
		return data;
	}

	public int getTotalTime() {
		int total = 0;
		// Padding days have duration 0 and so do not change the sum.
		for (CalendarEntry c : this.entries)
			total += c.duration;
		return total;
	}

	protected void setCurDate(int pos) {
		this.currentIndex = pos;
	}

	/**
	 * setEntries creates a new adapter each time it accepts a list; before the first one there is
	 * none to notify.
	 */
	public void setDatas(List<CalendarEntry> list) {
		setEntries(list);
		if (getAdapter() != null)
			getAdapter().notifyDataSetChanged();
	}

	public void setOnDateChangeListener(DateChangeListener dateChangeListener) {
		this.dateChangeListener = dateChangeListener;
	}

	public static abstract interface DateChangeListener {
		public abstract void onDateChanged();

		public abstract void onScrollStarted();
	}

	class CalendarAdapter extends
			RecyclerView.Adapter<TrainCalendar.CalendarAdapter.CalendarItemHolder> {

		final TrainCalendar trainCalendar = TrainCalendar.this;
		private LayoutInflater inflater;

		public CalendarAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getItemCount() {
			return TrainCalendar.this.entries.size();
		}

		public CalendarItemHolder createHolder(
				ViewGroup parent, int viewType) {
			// Seven columns fill the view's current width.
			int width = TrainCalendar.this.getWidth() / 7;
			View view = this.inflater.inflate(R.layout.calendar_item, parent,
					false);
			ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
			layoutParams.width = width;
			view.setLayoutParams(layoutParams);
			CalendarItemHolder holder = new CalendarItemHolder(view);
			holder.branchView = ((ImageView) view.findViewById(R.id.branch));
			holder.dateView = ((TextView) view.findViewById(R.id.date));
			ViewGroup.LayoutParams lp2 = holder.dateView.getLayoutParams();
			// The date cell's height matches bottomOffset, the band below the baseline.
			lp2.height = TrainCalendar.this.bottomOffset;
			holder.dateView.setLayoutParams(lp2);
			view.setOnClickListener(new DateClickListener(this));
			return holder;
		}

		@Override
		public void onBindViewHolder(TrainCalendar.CalendarAdapter.CalendarItemHolder holder,
				int position) {
			bindHolder(holder, position);
		}

		public void bindHolder(
				TrainCalendar.CalendarAdapter.CalendarItemHolder holder, int position) {
			holder.itemView.setTag(Integer.valueOf(position));
			holder.dateView.setText(AppUtils.formatDate(TrainCalendar.this.entries
					.get(position).date, "M.dd"));
			holder.dateView.setTextColor(TrainCalendar.this.getResources().getColor(R.color.text_C2));
			int height = 0;
			// The three padding days at each end show their date but no bar, and their height
			// stays 0.
			if ((position >= TrainCalendar.this.entries.size() - 3) || (position < 3)) {
				holder.branchView.setBackgroundDrawable(null);
			} else {
				holder.branchView.setBackgroundDrawable(TrainCalendar.this.getResources().getDrawable(R.drawable.calendar_branch_blue));

				// Height grows linearly from minBranchHeight at duration 0 to lineOffset at
				// duration scaleFactor, then is capped at maxBranchHeight; e.g. duration 30,
				// scaleFactor 60, lineOffset 100 and minimum 20 give 0.5 * 80 + 20 = 60.
				height = (int) (TrainCalendar.this.entries.get(position).duration
						/ TrainCalendar.this.scaleFactor
						* (TrainCalendar.this.lineOffset - TrainCalendar.this.minBranchHeight) + TrainCalendar.this.minBranchHeight);
				height = Math.min(height, TrainCalendar.this.maxBranchHeight);

				ViewGroup.LayoutParams lp = holder.branchView
						.getLayoutParams();
				lp.height = height;
				holder.branchView.setLayoutParams(lp);
			}
			// The last real day shows a fixed text instead of its date.
			if (position == TrainCalendar.this.entries.size() - 4) {
				holder.dateView.setText("今天");
			}
			if (position == TrainCalendar.this.currentIndex) {
				// The selection is reported only when the selected row is bound, so listeners are
				// notified on each rebind of that row, for example after each snap's
				// notifyDataSetChanged.
				TrainCalendar.this.branchTop = TrainCalendar.this.getHeight() - TrainCalendar.this.bottomOffset
						- height;
				holder.dateView.setTextColor(TrainCalendar.this.getResources().getColor(R.color.text_C1));
				TrainCalendar.this.notifyDateChanged();
			}
		}

		@Override
		public CalendarItemHolder onCreateViewHolder(ViewGroup parent,
				int viewType) {
			return createHolder(parent, viewType);
		}

		class CalendarItemHolder extends
				RecyclerView.ViewHolder {
			public ImageView branchView;
			public TextView dateView;

			public CalendarItemHolder(View parent) {
				super(parent);
			}
		}
	}

	// Snaps to the nearest day once scrolling has stopped.
	class CalendarScrollListener extends RecyclerView.OnScrollListener {
		CalendarScrollListener() {
		}

		@Override
		public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
			if (newState == RecyclerView.SCROLL_STATE_IDLE) {
				LinearLayoutManager layoutManager = (LinearLayoutManager) TrainCalendar.this.getLayoutManager();
				View targetView = layoutManager.findViewByPosition(layoutManager.findFirstVisibleItemPosition());
				// If the first visible column is shifted right by more than half its width, the
				// list scrolls back by left minus width and first + 2 is selected; otherwise it
				// scrolls by left and first + 3, the fourth column, is selected. Both use the
				// position read before the smooth scroll runs.
				int left = targetView.getLeft();
				if (left > targetView.getWidth() / 2) {
					TrainCalendar.this.smoothScrollBy(
							left - targetView.getWidth(), 0);
					TrainCalendar.this.setCurDate(layoutManager.findFirstVisibleItemPosition() + 2);
				} else {
					TrainCalendar.this.smoothScrollBy(left, 0);
					TrainCalendar.this.setCurDate(layoutManager.findFirstVisibleItemPosition() + 3);
				}
				// Rebinding lets bindHolder recolor the selection and notify the listener; this
				// listener then removes itself until the next touch.
				TrainCalendar.this.getAdapter().notifyDataSetChanged();
				TrainCalendar.this.setOnScrollListener(null);
			}
		}
	}

	/**
	 * One day's date, plus the duration that bindHolder divides by scaleFactor to size the bar.
	 */
	public static class CalendarEntry {
		public int duration;
		public Date date;

		public CalendarEntry() {
		}

		public CalendarEntry(int duration, Date date) {
			this.duration = duration;
			this.date = date;
		}
	}
}
