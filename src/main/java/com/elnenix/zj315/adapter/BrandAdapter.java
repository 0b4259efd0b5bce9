/*
 * Lays out brand covers two to a list row, so row i shows list entries 2i and 2i+1. Each cover is
 * fetched through ImageDownloader from a fixed server prefix plus the entry's cover path. Tapping
 * either image opens WebviewActivity with that entry's page under the "url" extra. The row count
 * is worked out once in the constructor, so entries added to the list later are not counted until
 * a new adapter is built.
 */
package com.elnenix.zj315.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elnenix.zj315.R;
import com.elnenix.zj315.WebviewActivity;
import com.elnenix.zj315.info.BrandInfo;
import com.elnenix.zj315.tools.ImageDownloader;

import java.util.List;

public class BrandAdapter extends BaseAdapter{

	private Context context;
	private List<BrandInfo> list;
	private int rowCount;
	private ImageDownloader imageDownloader;

	public BrandAdapter(Context context, List<BrandInfo> list) {
		this.context = context;
		this.list = list;
		imageDownloader = new ImageDownloader(context);
		// 每行显示两个品牌，数量为奇数时多占一行
		rowCount = list.size()/2;
		// half has a .5 fraction only for an odd size. With 5 entries, rowCount is 2 and half is
		// 2.5, so the row count becomes 3 and the last row holds one brand. With 4 entries, half
		// is 2.0 and rowCount stays 2.
		double half = list.size()/2.0;
		if(rowCount + 0.5 == half){
			rowCount++;
		}
	}
	/**
	 * Reports rows, not brands, so the position passed to getView is a row index.
	 */
	public int getCount() {
		return rowCount;
	}
	public Object getItem(int position) {
		return null;
	}
	public long getItemId(int position) {
		return 0;
	}
	public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.brand_list_item, parent, false);
			holder = new ViewHolder();

			holder.img1 = (ImageView) convertView.findViewById(R.id.brand_list_item_img1);
			holder.img2 = (ImageView) convertView.findViewById(R.id.brand_list_item_img2);
			holder.linearLayout = (LinearLayout) convertView.findViewById(R.id.brand_list_item_layout);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The left slot always shows entry position*2, which exists for every row below rowCount.
		imageDownloader.download("http://images.example:8001" + list.get(position * 2).getBrand_cover(), holder.img1);
		// The listener is set again on each bind, so a recycled row opens the brand it now shows.
		// position is final so the inner class can capture it.
		holder.img1.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Intent intent = new Intent(context,WebviewActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("url", list.get(position * 2).getBrand_html());
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});
		
		// The right slot is filled only when entry 2i+1 exists. With 5 entries, row 2 would need
		// index 5, which fails this check.
		if(position * 2 + 1 < list.size()){
			
			holder.linearLayout.setVisibility(View.VISIBLE);
		imageDownloader.download("http://images.example:8001" + list.get(position * 2 + 1).getBrand_cover(), holder.img2);
		holder.img2.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Intent intent = new Intent(context,WebviewActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("url", list.get(position * 2 + 1).getBrand_html());
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});
		}else{
			// INVISIBLE keeps the hidden area's space in the row, unlike GONE.
			holder.linearLayout.setVisibility(View.INVISIBLE);
		}
		
		return convertView;
	}
	/**
	 * 存放控件
	 */
	class ViewHolder {
		ImageView img1;
		ImageView img2;
		LinearLayout linearLayout;
	}
}
