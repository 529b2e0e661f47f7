/*
 * Draws 27 symbols in equal rows down the view and maps a touch's vertical position to one of
 * them. The same row height drives both drawing and hit testing, so the two stay aligned at any
 * size. Every touch event, including moves, is reported with its action.
 */
package com.calderel.callblocker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A vertical bar of '#' and A to Z. A touch reports the letter under the finger and the touch
 * action.
 */
public class QuickSearchBar extends View {

	/**
	 * 27 symbols; row i covers height/27 of the view, starting at the top.
	 */
	private static final char[] CHARS = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

	public interface OnClickListener {
		void onClick(char c, int type);
	}

	private OnClickListener mListener = null;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public QuickSearchBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setColor(Color.DKGRAY);
		mPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setOnClickListener(OnClickListener listener) {
		mListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float rowHeight = (float) getHeight() / CHARS.length;
		// Text size is 80% of the smaller of row height and width, so letters fit in a narrow or a
		// short bar.
		mPaint.setTextSize(Math.min(rowHeight * 0.8f, getWidth() * 0.8f));
		for (int i = 0; i < CHARS.length; i++) {
			// The baseline sits 0.8 of a row down, so each glyph lies inside its own row.
			canvas.drawText(String.valueOf(CHARS[i]), getWidth() / 2f, rowHeight * (i + 0.8f), mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// For example, height 540 and y 50 give 50*27/540 = 2.5, truncated to 2, which is 'B'.
		int index = (int) (event.getY() * CHARS.length / getHeight());
		// Clamped so touches above or below the bar, as during a drag, report '#' or 'Z' rather
		// than go out of range.
		index = Math.max(0, Math.min(CHARS.length - 1, index));
		if (mListener != null) {
			mListener.onClick(CHARS[index], event.getAction());
		}
		// Returning true keeps move and up events coming to this view.
		return true;
	}
}
