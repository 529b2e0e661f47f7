/*
 * Binds call log entries to checkable rows, each showing a name (or the number when there is no
 * name), the date and an icon for the call type. Selection state lives in a list of row indexes
 * owned by the caller and passed in by reference. Each checkbox click adds its index to that list
 * or removes it, then notifies IAddFromCalllogsAdapterCallback. Rows are recycled through a view
 * holder stored in each row's tag. The checkbox's own tag holds its current position, which the
 * click listener reads.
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

public class AddFromCalllogsAdapter extends BaseAdapter {

	private IAddFromCalllogsAdapterCallback mCallback 		= null;
	private Context mContext 								= null;
	private LayoutInflater mLayoutInflater  				= null;
	private List<CalllogItem> mCalllogsList 				= null;
	private List<Integer> mSelectedCalllogsIndexs  			= null;
	private HashMap<Character, Integer> mChars 				= new HashMap<Character, Integer>();

	/**
	 * The lists are kept by reference, not copied, so changes here and in the caller are seen by
	 * both.
	 */
	public AddFromCalllogsAdapter(IAddFromCalllogsAdapterCallback callback, Context context, List<CalllogItem> calllogsList, List<Integer> selectedListItem) {
		mCallback = callback;
		mContext = context;
		mLayoutInflater = LayoutInflater.from(mContext);
		mCalllogsList = calllogsList;
		mSelectedCalllogsIndexs = selectedListItem;
	}

	public interface IAddFromCalllogsAdapterCallback {
		void onItemCheckStateChanged();
	}

	public void destroy() {
		mSelectedCalllogsIndexs = null;
		mCalllogsList 			= null;
		mLayoutInflater 		= null;
		mContext 				= null;
		mCallback				= null;
		if (null != mChars) {
			mChars.clear();
			mChars = null;
		}
	}

	@Override
	public int getCount() {
		return this.mCalllogsList.size();
	}

	@Override
	public Object getItem(int position) {
		return this.mCalllogsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as its id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CalllogItemViewHolder holder = null;
		
		if (convertView == null) {
			// The checkbox listener is attached once per inflated row, which is why it reads the
			// row position from the tag instead of capturing it.
			convertView = mLayoutInflater.inflate(R.layout.add_calllog_item, null);
			holder = new CalllogItemViewHolder();
			holder.mCallType = (ImageView) convertView.findViewById(R.id.call_type_photo);
			holder.mCheckBox = (ImageView) convertView.findViewById(R.id.add_calllog_check_box);
			holder.mCheckBox.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Integer index = (Integer) v.getTag();
					// Ignores a tag that is outside the current list.
					if (index < 0 || index >= mCalllogsList.size()) return;
					// The index is looked up as a position in the selection list, and a
					// non-negative result is treated as present. List.remove(int) removes by
					// position, so passing the index value directly would remove the wrong
					// element.
					int checkIndex = MUtils.getPosInList(mSelectedCalllogsIndexs, index);
					if (checkIndex >= 0) {
						mSelectedCalllogsIndexs.remove(checkIndex);
						((ImageView) v).setImageResource(R.drawable.ic_checkbox_unchecked);
					} else {
						mSelectedCalllogsIndexs.add(index);
						((ImageView) v).setImageResource(R.drawable.ic_checkbox_checked);
					}
					mCallback.onItemCheckStateChanged();
				}
			});
			holder.mName = (TextView) convertView.findViewById(R.id.add_calllog_name);
			holder.mDate = (TextView) convertView.findViewById(R.id.add_calllog_date);
			convertView.setTag(holder);
		} else {
			holder = (CalllogItemViewHolder) convertView.getTag();
		}
		// Refreshed on every bind, because a recycled row may now show a different position.
		holder.mCheckBox.setTag(position);
		CalllogItem calllogItem = this.mCalllogsList.get(position);
		holder.mDate.setText(calllogItem.getDate());
		if (!TextUtils.isEmpty(calllogItem.getName())) {
			holder.mName.setText(calllogItem.getName());
		} else {
			holder.mName.setText(calllogItem.getNumber());
		}
		// Any call type other than incoming or outgoing gets the missed-call icon.
		if (calllogItem.getType() == android.provider.CallLog.Calls.INCOMING_TYPE) {
			holder.mCallType.setImageResource(R.drawable.ic_call_incoming);
		} else if (calllogItem.getType() == android.provider.CallLog.Calls.OUTGOING_TYPE) {
			holder.mCallType.setImageResource(R.drawable.ic_call_outgoing);
		} else {
			holder.mCallType.setImageResource(R.drawable.ic_call_missed);
		}
		// The checkbox image is always reset from the shared selection, so a recycled row never
		// keeps its previous check state.
		if (mSelectedCalllogsIndexs.contains(position)) {
			holder.mCheckBox.setImageResource(R.drawable.ic_checkbox_checked);
		} else {
			holder.mCheckBox.setImageResource(R.drawable.ic_checkbox_unchecked);
		}
		
		return convertView;
	}

	/**
	 * Rebuilds the selection as all positions or as none; for 4 entries, checking gives [0, 1, 2,
	 * 3]. The callback is not called here, so the caller updates its own label.
	 * notifyDataSetChanged redraws the visible checkboxes.
	 */
	public void setAllCheckStatus(boolean isChecked) {
		if (mCalllogsList == null || mSelectedCalllogsIndexs == null) return;
		if (mCalllogsList.size() == 0) return;
		mSelectedCalllogsIndexs.clear();
		if (isChecked)
			for (int i = 0; i < mCalllogsList.size(); i++) {
				mSelectedCalllogsIndexs.add(i);
			}
		super.notifyDataSetChanged();
	}

	private class CalllogItemViewHolder {
		public ImageView mCallType;
		public ImageView mCheckBox;
		public TextView mName;
		public TextView mDate;
	}
}
