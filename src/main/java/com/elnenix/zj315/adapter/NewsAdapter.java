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
 * News list adapter showing cover image, title, subtitle and time. One ImageDownloader is created
 * per adapter.
 */
public class NewsAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<NewsInfo> list;
	private ImageDownloader imageDownloader;

	public NewsAdapter(Context context, ArrayList<NewsInfo> list) {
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
		// Rows are recycled and the holder is kept in the tag. Every field is set again below, so
		// no stale values remain.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.news_list_item, parent, false);
			holder = new ViewHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.news_item_imgUrl);
			holder.title = (TextView) convertView.findViewById(R.id.news_item_title);
			holder.subtitle = (TextView) convertView.findViewById(R.id.news_item_subtitle);
			holder.time = (TextView) convertView.findViewById(R.id.news_item_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		NewsInfo info = list.get(position);
		// Called on every bind, recycled rows included, with the cover of the current row.
		imageDownloader.download(info.getNews_cover(), holder.img);
		holder.title.setText(info.getNews_title());
		holder.subtitle.setText(info.getNews_subtitle());
		// The time string is shown exactly as stored.
		holder.time.setText(info.getNews_datetime());
		return convertView;
	}

	/**
	 * 存放控件
	 */
	class ViewHolder {
		ImageView img;
		TextView title;
		TextView subtitle;
		TextView time;
	}
}
