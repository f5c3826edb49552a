/*
 * Lists search-result columns with a name, a description, an icon and either an add or a cancel
 * button. The button shown depends on whether app.subscribedColumns contains the column. Both
 * buttons set app.subscribeChanged and pass the column and the current filter values to the
 * OnColumnActionListener. Tapping a row opens HomeColumnNewsListActivity for that column.
 */
package com.galvovex.product.home.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galvovex.mobile.common.StringUtils;
import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.bean.Column;
import com.galvovex.product.home.listener.OnColumnActionListener;
import com.galvovex.product.home.ui.HomeColumnNewsListActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索栏目列表的Adapter
 */
public class SearchColumnAdapter extends BaseAdapter{
	private String logTag = "SearchColumnAdapter";
	private Context context;
	private Activity activity;
	private ReaderApplication app = null;
	private ArrayList<Column> columns;
	private List<String> selectedNames = null;
	private OnColumnActionListener listener;

	/**
	 * Passed to the listener unchanged. They default to "-1" and empty strings until setFilter is
	 * called.
	 */
	private String filterType = "-1";
	private String filterValue = "";
	private String filterExtra = "";

	/**
	 * Must be set before any add or cancel tap, because the handlers call the listener without a
	 * null check.
	 */
	public void setOnColumnActionListener(OnColumnActionListener listener){
		this.listener = listener;
	}

	/**
	 * Fields are read when a tap happens, so a new filter applies to later taps even on rows
	 * already drawn.
	 */
	public void setFilter(String filterType,String filterValue,String extra){
		this.filterType = filterType;
		this.filterValue = filterValue;
		this.filterExtra = extra;
	}
	/**
	 * cxt must be an Activity, or the cast throws.
	 */
	public SearchColumnAdapter(ReaderApplication app, Context cxt,
                               ArrayList<Column> columns) {
		super();
		this.app = app;
		this.activity = (Activity)cxt;
		this.context = cxt;
		this.columns = columns;
	}

	/**
	 * Only replaces the reference and sends no notify, so the caller must refresh the view.
	 */
	public void setColumns(ArrayList<Column> columns){
		this.columns = columns;
	}

	@Override
	public int getCount() {
		return columns == null? 0:columns.size();
	}

	@Override
	public Object getItem(int position) {
		return columns.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		// Inflates a new row on every call, with no recycling.
		view = View.inflate(context, R.layout.searchcolumn_listitem, null);
		final TextView textViewColumnname = view.findViewById(R.id.searchcolumn_item_columnname);
		ImageView imageView = view.findViewById(R.id.searchcolumn_item_image);
		TextView textViewInfo = view.findViewById(R.id.searchcolumn_item_info);
		final ImageView imageViewRight1 = view.findViewById(R.id.searchcolumn_right_add);
		final ImageView imageViewRight2 = view.findViewById(R.id.searchcolumn_right_cancel);

		final Column column = columns.get(position);
		if (column != null) {
			String columnname = column.getColumnName();
			String columnInfo = column.getDescription();

			// A blank name or description leaves the layout's own text in place.
			if (!StringUtils.isBlank(columnname)) {
				textViewColumnname.setText(columnname);
			}
			if (!StringUtils.isBlank(columnInfo)) {
				textViewInfo.setText(columnInfo);
			}
			// Falls back to the phone icon when the pad icon is blank.
			String logoUrl = column.getPadIcon();
			if (StringUtils.isBlank(logoUrl)) {
				logoUrl = column.getPhoneIcon();
			}

			// With restrictImages on and allowImages off, only the placeholder logo is shown.
			// Otherwise the icon loads through Glide with a disk cache.
			if (app.imageConfig.restrictImages) {
				if (app.imageConfig.allowImages) {
					Glide.with(context).load(logoUrl).dontAnimate().centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL)
							.placeholder(R.drawable.nflogo)
							.into(imageView);
				} else {
					 imageView.setImageResource(R.drawable.nflogo);
				}
			} else {
				Glide.with(context).load(logoUrl).dontAnimate().centerCrop()
						.diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.nflogo)
						.into(imageView);
			}

			if (this.app.subscribedColumns != null && this.app.subscribedColumns.size() > 0) {// 搜索
				// 订阅右侧的控件
				if (this.app.subscribedColumns.contains(column)) {
					imageViewRight1.setVisibility(View.GONE);
					imageViewRight2.setVisibility(View.VISIBLE);
				}else {
					imageViewRight1.setVisibility(View.VISIBLE);
					imageViewRight2.setVisibility(View.GONE);
				}
			} else {
				// 如果没有订阅过栏目，则显示全部是+ 号
				imageViewRight1.setVisibility(View.VISIBLE);
				imageViewRight2.setVisibility(View.GONE);
			}

			imageViewRight1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					app.subscribeChanged = true;
					int columnId = column.getColumnId();
					String columnName = column.getColumnName();
					Log.i(logTag, "onClick: position:" + position + ",columnId:" + columnId + ",columnName:" + columnName);

					listener.onAdd(column,filterType,filterValue,filterExtra);
				}
			});
			imageViewRight2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					app.subscribeChanged = true;
					int columnId = column.getColumnId();
					String columnName = column.getColumnName();
					Log.i(logTag, "onClick: position:" + position + ",columnId:" + columnId + ",columnName:" + columnName);

					// onCancel receives the filter type and extra but not the filter value.
					listener.onCancel(column,filterType,filterExtra);
				}
			});

		}

		// The row tap opens the column's news list with the column's id as a string, the Column
		// itself, its name and a subscribe flag set to true.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("thisAttID", column.getColumnId() + "");
				bundle.putSerializable("column", column);
				bundle.putString("columnName", column.getColumnName() );
				bundle.putBoolean("isFromSubscribe", true);
				intent.putExtras(bundle);
				intent.setClass(context, HomeColumnNewsListActivity.class);
				context.startActivity(intent);
			}
		});
		return view;
	}
}
