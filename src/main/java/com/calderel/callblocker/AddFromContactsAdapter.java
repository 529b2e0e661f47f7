/*
 * Backs the contact ListView: each row shows a contact's name, or its number when the name is
 * empty, plus the number and a check box whose state comes from a selection list of row indexes
 * shared with the caller. Tapping a box adds or removes that row's index in the shared list and
 * notifies the callback, while setAllCheckStatus rewrites the list for every row and redraws.
 * getCharPosition finds the first row whose sort key starts with a letter and caches hits. destroy
 * drops all references, so no other method may be called afterward.
 */
package com.calderel.callblocker;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

public class AddFromContactsAdapter extends BaseAdapter
{
    private IAddFromContactsAdapterCallback mCallback = null;
    private Context mContext;
    private LayoutInflater mLayoutInflater = null;
    private List<ContactItem> mContactsList = null;
    private List<Integer> mSelectedContactsIndexs = null;
    
    /**
     * Maps an upper-case letter to its first matching row index; only letters that were found are
     * stored.
     */
    private HashMap<Character, Integer> mChars = new HashMap<Character, Integer>();
    
    public AddFromContactsAdapter(IAddFromContactsAdapterCallback cb, Context context,
            List<ContactItem> contactsList, List<Integer> selectedContactsIndexList)
    {
        mCallback = cb;
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
        mContactsList = contactsList;
        // Kept by reference, so changes made here are seen by the caller and the reverse.
        mSelectedContactsIndexs = selectedContactsIndexList;
    }
    
    public void destroy() {
        mSelectedContactsIndexs = null;
        mContactsList = null;
        mLayoutInflater = null;
        mContext = null;
        mCallback = null;
        if (mChars!=null) {
            mChars.clear();
            mChars = null;
        }
    }

    @Override
    public int getCount()
    {
        return mContactsList.size();
    }

    @Override
    public Object getItem(int position)
    {
        return mContactsList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ContactItemViewHolder holder;
        if (convertView==null) {
            convertView = mLayoutInflater.inflate(R.layout.add_contact_item, null);
            holder = new ContactItemViewHolder();
            holder.mCheckBox = (ImageView) convertView.findViewById(R.id.add_contact_check_box);
            // One listener per inflated row; it reads the row index from the box's tag, which
            // getView resets on each reuse.
            holder.mCheckBox.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View view) {
                    Integer tagPos = (Integer)view.getTag();
                    // A tag outside the current list is ignored.
                    if (tagPos>=0 && tagPos< mContactsList.size()) {
                        // A non-negative result is taken as the entry's place in the selection
                        // list; being an int, remove treats it as an index rather than an element.
                        int pos = MUtils.getPosInList(mSelectedContactsIndexs, tagPos);
                        if (pos >= 0) {
                            mSelectedContactsIndexs.remove(pos);
                            // set not check-image
                            ImageView view1 = (ImageView)view;
                            view1.setImageResource(R.drawable.ic_checkbox_unchecked);
                        } else {
                            mSelectedContactsIndexs.add(tagPos); 
                            // set check-image
                            ImageView view1 = (ImageView)view;
                            view1.setImageResource(R.drawable.ic_checkbox_checked);
                        }
                        
                        mCallback.onItemCheckStateChanged();
                    }
                }
            });
            
            holder.mName = (TextView) convertView.findViewById(R.id.add_contact_name);
            holder.mNumber = (TextView) convertView.findViewById(R.id.add_contact_number);
            
            convertView.setTag(holder);
        } else {
            holder = (ContactItemViewHolder) convertView.getTag();
        }
        // Set on every call because recycled row views move to new positions.
        holder.mCheckBox.setTag(position);
        
        ContactItem info = mContactsList.get(position);
        holder.mNumber.setText(info.getNumber());
        if (!TextUtils.isEmpty(info.getName())) {
            holder.mName.setText(info.getName());
        } else {
            holder.mName.setText(info.getNumber());
        }
        
        // Redrawn from the shared list, since a recycled box still shows its previous row's image.
        if (mSelectedContactsIndexs.contains(position)) {
            holder.mCheckBox.setImageResource(R.drawable.ic_checkbox_checked);
        } else {
            holder.mCheckBox.setImageResource(R.drawable.ic_checkbox_unchecked);
        }
        
        return convertView;
    }
    
    /**
     * Example: sort keys "ann", "bob", "Bill" with 'b' give 'B', match index 1 first and cache it,
     * so later calls return 1 without scanning. Misses return -1 and are rescanned each time.
     */
    public int getCharPosition(Character c)
    {
        c = Character.toUpperCase(c);
        int position = -1;
        Integer i = mChars.get(c);
        if (i!=null)
            return i;
        String sortKey;
        for (int index = 0; index < mContactsList.size(); index++) {
            
            sortKey = mContactsList.get(index).getSortKey();
            // Rows without a sort key are passed over.
            if (TextUtils.isEmpty(sortKey))
                continue;
            char first = Character.toUpperCase(sortKey.charAt(0));
            if (c == first) {
                position = index;
                mChars.put(c, position);
                break;
            }
        }
        
        return position;
    }
    
    public void setAllCheckStatus(boolean bCheckAll) {
        if (mContactsList==null || mSelectedContactsIndexs==null || mContactsList.size()==0)
            return;
        // Clearing first keeps indexes from being added twice when check-all is pressed again.
        mSelectedContactsIndexs.clear();
        if (bCheckAll) {
            for (int i=0;i<mContactsList.size(); i++) {
                mSelectedContactsIndexs.add(i);
            }
        }
        super.notifyDataSetChanged();
    }
    
    private class ContactItemViewHolder
    {
        public ImageView mCheckBox;
        public TextView mName;
        public TextView mNumber;
        @SuppressWarnings("unused")
        public ImageView mContactPhoto;
    }

    public static interface IAddFromContactsAdapterCallback
    {
        void onItemCheckStateChanged();
    }

}
