/*
 * Shows one row per vote entry with its name, address, producer and approval text, alternating two
 * backgrounds by row parity. Each row's progress bar shows that entry's share of a shared total.
 * The total arrives as a string in the constructor and can be replaced through setCount. The new
 * total reaches only rows bound after the change, so the list has to be redrawn for existing bars
 * to update.
 */
package com.elnenix.zj315.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elnenix.zj315.R;
import com.elnenix.zj315.entity.Contants;
import com.elnenix.zj315.info.VoteInfo;

import java.util.List;

public class VoteAdapter extends BaseAdapter {

	private Context context;
	private List<VoteInfo> list;
	/**
	 * Total approvals kept as text. getView compares it with "0" and converts it with
	 * Contants.string2int, so it must not be null when rows are bound.
	 */
	private String count;

	public VoteAdapter(Context context, List<VoteInfo> list,String count) {
		this.context = context;
		this.list = list;
		this.count = count;
		
	}
	// 投票成功后总数加一，进度条按新的总数计算
	public void setCount(String count) {
		this.count = count;
	}

	/**
	 * One row per entry, with no grouping.
	 */
	public int getCount() {
		return list.size();
	}
	
	public Object getItem(int position) {
		return null;
	}
	
	public long getItemId(int position) {
		return 0;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.vote_list_item, parent, false);
			holder = new ViewHolder();

			holder.item = (LinearLayout) convertView.findViewById(R.id.vote_list_item_bg);
			holder.item_name = (TextView) convertView.findViewById(R.id.vote_list_item_name);
			holder.item_address = (TextView) convertView.findViewById(R.id.vote_list_item_address);
			holder.item_company = (TextView) convertView.findViewById(R.id.vote_list_item_company);
			holder.item_count = (TextView) convertView.findViewById(R.id.vote_list_item_count);
			holder.item_bar = (ProgressBar) convertView.findViewById(R.id.vote_list_item_bar);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		//按位置的奇偶区分条目的背景颜色
		if(position%2==0){
			holder.item.setBackgroundResource(R.drawable.check_text_bg2);
		}else{
			holder.item.setBackgroundResource(R.drawable.check_text_bg1);
		}
		holder.item_name.setText(list.get(position).getInspect_name());
		holder.item_address.setText(list.get(position).getInspect_address());
		holder.item_company.setText(list.get(position).getInspect_producer());
		// The raw approvals string is shown with a suffix and is not parsed for this label.
		holder.item_count.setText(list.get(position).getInspect_approves()+"人赞同");

		// Guards the division below, since an int division by a zero total would throw.
		if(count.equals("0")){
			holder.item_bar.setProgress(0);
		}else{
		// Multiplying before dividing keeps a percentage in integer math. For example, 3 approvals
		// out of a total of 12 gives 300/12 = 25, whereas dividing first would give 0.
		int progress= Contants.string2int(list.get(position).getInspect_approves())*100/Contants.string2int(count);
		holder.item_bar.setProgress(progress);
		}

		return convertView;
	}
	/**
	 * 存放控件
	 */
	class ViewHolder {
		LinearLayout item;
		TextView item_name;
		TextView item_address;
		TextView item_company;
		TextView item_count;
		ProgressBar item_bar;
	}
}
