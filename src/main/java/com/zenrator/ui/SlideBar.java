package com.zenrator.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zenrator.R;

/**
 * Letter index beside the city list: draws the letters of array index top to bottom and tells the
 * listener the letter under the finger, with isTouched false when the finger lifts.
 */
public class SlideBar extends View {
	private String[] letters;
	private Paint paint = new Paint();
	private int choose = -1;
	private OnTouchLetterChangeListenner listenner;

	public interface OnTouchLetterChangeListenner {
		void onTouchLetterChange(boolean isTouched, String letter);
	}

	public SlideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		letters = context.getResources().getStringArray(R.array.index);
		paint.setAntiAlias(true);
		paint.setColor(Color.GRAY);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setOnTouchLetterChangeListenner(OnTouchLetterChangeListenner listenner) {
		this.listenner = listenner;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Each letter gets an equal slot. A 540 px view with 27 letters gives h = 20, and the text
		// is 80% of the smaller of h and the width.
		float h = (float) getHeight() / letters.length;
		paint.setTextSize(Math.min(h, getWidth()) * 0.8f);
		for (int i = 0; i < letters.length; i++) {
			// The baseline sits 0.8 of the way down slot i, so text about 0.8h tall stays inside
			// the slot.
			canvas.drawText(letters[i], getWidth() / 2f, h * (i + 0.8f), paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Maps y to a slot. y = 250 of 540 with 27 letters gives 12, and a drag above or below the
		// view is clamped to the first or last letter.
		int i = (int) (event.getY() / getHeight() * letters.length);
		i = Math.max(0, Math.min(letters.length - 1, i));
		boolean touched = event.getAction() != MotionEvent.ACTION_UP
				&& event.getAction() != MotionEvent.ACTION_CANCEL;
		// While moving, only a change of letter is reported.
		if (listenner != null && (i != choose || !touched))
			listenner.onTouchLetterChange(touched, letters[i]);
		// Reset to -1 on lift, so the next touch reports its letter even if it is the same one.
		choose = touched ? i : -1;
		// Returning true keeps the move and up events coming to this view.
		return true;
	}
}
