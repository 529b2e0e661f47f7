/*
 * Binds a list of app-wall entries to inflated rows showing icon, name and description. The list
 * is kept by reference, not copied. destroy nulls both fields, so any later getCount or getView
 * fails.
 */
package com.calderel.commonlib.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calderel.commonlib.R;

import java.util.List;

/**
 * Rows of promoted apps: logo, name and description.
 */
public class AppWallListAdapter extends BaseAdapter {

	private LayoutInflater mLayoutInflater = null;
	private List<AppWallItem> mAppWallList = null;

	/**
	 * The callback parameter is not stored or called anywhere in this adapter.
	 */
	public AppWallListAdapter(IAppWallListAdapterCallback callback, Context context, List<AppWallItem> appWallList) {
		mLayoutInflater = LayoutInflater.from(context);
		mAppWallList = appWallList;
	}

	public interface IAppWallListAdapterCallback {
		void onItemCheckStateChanged();
	}

	/**
	 * Drops all references. The adapter must not be bound or used after this.
	 */
	public void destroy() {
		mLayoutInflater = null;
		mAppWallList = null;
	}

	@Override
	public int getCount() {
		return mAppWallList.size();
	}

	@Override
	public Object getItem(int position) {
		return mAppWallList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids are stable only while the list keeps its order.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as is and every field is rebound below, so no stale content
		// remains.
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.common_app_wall_list_item, parent, false);
		}
		AppWallItem item = mAppWallList.get(position);
		((ImageView) convertView.findViewById(R.id.app_wall_item_icon)).setImageResource(item.getIconResId());
		((TextView) convertView.findViewById(R.id.app_wall_item_name)).setText(item.getName());
		((TextView) convertView.findViewById(R.id.app_wall_item_description)).setText(item.getDescription());
		return convertView;
	}
}
