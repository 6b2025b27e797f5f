/*
 * A ProgressDialog subclass with no added behaviour.
 */
package com.elmenia.util.widget;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The loading dialog that AsyncLoader shows while a request runs.
 */
public class MyProgressDialog extends ProgressDialog {

	public MyProgressDialog(Context context) {
		super(context);
	}
}
