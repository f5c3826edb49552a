/*
 * Adapter that shows a list of string maps as rows, one TextView per entry holding its title
 * value. It keeps the caller's list by reference, so the caller changes items in that same list
 * and then notifies the adapter.
 */
package com.galvovex.product.home.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galvovex.product.bean.Column;
import com.galvovex.product.home.ui.newsFragments.NewsColumnListFragment;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 栏目的新闻列表，每行显示新闻（或广告）的标题
 */
public class NewsListAdapter extends BaseAdapter {

    private final Activity activity;
    private final ArrayList<HashMap<String, String>> newsList;

    public NewsListAdapter(Activity activity, ArrayList<HashMap<String, String>> newsList, int columnId,
                           String columnName, int topNum, int thisAttId, int columnStyle, Column column,
                           NewsColumnListFragment fragment) {
        this.activity = activity;
        this.newsList = newsList;
    }

    @Override
    public int getCount() {
        return newsList.size();
    }

    @Override
    public Object getItem(int position) {
        return newsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused only when it is a TextView; otherwise a fresh one is created.
        TextView title = convertView instanceof TextView ? (TextView) convertView : new TextView(activity);
        title.setText(newsList.get(position).get("title"));
        return title;
    }
}
