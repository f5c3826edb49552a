/*
 * Shows a grid of text options, and draws each one whose position is in selectedPositions with
 * white text on the selected background. setSelectedPositions replaces the selection and redraws
 * the grid.
 */
package com.galvovex.product.home.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galvovex.product.R;

import java.util.ArrayList;

public class RecommendUnEnjoyAdapter extends BaseAdapter {
	protected String logTag = "RecommendUnEnjoyAdapter";

	private LayoutInflater inflater;
	private Context context;
	private ArrayList<String> items = new ArrayList<String>();
	private ArrayList<Integer> selectedPositions = new ArrayList<Integer>();

	/**
	 * Leaves context and inflater null, so getView only works after the two-argument constructor
	 * has been used.
	 */
	public RecommendUnEnjoyAdapter() {
		super();
	}

	public RecommendUnEnjoyAdapter(Context context, ArrayList<String> items) {
		super();
		this.context = context;
		this.items = items;
		this.inflater = LayoutInflater.from(context);
		
	}

	/**
	 * Stores the list reference and redraws. A null or empty list shows nothing as selected.
	 */
	public void setSelectedPositions(ArrayList<Integer> selectedPositions) {
		this.selectedPositions = selectedPositions;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// Inflates a new cell on every call and ignores the recycled view.
		view = inflater.inflate(R.layout.unenjoy_gridview_item, parent, false);
		TextView textView = view.findViewById(R.id.unenjoy_item_text);
		textView.setText(items.get(position));
		
		int selectedPosition = -1;

		// Stops at the first match. With no match, selectedPosition ends as the last entry, which
		// is not this position. Example: selections [2, 5] highlight position 5, while position 3
		// ends at 5 and is not highlighted.
		if (selectedPositions != null && selectedPositions.size() > 0) {
			for (int i = 0, len = selectedPositions.size(); i < len; i++) {
				selectedPosition = selectedPositions.get(i);
				if (selectedPosition == position)
					break;
			}
		}

		if (position == selectedPosition) {
			textView.setTextColor(context.getResources().getColor(R.color.white));
			textView.setBackgroundResource(R.drawable.border_bg_textview_cornner2);
		} else {
			textView.setTextColor(Color.parseColor("#333333"));
			textView.setBackgroundResource(R.drawable.border_bg_textview_cornner);
		}
		
		return view;
	}
}
