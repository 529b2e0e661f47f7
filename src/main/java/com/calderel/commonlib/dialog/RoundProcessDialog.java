/*
 * A dialog with no title showing a spinner and a text line that can be changed after construction.
 */
package com.calderel.commonlib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.calderel.commonlib.R;

/**
 * A waiting dialog: a spinner beside a line of text.
 */
public class RoundProcessDialog extends Dialog {

	public RoundProcessDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.common_round_process_dialog);
	}

	/**
	 * Works any time after construction, since the constructor already set the content view.
	 */
	public void setLoadingText(String text) {
		((TextView) findViewById(R.id.loading_text)).setText(text);
	}
}
