/*
 * Scrolling picker column built on a RecyclerView. TimeAdapter shows the given strings as a
 * practically endless list that repeats them in order, and currentIndex holds the item index of
 * the selected row. selectOffset jumps to a copy of the items near the middle of that list. A
 * touch installs ScrollSnapListener, which aligns a row once scrolling stops, records the
 * selection and then removes itself. setItems must be called before rows are bound or an offset is
 * selected, since both index into the items and take their count modulo.
 */
package com.baidu.eyeprotection.common_ui;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.eyeprotection.R;
import com.baidu.eyeprotection.core.AppUtils;
import com.baidu.eyeprotection.core.TagLogger;

import java.util.List;

class SingleTimePicker extends RecyclerView implements Runnable {

	TimeAdapter adapter;
	TagLogger logger = new TagLogger(SingleTimePicker.class.getSimpleName());
	List<String> items;
	ScrollSnapListener scrollListener;
	final String androidNamespace = "http://schemas.android.com/apk/res/android";
	int textSize;
	int textColor;
	int hintColor;
	int currentIndex;

	public SingleTimePicker(Context context, AttributeSet attrs) {
		super(context, attrs);

		readAttributes(context, attrs);

		setupAdapter(context);

		scrollListener = new ScrollSnapListener();

		setOnTouchListener(new SingleTimePickerTouchListener(this));

		// In the layout editor nothing is posted; otherwise run is queued on the view's message
		// queue and calls updateSelection.
		if (!isInEditMode()) {
			post(this);
		}
	}

	void setupAdapter(Context context) {
		SlowScrollLayoutManager lm = new SlowScrollLayoutManager(context, 0.8f);
		setLayoutManager(lm);
		adapter = new TimeAdapter(context);
		setAdapter(adapter);
	}

	public void readAttributes(Context context, AttributeSet attrs) {
		if (attrs != null && !isInEditMode()) {

			// Outside the layout editor, textSize comes from android:textSize with 16dp in pixels
			// as default; the two colors are read by attribute index, with black and gray as
			// defaults. Without attrs or in edit mode all three stay 0.
			this.textSize = attrs.getAttributeIntValue(androidNamespace,
					"textSize", AppUtils.dpToPx(context, 16.0F));
			this.textColor = attrs.getAttributeIntValue(2, Color.BLACK);
			this.hintColor = attrs.getAttributeIntValue(3, Color.GRAY);
		}
	}

	public void setItems(List<String> items) {
		this.items = items;
	}

	public void selectOffset(int offset) {
		// getMiddlePosition is a multiple of items.size(), so the selected index becomes offset
		// modulo the size; the list scrolls to the row before it, so the selected row is the
		// second one shown, which matches the snap rule. Example: 24 items and offset 5 give
		// currentIndex 5.
		scrollToPosition(this.adapter.getMiddlePosition() + offset - 1);
		setCurrentIndex(this.adapter.getMiddlePosition() + offset);
	}

	void setCurrentIndex(int pos) {
		// Maps an adapter position back to an item index; e.g. position 1073741808 + 25 with 24
		// items gives 1.
		this.currentIndex = (pos % this.items.size());
	}

	public void run() {
		updateSelection();
	}

	public int getItemHeight() {
		// Returns 0 when no row is laid out yet.
		int height = 0;
		LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
		View targetView = layoutManager.findViewByPosition(layoutManager.findFirstVisibleItemPosition());
		if (targetView != null) {
			height = targetView.getHeight();
		}
		return height;
	}

	public int getCurrentIndex() {
		return this.currentIndex;
	}

	void updateSelection() {
	}

	// Snaps to the nearest item once scrolling has stopped.
	class ScrollSnapListener extends RecyclerView.OnScrollListener {
		ScrollSnapListener() {
		}

		@Override
		public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
			if (newState == RecyclerView.SCROLL_STATE_IDLE) {
				LinearLayoutManager layoutManager = (LinearLayoutManager) SingleTimePicker.this
						.getLayoutManager();
				View targetView = layoutManager.findViewByPosition(layoutManager.findFirstVisibleItemPosition());
				// If the first visible row's top lies more than half a row below the edge, the
				// list scrolls by top minus the row height and that row is selected; otherwise it
				// scrolls by top and the next row is selected. Both positions are read before the
				// smooth scroll runs.
				int top = targetView.getTop();
				if (top > targetView.getHeight() / 2) {
					SingleTimePicker.this.smoothScrollBy(0,
							top - targetView.getHeight());
					SingleTimePicker.this
							.setCurrentIndex(layoutManager.findFirstVisibleItemPosition() + 0);
				} else {
					SingleTimePicker.this.smoothScrollBy(0, top);
					SingleTimePicker.this
							.setCurrentIndex(layoutManager.findFirstVisibleItemPosition() + 1);
				}
				// Rebinds all rows, then detaches this listener; SingleTimePickerTouchListener
				// reattaches it on the next touch.
				SingleTimePicker.this.getAdapter().notifyDataSetChanged();
				SingleTimePicker.this.setOnScrollListener(null);
			}
		}
	}

	class TimeAdapter extends RecyclerView.Adapter<SingleTimePicker.TimeAdapter.TimeItemHolder> {

		Context context;

		TimeAdapter(Context context) {
			this.context = context;
		}

		// Practically endless list so that the items appear to wrap around.
		@Override
		public int getItemCount() {
			return Integer.MAX_VALUE;
		}

		public SingleTimePicker.TimeAdapter.TimeItemHolder createHolder(
				ViewGroup parent, int viewType) {
			return new TimeItemHolder(LayoutInflater.from(this.context).inflate(
					R.layout.layout_time_picker_item, parent, false));
		}

		@Override
		public void onBindViewHolder(SingleTimePicker.TimeAdapter.TimeItemHolder holder, int position) {
			bindItem(holder, position);
		}

		public void bindItem(SingleTimePicker.TimeAdapter.TimeItemHolder holder,
				int position) {
			// Positions wrap around the item list, so every position below Integer.MAX_VALUE maps
			// to an item.
			holder.setText(SingleTimePicker.this.items
					.get(position % SingleTimePicker.this.items.size()));
			SingleTimePicker.this.updateSelection();
		}

		// Position near the middle of the list that maps to the first item.
		int getMiddlePosition() {
			// Rounds half of Integer.MAX_VALUE down to a multiple of the item count; e.g. with 24
			// items, 1073741823 minus the remainder 15 gives 1073741808, which maps to item 0.
			return 1073741823 - 1073741823 % SingleTimePicker.this.items.size();
		}

		class TimeItemHolder extends RecyclerView.ViewHolder {
			TextView textView;

			public TimeItemHolder(View itemView) {
				super(itemView);
				this.textView = ((TextView) itemView
						.findViewById(R.id.time_picker_item_text));
			}

			public void setText(String text) {
				if (this.textView != null) {
					this.textView.setText(text);
				}
			}
		}

		@Override
		public SingleTimePicker.TimeAdapter.TimeItemHolder onCreateViewHolder(ViewGroup parent,
				int viewType) {
			return createHolder(parent, viewType);
		}
	}

	// Damps fast scrolls by the given factor.
	class SlowScrollLayoutManager extends LinearLayoutManager {
		float scrollFactor = 1.0F;

		public SlowScrollLayoutManager(Context context, float scrollFactor) {
			super(context);
			setSpeedFactor(scrollFactor);
		}

		public void setSpeedFactor(float factor) {
			scrollFactor = factor;
		}

		@Override
		public int scrollVerticallyBy(int dx, 
				RecyclerView.Recycler recycler, RecyclerView.State state) {
			if (dx < 0) {
				// Only steps beyond 150 px in either direction are scaled, truncating toward zero;
				// e.g. factor 0.8 turns 200 into 160 and -300 into -240, while 100 passes
				// unchanged.
				dx = (int) ((dx < -150 ? this.scrollFactor : 1.0F) * dx);
			} else if (dx > 0) {
				dx = (int) ((dx > 150 ? this.scrollFactor : 1.0F) * dx);
			}
			return super.scrollVerticallyBy(dx, recycler, state);
		}
	}
}
