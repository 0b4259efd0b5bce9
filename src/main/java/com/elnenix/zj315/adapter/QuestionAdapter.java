package com.elnenix.zj315.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elnenix.zj315.R;
import com.elnenix.zj315.info.AskInfo;

import java.util.ArrayList;

/**
 * Adapter showing question titles. SearchResultActivity indexes the same list with the clicked
 * position, so the order must not change.
 */
public class QuestionAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<AskInfo> list;

	public QuestionAdapter(Context context, ArrayList<AskInfo> list) {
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
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The holder caches the one title view so recycled rows skip findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.question_list_item, parent, false);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.question_list_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.title.setText(list.get(position).getAsk_question());
		return convertView;
	}

	/**
	 * 存放控件
	 */
	class ViewHolder {
		TextView title;
	}
}
