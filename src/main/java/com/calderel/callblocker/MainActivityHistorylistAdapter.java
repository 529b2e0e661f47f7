/*
 * Binds a list of HistoryItem records to list-view rows, one row per entry in the list given at
 * construction or through reloadData. getView inflates a row or reuses a recycled one, keeps its
 * child views in a holder stored as the view's tag, and then fills in the unread marker, display
 * name, block-type label and a two-line timestamp. The adapter keeps the caller's list reference
 * rather than its own copy. destroy drops every reference, after which getCount and getView throw,
 * so it must be the last call.
 */
package com.calderel.callblocker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class MainActivityHistorylistAdapter extends BaseAdapter {

    
    /**
     * Holds a row's child views. They are looked up once when the row is inflated and stored as
     * its tag, so reused rows skip findViewById.
     */
    public class HistoryItemViewHolder
    {
        public ImageView mNewIndex = null;
        public TextView mTime = null;
        public TextView mDisplayName = null;
        public TextView mType = null;
    }
    
    public static interface IMainHistorylistAdapterCallback
    {
        
    }
    
    private IMainHistorylistAdapterCallback mCallback = null;

    private Context mContext = null;
    private LayoutInflater mLayoutInflater = null;
    private List<HistoryItem> mBlockHistoryList = null;
    
    /**
     * The inflater is taken from the given context once. The list is held as passed, so changes to
     * it appear only after notifyDataSetChanged or reloadData.
     */
    public MainActivityHistorylistAdapter(IMainHistorylistAdapterCallback callback, Context context, List<HistoryItem> list)
    {
        mCallback = callback;
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
        mBlockHistoryList = list;
    }
    
    /**
     * After this, getCount, getItem and getView throw NullPointerException, so the adapter must
     * already be detached from its view.
     */
    public void destroy()
    {
        mBlockHistoryList = null;
        mLayoutInflater = null;
        mContext = null;
        mCallback = null;
    }
    
    @Override
    public int getCount() {
        return mBlockHistoryList.size();
    }

    @Override
    public Object getItem(int position) {
        return mBlockHistoryList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are row positions, so they change when the list is reloaded or reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HistoryItemViewHolder holder = null;
        
        if (convertView == null) {
            // Inflated with a null parent, so layout parameters from the layout's root element are
            // not resolved against the list.
            convertView = mLayoutInflater.inflate(R.layout.block_history_item, null);
            holder = new HistoryItemViewHolder();
            holder.mNewIndex = (ImageView) convertView.findViewById(R.id.unread_new_index);
            holder.mDisplayName = (TextView) convertView.findViewById(R.id.display_name);
            holder.mType = (TextView) convertView.findViewById(R.id.block_type);
            holder.mTime = (TextView) convertView.findViewById(R.id.history_time);
            
            convertView.setTag(holder);
        }
        else {
            // A reused row already carries the holder set when it was first inflated.
            holder = (HistoryItemViewHolder) convertView.getTag();
        }
        
        HistoryItem historyItem = mBlockHistoryList.get(position);
        
        // Visibility is set in both branches because a recycled row may still hold the previous
        // item's state.
        if (historyItem.isNew()) {
            holder.mNewIndex.setVisibility(View.VISIBLE);
        }
        else {
            holder.mNewIndex.setVisibility(View.GONE);
        }

        holder.mDisplayName.setText(historyItem.getDisplayName(mContext));
        
        // Only three block modes have a label here. For any other type, such as
        // BLOCK_MODE_ALLOW_ALL, this method does not set the type text.
        if (historyItem.getType() == PreferenceUtil.BLOCK_MODE_BLOCK_BLACK) {
            holder.mType.setText(R.string.block_blacklist);
        }
        else if (historyItem.getType() == PreferenceUtil.BLOCK_MODE_ALLOW_WHITE) {
            holder.mType.setText(R.string.allow_whitelist);
        }
        else if (historyItem.getType() == PreferenceUtil.BLOCK_MODE_ALLOW_WHITE_AND_CONTACTS) {
            holder.mType.setText(R.string.allow_whitelist_and_contact);
        }
        
        // The pattern has a line break between date and time, so the time view shows them on two
        // lines.
        String timeText = MUtils.transferLongToDate("yyyy-MM-dd\nHH:mm:ss", historyItem.getTime());
        holder.mTime.setText(timeText);
        
        return convertView;
    }

    /**
     * Swaps in the new list reference and notifies the attached view, which then calls getCount
     * and getView again.
     */
    public void reloadData(List<HistoryItem> historyList) 
    {
        mBlockHistoryList = historyList;
        super.notifyDataSetChanged();
    }
    
}
