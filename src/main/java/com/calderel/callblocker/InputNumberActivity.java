/*
 * Lets the user type a number and a name and saves the pair into the list that
 * BlackWhitelistActivity.IS_BLACK_LIST_MODE selects: the black list when true, the white list
 * otherwise. Pressing OK with both fields filled first checks whether the number is already in the
 * opposite list, and if so the user must accept a confirmation dialog. The save runs in
 * AddToBlackWhiteListAsyncTask, which rewrites the chosen list and its count. When
 * mIsNumberInOtherSideList is set, the task also removes the number from the opposite list. On
 * success the screen returns ACTIVITY_RESULT_ADDED_TO_LIST and closes.
 */
package com.calderel.callblocker;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;

import com.calderel.commonlib.asynctask.MyAsyncTask;
import com.calderel.commonlib.dialog.CustomDialog;
import com.calderel.commonlib.dialog.RoundProcessDialog;

import java.util.Map;

public class InputNumberActivity extends Activity implements View.OnClickListener {
	
	
	
	private EditText mNumberEdit = null;				
	private EditText mNameEdit = null;				
	private Button mCancleBtn = null;
	private Button mOKBtn = null;
	private Animation mShakeAnim;
	/**
	 * Set just before each task starts. The task reads it to decide whether to clean the opposite
	 * list.
	 */
	private boolean mIsNumberInOtherSideList = false;
	private String mInputNumber = "";
	private String mInputName = "";
	/**
	 * Lets the task's completion step skip UI work once the activity has been destroyed.
	 */
	private boolean mIsDestroyed = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.input_number_activity);			
		
		mIsDestroyed = false;
		mNumberEdit = (EditText) findViewById(R.id.number_edit);
		mNameEdit = (EditText) findViewById(R.id.name_edit);
		
		mCancleBtn = (Button) findViewById(R.id.cancel_btn);
		mOKBtn = (Button) findViewById(R.id.ok_btn);
		mCancleBtn .setOnClickListener(this);
		mOKBtn.setOnClickListener(this); 
		
		mShakeAnim=AnimationUtils.loadAnimation(this,R.anim.shake_x);
	}
	
	@Override
	protected void onDestroy() {
		mIsDestroyed = true;		
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel_btn:
			InputNumberActivity.this.finish();
			break;
		case R.id.ok_btn:{
				
			String number = mNumberEdit.getText().toString();
			String name = mNameEdit.getText().toString();
			
			// Both fields are required. If both are empty, only the number field shakes.
			if(!TextUtils.isEmpty(number) && !TextUtils.isEmpty(name)){
				mInputNumber = number;
				mInputName = name;
				addToBlackWhiteList(mInputNumber);
				
			}
			else{
				if(TextUtils.isEmpty(number)){
					mNumberEdit.startAnimation(mShakeAnim);
				}
				else if(TextUtils.isEmpty(name)){
					mNameEdit.startAnimation(mShakeAnim);
				}
				
			}
		}
			break;
		}

		
	}
	
	public void addToBlackWhiteList(String number){
		// The trimmed number is used for the opposite-list check and the removal, whose keys are
		// trimmed. The save uses mInputNumber as typed.
		number = MUtils.stringTrimAll(number);
		
		boolean isNumberInOtherSideList = isNumberInOtherSideList(number);
		
		// The dialog's negative button, labelled OK, starts the save. The positive one, labelled
		// cancel, only closes the dialog and leaves both lists untouched.
		if(isNumberInOtherSideList){
			int messageId = BlackWhitelistActivity.IS_BLACK_LIST_MODE ? R.string.add_to_blacklist_warn : R.string.add_to_whitelist_warn;
			
			CustomDialog dialog = new CustomDialog.Builder(InputNumberActivity.this)
			.setMessage(messageId)	
			.setEmphasizeType(0)
			.setPositiveButton(R.string.common_lang_cancel, null)
			.setNegativeButton(R.string.common_lang_ok,
					new DialogInterface.OnClickListener() {
						public void onClick(
								DialogInterface dialog,
								int whichButton) 
						{
							mIsNumberInOtherSideList = true;
							new AddToBlackWhiteListAsyncTask().execute();	
							
						}
					})
					.create();
					dialog.show();
		}		
		else{
			mIsNumberInOtherSideList = false;
			new AddToBlackWhiteListAsyncTask().execute();
		}	
		
	}
	
	/**
	 * Reads the white list in black-list mode and the black list otherwise, parses it into a map
	 * and reports whether the number is a key. An empty number is never reported as found.
	 */
	private boolean isNumberInOtherSideList(String number){
		String list =  "";
		Map<String, String> mapRules;
		if(BlackWhitelistActivity.IS_BLACK_LIST_MODE){
			list = PreferenceUtil.getWhiteList(this);
		}
		else{
			list = PreferenceUtil.getBlackList(this);
		}
		
		mapRules = BlackWhiteItemSerializer.importFromStringToMap(this, list);
		
		if( !TextUtils.isEmpty(number) && mapRules.containsKey(number)){
			return true;
		}
		else{
			return false;
		}
	}

	/**
	 * Rewrites the opposite list and its stored count even when the number was absent. The count
	 * is set from the parsed map's size.
	 */
	private void removeItemInOtherSideList(String number){
		String list = "";
		Map<String, String> mapRules;
		if(BlackWhitelistActivity.IS_BLACK_LIST_MODE){
			list = PreferenceUtil.getWhiteList(this);
		}
		else{
			list = PreferenceUtil.getBlackList(this);
		}

		mapRules = BlackWhiteItemSerializer.importFromStringToMap(this, list);

		if( !TextUtils.isEmpty(number) && mapRules.containsKey(number)){
			mapRules.remove(number);
		}

		String newList = BlackWhiteItemSerializer.formatToString(mapRules);

		if(BlackWhitelistActivity.IS_BLACK_LIST_MODE){
			PreferenceUtil.setWhiteList(this, newList);
			PreferenceUtil.setWhiteListCount(this, mapRules.size());
		}
		else{
			PreferenceUtil.setBlackList(this, newList);
			PreferenceUtil.setBlackListCount(this, mapRules.size());
		}
	}
	
	private class AddToBlackWhiteListAsyncTask extends MyAsyncTask {
		/**
		 * Created with the task and shown non-cancelable in onPreExecute, so the back key cannot
		 * dismiss it while saving.
		 */
		private RoundProcessDialog mDialog = new RoundProcessDialog(InputNumberActivity.this);
		
		@Override 
		protected void onPreExecute() { 
			mDialog.setLoadingText(getString(R.string.saving));
			mDialog.setCancelable(false);
			mDialog.show();
			super.onPreExecute(); 
		} 
		
		@Override
		protected void doInBackground() {
			String list = "";
			Map<String, String> mapRules;
			
			if(BlackWhitelistActivity.IS_BLACK_LIST_MODE){
				list = PreferenceUtil.getBlackList(InputNumberActivity.this);
			}
			else{
				list = PreferenceUtil.getWhiteList(InputNumberActivity.this);
			}
			
			mapRules = BlackWhiteItemSerializer.importFromStringToMap(InputNumberActivity.this, list);
			
			if( !TextUtils.isEmpty(mInputNumber)){
				// Putting a number that is already present replaces its name, so the stored count,
				// taken from the map size, does not grow.
				mapRules.put(mInputNumber, mInputName);
			}
			
			String newList = BlackWhiteItemSerializer.formatToString(mapRules);
			
			if(BlackWhitelistActivity.IS_BLACK_LIST_MODE){				
				PreferenceUtil.setBlackList(InputNumberActivity.this, newList);
				PreferenceUtil.setBlackListCount(InputNumberActivity.this, mapRules.size());
			}
			else{
				PreferenceUtil.setWhiteList(InputNumberActivity.this, newList);				
				PreferenceUtil.setWhiteListCount(InputNumberActivity.this, mapRules.size());
			}
			
			// The current list is written before the opposite list is edited. The flag was fixed
			// before the task started.
			if(mIsNumberInOtherSideList){
				removeItemInOtherSideList(MUtils.stringTrimAll(mInputNumber));
			}
			
		}

		@Override 
		protected void onPostExecute() { 
			// After the activity is destroyed, the dialog is not dismissed, no result is set and
			// finish is not called.
			if(mIsDestroyed){
				return;
			}
			mDialog.dismiss();
			// The result code lets the screen that started this one tell that a number was saved.
			setResult(CommonDefine.ACTIVITY_RESULT_ADDED_TO_LIST);			
			InputNumberActivity.this.finish();
			super.onPostExecute(); 
		} 
	
	}
}
