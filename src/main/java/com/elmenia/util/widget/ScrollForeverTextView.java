/*
 * A TextView that always reports focus.
 */
package com.elmenia.util.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A marquee text view that keeps scrolling without focus.
 */
public class ScrollForeverTextView extends TextView {

	public ScrollForeverTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * TextView runs a marquee only while the view is focused, so returning true keeps the text
	 * scrolling with focus elsewhere.
	 */
	@Override
	public boolean isFocused() {
		return true;
	}
}
