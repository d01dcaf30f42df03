/*
 * Draws the adapter's items as rows of fixed height with the current item centred under a
 * translucent band, and lets a vertical drag step the current item. Every change of item, from a
 * caller or from a drag, goes through setCurrentItem, which clamps it and notifies the changing
 * listeners. Scroll listeners hear one start and one end for each drag. The text size is static,
 * so a change reaches every wheel at its next measure or draw.
 */
package com.telmetro.parkingbuddyfree;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A wheel of text items. It draws the visible items around the current one and marks the
 * current one. A vertical drag moves one item for each item height dragged.
 */
public class WheelView extends View {

	/** Text size in pixels, shared by every wheel. */
	private static int textSize = 24;

	/**
	 * While this is null, the view measures with no item width, draws only its background, and
	 * ignores setCurrentItem.
	 */
	private WheelAdapter adapter;
	private int visibleItems = 3;
	private int currentItem = 0;

	/**
	 * Linked sets keep listeners in the order they were added, and adding the same listener twice
	 * keeps only one entry.
	 */
	private final Set<OnWheelChangedListener> changingListeners = new LinkedHashSet<OnWheelChangedListener>();
	private final Set<OnWheelScrollListener> scrollingListeners = new LinkedHashSet<OnWheelScrollListener>();

	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint markPaint = new Paint();

	private float dragStartY;
	private int dragStartItem;
	private boolean scrolling;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setColor(Color.WHITE);
		markPaint.setColor(Color.argb(80, 255, 255, 255));
	}

	public static void setTextSize(int size) {
		textSize = size;
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		requestLayout();
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Moves to the index, held within the items; a change notifies the changing listeners.
	 */
	public void setCurrentItem(int index) {
		// With no adapter or no items there is no valid index, so the call does nothing.
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		// For example, with 5 items an index of 9 becomes 4 and -2 becomes 0.
		index = Math.max(0, Math.min(adapter.getItemsCount() - 1, index));
		// Listeners hear of real changes only, so asking for the item already shown sends nothing.
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	private int getItemHeight() {
		// Each row is twice the text size, so the default 24 gives 48-pixel rows.
		return textSize * 2;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int maxLength = adapter == null ? 0 : adapter.getMaximumLength();
		textPaint.setTextSize(textSize);
		// Sized for the longest item plus one spare character, taking the width of "W" as one
		// character.
		int width = (int) (textPaint.measureText("W") * (maxLength + 1));
		// The current item's row with visibleItems / 2 rows on each side, as onDraw draws them.
		int height = getItemHeight() * (visibleItems / 2 * 2 + 1);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (adapter == null) {
			return;
		}
		textPaint.setTextSize(textSize);
		int itemHeight = getItemHeight();
		float centreY = getHeight() / 2f;
		// The band spans one row centred on the view's middle, where the current item is drawn.
		canvas.drawRect(0, centreY - itemHeight / 2f, getWidth(), centreY + itemHeight / 2f, markPaint);
		int half = visibleItems / 2;
		// Indexes before the first or after the last item are skipped, so near either end of the
		// list those rows stay blank.
		for (int i = currentItem - half; i <= currentItem + half; i++) {
			if (i >= 0 && i < adapter.getItemsCount()) {
				// A row's offset from the middle is its distance from the current item times the
				// row height; adding a third of the text size drops the baseline so the text sits
				// about centred in its row, e.g. 24-pixel text one row below gives middle + 48 +
				// 8.
				float baseline = centreY + (i - currentItem) * itemHeight + textSize / 3f;
				canvas.drawText(adapter.getItem(i), getWidth() / 2f, baseline, textPaint);
			}
		}
	}

	/**
	 * Dragging up moves to later items. Scrolling starts with the first move and ends when the
	 * finger lifts.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			dragStartY = event.getY();
			dragStartItem = currentItem;
			// Returning true for the down event makes this view receive the move and up events
			// that follow.
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!scrolling) {
				scrolling = true;
				for (OnWheelScrollListener listener : scrollingListeners) {
					listener.onScrollStarts(this);
				}
			}
			if (adapter != null) {
				// Whole rows only: a 100-pixel drag up with 48-pixel rows gives 2, and the cast
				// cuts a partial row toward zero, so a drag of less than one row leaves the item
				// unchanged.
				int target = dragStartItem + (int) ((dragStartY - event.getY()) / getItemHeight());
				target = Math.max(0, Math.min(adapter.getItemsCount() - 1, target));
				// Stepping one item at a time means listeners hear about each item passed, not
				// just the last one.
				while (currentItem != target) {
					setCurrentItem(currentItem + (target > currentItem ? 1 : -1));
				}
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A tap with no move never started a scroll, so it ends none.
			if (scrolling) {
				scrolling = false;
				for (OnWheelScrollListener listener : scrollingListeners) {
					listener.onScrollEnds(this);
				}
			}
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}
}
