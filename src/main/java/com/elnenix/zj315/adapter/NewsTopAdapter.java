package com.elnenix.zj315.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnenix.zj315.R;
import com.elnenix.zj315.info.NewsInfo;
import com.elnenix.zj315.tools.ImageDownloader;

import java.util.ArrayList;

/**
 * 新闻头条画廊的适配器
 */
public class NewsTopAdapter extends BaseAdapter {

	/**
	 * Adapter for the headline gallery. It uses the header item layout and shows only cover and
	 * title.
	 */
	private Context context;
	private ArrayList<NewsInfo> list;
	private ImageDownloader imageDownloader;

	public NewsTopAdapter(Context context, ArrayList<NewsInfo> list) {
		this.context = context;
		this.list = list;
		imageDownloader = new ImageDownloader(context);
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
		// As in the other adapters, rows are reused through the tag holder and both fields are set
		// on every bind.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.listview_header_item, parent, false);
			holder = new ViewHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.news_list_header_item_img);
			holder.title = (TextView) convertView.findViewById(R.id.news_list_header_item_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Requested again on every bind so a reused view gets the cover of its new position.
		imageDownloader.download(list.get(position).getNews_cover(), holder.img);
		holder.title.setText(list.get(position).getNews_title());
		return convertView;
	}

	/**
	 * 存放控件
	 */
	class ViewHolder {
		ImageView img;
		TextView title;
	}
}
