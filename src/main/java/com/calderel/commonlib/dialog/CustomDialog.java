/*
 * Builds a two-button message dialog from stored settings: the Builder only records text ids,
 * listeners and the emphasis choice, and create applies them to a fresh dialog. create calls
 * setupButton for each button; a zero text id hides the button. A tap dismisses the dialog first,
 * then reports the button constant to the listener.
 */
package com.calderel.commonlib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.calderel.commonlib.R;

/**
 * A message with up to two buttons. A tap on a button closes the dialog, then calls that button's
 * listener when it has one. A button that was never set stays hidden.
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.common_custom_dialog);
	}

	public static class Builder {

		private Context mContext;
		/**
		 * An empty default, so a dialog built without setMessage shows no text.
		 */
		private String mMessage = "";
		/** 0 none, 1 the positive button, 2 the negative button. */
		private int mEmphasizeType = 0;
		/**
		 * 0 means the button was never set; setupButton hides it.
		 */
		private int mPositiveTextId = 0;
		private int mNegativeTextId = 0;
		private DialogInterface.OnClickListener mPositiveListener = null;
		private DialogInterface.OnClickListener mNegativeListener = null;

		public Builder(Context context) {
			mContext = context;
		}

		public Builder setMessage(int messageId) {
			// Resolved now through the builder's context, not when the dialog is created.
			mMessage = mContext.getString(messageId);
			return this;
		}

		public Builder setMessage(String message) {
			mMessage = message;
			return this;
		}

		public Builder setEmphasizeType(int type) {
			mEmphasizeType = type;
			return this;
		}

		public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
			mPositiveTextId = textId;
			mPositiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
			mNegativeTextId = textId;
			mNegativeListener = listener;
			return this;
		}

		public CustomDialog create() {
			CustomDialog dialog = new CustomDialog(mContext);
			((TextView) dialog.findViewById(R.id.dialog_message)).setText(mMessage);
			// Only one button can be emphasized, since each is compared to a different value.
			setupButton(dialog, R.id.dialog_positive_btn, mPositiveTextId, mPositiveListener,
					DialogInterface.BUTTON_POSITIVE, mEmphasizeType == 1);
			setupButton(dialog, R.id.dialog_negative_btn, mNegativeTextId, mNegativeListener,
					DialogInterface.BUTTON_NEGATIVE, mEmphasizeType == 2);
			return dialog;
		}

		private void setupButton(final CustomDialog dialog, int buttonId, int textId,
				final DialogInterface.OnClickListener listener, final int which, boolean emphasize) {
			Button button = (Button) dialog.findViewById(buttonId);
			// A hidden button gets no click handler, so any listener passed with text id 0 is
			// ignored.
			if (textId == 0) {
				button.setVisibility(View.GONE);
				return;
			}
			button.setText(textId);
			if (emphasize) {
				button.setBackgroundResource(R.color.common_dialog_emphasize);
				button.setTextColor(mContext.getResources().getColor(R.color.common_dialog_emphasize_text));
			}
			button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Dismissed before the listener runs, so a listener that opens another dialog
					// does not stack it over this one.
					dialog.dismiss();
					if (listener != null) {
						// which is BUTTON_POSITIVE or BUTTON_NEGATIVE, as passed in by create.
						listener.onClick(dialog, which);
					}
				}
			});
		}
	}
}
