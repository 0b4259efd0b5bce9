package com.elnenix.zj315.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elnenix.zj315.R;
import com.elnenix.zj315.info.FeedbackInfo;

import java.util.ArrayList;

/**
 * Feedback list adapter showing each item's title and status. The list is held as passed in, not
 * copied.
 */
public class FeedBackAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<FeedbackInfo> list;

	public FeedBackAdapter(Context context, ArrayList<FeedbackInfo> list) {
		this.context = context;
		this.list = list;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		// The position doubles as the item id.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflates only when no recycled row is given. The holder rides in the view's tag, so
		// reused rows skip findViewById.
		if (convertView == null) {
			// Passing parent with attachToRoot false applies its layout params without adding the
			// row.
			convertView = LayoutInflater.from(context).inflate(R.layout.complaint_feedback_list_item, parent, false);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.feedback_item_title);
			holder.status = (TextView) convertView.findViewById(R.id.feedback_item_status);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.title.setText(list.get(position).getFeedback_title());
		holder.status.setText(list.get(position).getFeedback_status());
		return convertView;
	}

	/**
	 * 存放控件
	 */
	class ViewHolder {
		TextView title;
		TextView status;
	}
}
