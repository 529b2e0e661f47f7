/*
 * Loads the device contacts in the background, shows them in a checkable list with a letter bar
 * for jumping, and on Add merges the chosen numbers into the stored list for the current mode. The
 * selected-index list is one object shared with AddFromContactsAdapter: the adapter's check boxes
 * and check-all add or remove indexes in it, then call onItemCheckStateChanged so the button count
 * follows. Before saving, the Add button checks whether any chosen number is already in the
 * opposite list; if so a dialog asks first, and the save task then also removes those numbers from
 * that list. The list and letter bar are made visible only after FetchContactsAsyncTask has loaded
 * contacts and built the adapter.
 */
package com.calderel.callblocker;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calderel.commonlib.asynctask.MyAsyncTask;
import com.calderel.commonlib.dialog.CustomDialog;
import com.calderel.commonlib.dialog.RoundProcessDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Lets the user pick device contacts and add their numbers to the current list, which is the black
 * list or the white list depending on BlackWhitelistActivity.IS_BLACK_LIST_MODE. After saving it
 * finishes with CommonDefine.ACTIVITY_RESULT_ADDED_TO_LIST.
 */
public class AddFromContactsActivity extends Activity implements AddFromContactsAdapter.IAddFromContactsAdapterCallback
{
    /**
     * Set in onDestroy so that the tasks' onPostExecute steps skip touching views after the
     * activity is gone.
     */
    private boolean mIsDestroyed = false;
    
    private Button mAddButton;
    private Button mBackButton = null;
    private ImageView mCheckAllBox = null;
    /**
     * Follows only the check-all box's own toggling; tapping single check boxes does not change
     * it.
     */
    private boolean mIsCheckedAll = false;
    private ListView mListView;
    private TextView mCharView;
    private RelativeLayout mListLayout;
    
    private View mViewQuickSearchBar;
    private Handler mHandler = new Handler();
    
    private List<ContactItem> mContactsList;
    /**
     * Indexes into mContactsList of the checked contacts; the same list object is handed to the
     * adapter, which edits it in place.
     */
    private List<Integer> mSelectedItemIndexs = null;
    private AddFromContactsAdapter mAdapter = null;

    private QuickSearchBar mQuickSearchBar = null;
    
    /**
     * Set just before the save task starts, telling it whether to also strip the chosen numbers
     * from the opposite list.
     */
    private boolean mIsNumberInOtherSideList = false;
    
    private View.OnClickListener mAddListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // With nothing checked the button does nothing.
            if (mSelectedItemIndexs.size()>0) {
                // A single chosen number found in the opposite list is enough to ask first.
                if (isSelectedItemInOtherSideList()) {
                    // show alert
                    int resId = R.string.add_to_blacklist_warn;
                    if (!BlackWhitelistActivity.IS_BLACK_LIST_MODE) {
                        resId = R.string.add_to_whitelist_warn;
                    }
                    // OK sits on the negative button and Cancel on the positive one; only OK
                    // starts the save, and it turns on removal from the opposite list.
                    new CustomDialog.Builder(AddFromContactsActivity.this)
                    .setMessage(resId)
                    .setEmphasizeType(0)
                    .setPositiveButton(R.string.common_lang_cancel, null)
                    .setNegativeButton(R.string.common_lang_ok, new DialogInterface.OnClickListener() {
                        
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mIsNumberInOtherSideList = true;
                            new AddToIgnoreListAsyncTask().execute();
                        }
                    })
                    .create()
                    .show();
                    
                } else {
                    mIsNumberInOtherSideList = false;
                    new AddToIgnoreListAsyncTask().execute();
                }
            }
        }
    };
    
    private QuickSearchBar.OnClickListener mSearchBarListener = new QuickSearchBar.OnClickListener() {
        
        @Override
        public void onClick(char c, int type)
        {
            // With no rows there is no position to scroll to.
            if (mAdapter.isEmpty()) {
                return;
            }
            scrollToChar(c);
            return;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addfromcontacts);
        
        initialMe();
    }

    @Override
    protected void onDestroy()
    {
        // Raised before teardown so a task that finishes later leaves the cleared fields alone.
        mIsDestroyed = true;
        if (mHandler!=null) {
            // Drops a pending hide of the letter overlay so it cannot run after the views are
            // released.
            mHandler.removeCallbacks(mQuickSearchRunnable);
            mHandler = null;
        }
        
        if (mAdapter!=null) {
            mAdapter.destroy();
            mAdapter = null;
        }
        
        if (mContactsList!=null) {
            mContactsList.clear();
            mContactsList = null;
        }
        
        if (mSelectedItemIndexs!=null) {
            mSelectedItemIndexs.clear();
            mSelectedItemIndexs = null;
        }
        
        mListLayout = null;
        mViewQuickSearchBar = null;
        mAddButton = null;
        mListView = null;
        mCharView = null;
        mHandler = null;
        mBackButton = null;
        
        super.onDestroy();
    }

    private void initialMe()
    {
        mIsDestroyed = false;
        mSelectedItemIndexs = new ArrayList<Integer>();
        mSelectedItemIndexs.clear();
        
        mBackButton = (Button) findViewById(R.id.btn_addcontact_back);
        mBackButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v)
            {
                AddFromContactsActivity.this.finish();
            }
        });
        
        mCheckAllBox = (ImageView) findViewById(R.id.check_addcontacts_checkall);
        mCheckAllBox.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Nothing to toggle before contacts have loaded, or when there are none.
                if (mContactsList==null || mContactsList.size()==0)
                    return;
                // The box image is chosen from the old state, before the flag is flipped.
                mCheckAllBox.setBackgroundResource(mIsCheckedAll ? R.drawable.ic_checkbox_unchecked : R.drawable.ic_checkbox_checked);
                mIsCheckedAll = !mIsCheckedAll;
                
                if (mAdapter!=null)
                    mAdapter.setAllCheckStatus(mIsCheckedAll);
                // With all checked the count equals the contact count, e.g. 25 contacts shows the
                // label with (25), and unchecking shows (0).
                refreshAddButtonText(mIsCheckedAll?mContactsList.size():0);
            }
        });
        
        mListLayout = (RelativeLayout) findViewById(R.id.layout_addcontact_list);
        mAddButton = (Button)findViewById(R.id.btn_addcontact_add);
        mListView = (ListView) findViewById(R.id.list_addcontact);
        mCharView = (TextView) findViewById(R.id.text_addcontact_char);
        mQuickSearchBar = (QuickSearchBar) findViewById(R.id.bar_addcontact_quicksearch);
        // Same view as mQuickSearchBar, kept as a plain View for visibility changes.
        mViewQuickSearchBar = findViewById(R.id.bar_addcontact_quicksearch);
        mQuickSearchBar.setOnClickListener(mSearchBarListener);
        
        refreshAddButtonText(0);
        mAddButton.setOnClickListener(mAddListener);

        // Loading starts only after every view and listener is bound, because onPostExecute uses
        // them.
        new FetchContactsAsyncTask().execute();
    }
    
    /**
     * Shows the add label followed by the count in parentheses, e.g. a count of 3 appends (3).
     */
    private void refreshAddButtonText(int checkedCount) {
    	String addText = getString(R.string.add);
        mAddButton.setText(addText+"("+checkedCount+")");
    }
    
    /**
     * Shows the tapped letter in an overlay for 200 ms, restarting that timer on each tap, then
     * jumps the list to the first contact whose sort key starts with that letter.
     */
    private void scrollToChar(Character c)
    {
        c = Character.toUpperCase(c);
        mHandler.removeCallbacks(mQuickSearchRunnable);
        mCharView.setText(c.toString());
        mCharView.setVisibility(View.VISIBLE);
        mHandler.postDelayed(mQuickSearchRunnable, 200);

        int position = 0;
        {
            // '#' always jumps to the top; other letters ask the adapter, which returns -1 when no
            // sort key starts with them, leaving the list where it is.
            if (c != '#') {
                position = mAdapter.getCharPosition(c);
            }
        }
        
        if (position >= 0 ) {
            mListView.setSelection(position);
        }
    }
    
    private Runnable mQuickSearchRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            mCharView.setVisibility(View.GONE);
        }
    };
    
    /**
     * Loads only once; a list kept from an earlier load is reused.
     */
    private void getContactsList() {
        if (mContactsList==null)
            mContactsList = MUtils.getAllContacts(AddFromContactsActivity.this);
    }
    
    /**
     * Reads the opposite list from preferences (the white list in black list mode, the black list
     * otherwise) and reports whether any checked contact's number, after MUtils.stringTrimAll, is
     * a key in it. Empty numbers are skipped, and the same trimming is used when saving, so the
     * keys compare alike.
     */
    private boolean isSelectedItemInOtherSideList() {
        Map<String, String> otherSideList = null;
        // get other side list
        if (BlackWhitelistActivity.IS_BLACK_LIST_MODE)
            otherSideList = BlackWhiteItemSerializer.importFromStringToMap(this,PreferenceUtil.getWhiteList(this));
        else
            otherSideList = BlackWhiteItemSerializer.importFromStringToMap(this,PreferenceUtil.getBlackList(this));
        
        boolean bRes = false;
        for (int i=0; i<mSelectedItemIndexs.size(); i++) {
            int index = mSelectedItemIndexs.get(i);
            ContactItem itemToAdd = mContactsList.get(index);
            String number = MUtils.stringTrimAll(itemToAdd.getNumber());
            
            if (!TextUtils.isEmpty(number) && otherSideList.containsKey(number)) {
                bRes = true;
                break;
            }
        }
        
        return bRes;
    }
    
    /**
     * Removes each chosen number from the opposite list and writes that list and its new size
     * back, so the number stays only in the list it was just added to. It works on the save task's
     * copied lists rather than the activity's fields.
     */
    private void removeItemInOtherSideList(List<Integer> selectedIndexs, List<ContactItem> contacts) {
        Map<String, String> otherSideList = null;
        // get other side list
        if (BlackWhitelistActivity.IS_BLACK_LIST_MODE)
            otherSideList = BlackWhiteItemSerializer.importFromStringToMap(this,PreferenceUtil.getWhiteList(this));
        else
            otherSideList = BlackWhiteItemSerializer.importFromStringToMap(this,PreferenceUtil.getBlackList(this));
        
        for (int i=0; i<selectedIndexs.size(); i++) {
            int index = selectedIndexs.get(i);
            ContactItem itemToAdd = contacts.get(index);
            String number = MUtils.stringTrimAll(itemToAdd.getNumber());
            
            if (!TextUtils.isEmpty(number) && otherSideList.containsKey(number)) {
                otherSideList.remove(number);
            }
        }
        
        String newList = BlackWhiteItemSerializer.formatToString(otherSideList);
        
        if (BlackWhitelistActivity.IS_BLACK_LIST_MODE) {
            PreferenceUtil.setWhiteList(this, newList);
            PreferenceUtil.setWhiteListCount(this, otherSideList.size());
        } else {
            PreferenceUtil.setBlackList(this, newList);
            PreferenceUtil.setBlackListCount(this, otherSideList.size());
        }
    }
    
    /**
     * Shows a loading dialog while mContactsList is filled, then builds the adapter over it and
     * the shared selection list; with no contacts, the list and the letter bar stay hidden.
     */
    private class FetchContactsAsyncTask extends MyAsyncTask
    {
        RoundProcessDialog mWaitDialog;
        
        @Override
        protected void onPreExecute()
        {
            mWaitDialog = new RoundProcessDialog(AddFromContactsActivity.this);
            mWaitDialog.setLoadingText(getString(R.string.loading));
            mWaitDialog.show();
            super.onPreExecute();
        }
        
        @Override
        protected void doInBackground()
        {
            getContactsList();
        }

        @Override
        protected void onPostExecute()
        {
            // Once the activity is gone, the dialog is not dismissed and no views are touched.
            if (mIsDestroyed)
                return;
            mWaitDialog.dismiss();
            if (mContactsList!=null && mContactsList.size()>0) {
                mAdapter = new AddFromContactsAdapter(AddFromContactsActivity.this, AddFromContactsActivity.this, mContactsList, mSelectedItemIndexs);
                mListLayout.setVisibility(View.VISIBLE);
                mViewQuickSearchBar.setVisibility(View.VISIBLE);
                mListView.setAdapter(mAdapter);
                
            } else {
                mListLayout.setVisibility(View.GONE);
                mViewQuickSearchBar.setVisibility(View.GONE);
            }
            super.onPostExecute();
        }
    }
    
    /**
     * Saves the checked contacts into the current mode's stored list, kept as a string keyed by
     * number, then sets the result and closes.
     */
    private class AddToIgnoreListAsyncTask extends MyAsyncTask
    {
        /**
         * Created with the task on the caller's thread, as are the copies below.
         */
        RoundProcessDialog mDialog = new RoundProcessDialog(AddFromContactsActivity.this);
        // Copied on the main thread, because onDestroy clears the activity's lists while this may still run.
        List<Integer> mSelectedIndexs = new ArrayList<Integer>(mSelectedItemIndexs);
        List<ContactItem> mContacts = new ArrayList<ContactItem>(mContactsList);
        
        @Override
        protected void onPreExecute()
        {
            mDialog.setLoadingText(getString(R.string.saving));
            // Not cancelable, so the user cannot back out partway through the save.
            mDialog.setCancelable(false);
            mDialog.show();
            super.onPreExecute();
        }

        @Override
        protected void doInBackground()
        {
            String curList = null;
            if (BlackWhitelistActivity.IS_BLACK_LIST_MODE)
                curList = PreferenceUtil.getBlackList(AddFromContactsActivity.this);
            else
                curList = PreferenceUtil.getWhiteList(AddFromContactsActivity.this);
            // A number already in the list keeps its key, and put overwrites its stored name with
            // the contact's. Example: a list of 3 numbers plus 2 chosen contacts, one of them
            // already present, ends with 4 entries.
            Map<String, String> map = BlackWhiteItemSerializer.importFromStringToMap(AddFromContactsActivity.this, curList);
            for (int i=0; i<mSelectedIndexs.size(); i++) {
                int index = mSelectedIndexs.get(i);
                ContactItem itemToAdd = mContacts.get(index);
                String number = MUtils.stringTrimAll(itemToAdd.getNumber());
                // Contacts without a usable number are skipped rather than stored under an empty
                // key.
                if (TextUtils.isEmpty(number))
                    continue;
                map.put(number, itemToAdd.getName());
            }
            
            String newList = BlackWhiteItemSerializer.formatToString(map);
            // The stored count is the map size, so two chosen contacts with the same trimmed
            // number count once.
            if (BlackWhitelistActivity.IS_BLACK_LIST_MODE) {
                PreferenceUtil.setBlackList(AddFromContactsActivity.this, newList);
                PreferenceUtil.setBlackListCount(AddFromContactsActivity.this, map.size());
            } else {
                PreferenceUtil.setWhiteList(AddFromContactsActivity.this, newList);
                PreferenceUtil.setWhiteListCount(AddFromContactsActivity.this, map.size());
            }
            // Runs after the current list is written, using the same copied indexes and contacts.
            if (mIsNumberInOtherSideList)
                removeItemInOtherSideList(mSelectedIndexs, mContacts);
        }
        
        @Override
        protected void onPostExecute()
        {
            if (mIsDestroyed)
                return;
            mDialog.dismiss();
            // Handed back to the activity that started this one.
            AddFromContactsActivity.this.setResult(CommonDefine.ACTIVITY_RESULT_ADDED_TO_LIST);
            AddFromContactsActivity.this.finish();
            super.onPostExecute();
        }
    }

    @Override
    public void onItemCheckStateChanged()
    {
        // The shared selection list already holds the adapter's change, so its size is the new
        // count.
        refreshAddButtonText(mSelectedItemIndexs.size());
    }
}
