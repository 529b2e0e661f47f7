/*
 * Shows one call-history record, read from the static MainActivity.HistoryItemClicked, with its
 * time and caller, and offers to call, message or delete that number. Each button handler reads
 * that shared field again when tapped instead of keeping a copy. Deleting goes through a
 * confirmation dialog. The dialog removes the record from stored history, sets
 * MainActivity.Need_Reload_List and closes the screen.
 */
package com.calderel.callblocker;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calderel.commonlib.dialog.CustomDialog;

import java.text.SimpleDateFormat;

public class HistoryDetailActivity extends Activity {	
	
	/**
	 * This is the id passed to showDialog. The framework calls onCreateDialog with it the first
	 * time and reuses that dialog afterwards.
	 */
	public static final int DIALOG_DELETE_RECORD = 1001;
	
	private Button mBackButton = null;
	private TextView mTimeTextView = null;
	private TextView mNameAndNumberTextView = null;
	private ImageView mCallButton = null;
	private ImageView mMessageButton = null;
	private ImageView mDeleteButton = null;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_recorddetail);			
		// A failure during setup, such as no clicked item after the process was restarted, closes
		// the screen instead of leaving it partly filled in.
		try {
			initialMe();
		} catch (Exception e) {
			finish();
		}
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();

	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {		
		super.onPause();
	}
	
	private void initialMe() throws Exception{

		mBackButton = (Button)findViewById(R.id.btn_back);
		mBackButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				HistoryDetailActivity.this.finish();	
			}
		});
		
		mDeleteButton = (ImageView)findViewById(R.id.btn_record_detail_btn_trash);
		mDeleteButton.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				showDialog(DIALOG_DELETE_RECORD);
			}
		});
		
		mTimeTextView = (TextView)findViewById(R.id.text_record_detail_time);
		// The record time is in epoch milliseconds and is shown in the device's default time zone.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String timeString = sdf.format(MainActivity.HistoryItemClicked.getTime());
		mTimeTextView.setText(timeString);
		
		mNameAndNumberTextView = (TextView)findViewById(R.id.text_caller_name_and_number);
		String callerName = MainActivity.HistoryItemClicked.getName();
		String callerNumber = MainActivity.HistoryItemClicked.getNumber();
		// When the stored name equals the number, ignoring case, it is shown once. Otherwise the
		// name and number are joined by a space, for example "Ann 5551234".
		if(callerNumber!=null && callerNumber.equalsIgnoreCase(callerName)){
			mNameAndNumberTextView.setText(callerName);
		}
		else{
			mNameAndNumberTextView.setText(callerName+" "+callerNumber);
		}
			
		mCallButton = (ImageView)findViewById(R.id.btn_record_detail_call);
		mCallButton.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				// ACTION_CALL dials at once and needs the CALL_PHONE permission. Without that
				// permission, startActivity throws a SecurityException.
				Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+ MainActivity.HistoryItemClicked.getNumber()));
				startActivity(intent);
			}
		});
		
		mMessageButton = (ImageView)findViewById(R.id.btn_record_detail_message);
		mMessageButton.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				// The smsto: URI opens a messaging app with the number filled in as the recipient.
				Intent intent = new Intent(Intent.ACTION_SENDTO,Uri.parse("smsto:"+ MainActivity.HistoryItemClicked.getNumber()));
				startActivity(intent);
			}
		});
			
	}

	
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DIALOG_DELETE_RECORD:
			return createDeleteDialog();
			
		}
		return null;
	}
	
	
	public Dialog createDeleteDialog(){
		// The positive button is labelled cancel and only closes the dialog. The negative button,
		// labelled OK, performs the delete.
		return new CustomDialog.Builder(this)
		.setMessage(R.string.confirm_to_delete_this)	
		.setEmphasizeType(0)
		.setPositiveButton(R.string.common_lang_cancel, null)
		.setNegativeButton(R.string.common_lang_ok,
				new DialogInterface.OnClickListener() {
					public void onClick(
							DialogInterface dialog,
							int whichButton) {
						
						// Removal matches on the record's time, so the first stored record with
						// the same millisecond value is the one removed.
						HistoryItemSerializer.removeFromHistoryList(MainActivity.HistoryItemClicked, HistoryDetailActivity.this);
						MainActivity.Need_Reload_List = true;
						
						finish();	

					}
				}).create();	
	}
	
	
}
