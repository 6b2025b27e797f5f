/*
 * ProgressBar subclass with no behavior of its own: each constructor passes its arguments straight
 * to the matching ProgressBar constructor, so it can be created in code or inflated from layout
 * XML.
 */
package com.elmenia.util.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class PlayProgressBar extends ProgressBar {

	public PlayProgressBar(Context context) {
		super(context);
	}

	public PlayProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PlayProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}


}
