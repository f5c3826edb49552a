/*
 * Puts header rows in front of the news rows that an inner NewsListAdapter draws. refreshLists
 * copies originalList and moves up to columnTopNum image-bearing articles into topList, leaving
 * the rest in bodyList. It then places type 1 ads into topList and type 2 ads into bodyList, and
 * works out headerCount from the column style index. getItemViewType gives the first one or two
 * positions extra view types, numbered after the inner adapter's own types. getView builds those
 * header views itself and hands every other position to the inner adapter, shifted back by
 * headerCount.
 */
package com.galvovex.product.home.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galvovex.mobile.common.StringUtils;
import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.bean.Column;
import com.galvovex.product.home.bean.LiveNotivceModel;
import com.galvovex.product.home.ui.newsFragments.NewsColumnListFragment;
import com.galvovex.product.util.MapUtils;
import com.galvovex.product.view.DynamicHeightImageView;
import com.galvovex.product.view.FirstColumnListView;
import com.galvovex.product.view.LiveNoticeView;
import com.galvovex.product.view.SecondColumnListView;
import com.galvovex.product.widget.NewHeaderView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class NewsHeaderWrapperAdapter extends BaseAdapter  {
	private String logTag = "NewsHeaderWrapperAdapter";
	Activity activity;
	// 内部实际显示的adapter
	BaseAdapter innerAdapter;
	private ReaderApplication app;


	/**
	 * Static, so they are shared by every instance. Each constructor overwrites them from its own
	 * inner adapter.
	 */
	static int headerViewType = 0;
	static int firstListViewType = 0;
	static int secondListViewType = 0;
	static int imageViewType = 0;
	static int liveViewType = 0;

	/**
	 * Kept by reference. refreshLists works on a copy, so the caller's list is never shortened.
	 */
	private ArrayList<HashMap<String, String>> originalList = null;
	private ArrayList<HashMap<String, String>> topList = new ArrayList<HashMap<String, String>>();
	private ArrayList<HashMap<String, String>> bodyList = new ArrayList<HashMap<String, String>>();

	private ArrayList<Column> columns = new ArrayList<>();

	private ArrayList<LiveNotivceModel> liveModels = new ArrayList<LiveNotivceModel>();

	private View liveView;
	private View headerView;
	private View firstListView;

	private View secondListView;

	private DynamicHeightImageView imageView;

	// 一级栏目Bean
	Column column;

	// 列表头部需要显示的条目数量
	int headerCount = 0;

	/**
	 * Ad entries are maps that must carry "type" and "adOrder", read through MapUtils.getInt. They
	 * are read on each refreshLists.
	 */
	private ArrayList<HashMap<String, String>> adList;

	// 初始化
	public NewsHeaderWrapperAdapter(Activity activity, ArrayList<HashMap<String, String>> originalList,
									Column column,
									NewsColumnListFragment fragment,
									ArrayList<HashMap<String, String>> ads) {
		super();
		this.adList = ads;
		// The Activity's application must be a ReaderApplication, or this cast throws.
		app = (ReaderApplication) activity.getApplication();
		this.originalList = originalList;
		this.activity = activity;
		this.column = column;
		// 对原始数据进行刷新
		refreshLists();
		// 初始化内层adapter
		innerAdapter = new NewsListAdapter(activity,
				bodyList,
				this.column.columnId,
				this.column.getColumnName(),
				column.getColumnTopNum(),
				this.column.columnId,
				this.column.getColumnStyleIndex(),
				column,
				fragment);

		// Extra types start right after the inner ones. For example, 3 inner types give header 3,
		// first list 4, second list 5, image 6 and live 7. They are numbered after refreshLists
		// has already run.
		headerViewType = innerAdapter.getViewTypeCount();
		firstListViewType = innerAdapter.getViewTypeCount() + 1;
		secondListViewType = innerAdapter.getViewTypeCount() + 2;
		imageViewType = innerAdapter.getViewTypeCount() + 3;
		liveViewType = innerAdapter.getViewTypeCount() + 4;

	}



	@Override
	public int getCount() {
		// Header rows plus inner rows. For example, 2 header rows and 10 body rows give 12.
		return innerAdapter.getCount() + headerCount;
	}

	@Override
	public Object getItem(int position) {
		return innerAdapter.getItem(position - headerCount);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 取得布局的类型
		int layoutType = this.getItemViewType(position);
		// The banner image is built once and cached until notifyDataSetChanged. Its height is
		// 0.4531 of its width, and it shows the column's pad icon under the same image-config
		// rules as the other adapters.
		if (layoutType == imageViewType) {
			if (imageView == null) {
				imageView = new DynamicHeightImageView(activity);
				imageView.setHeightRatio(0.4531);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				if (app.imageConfig.restrictImages) {
					if (app.imageConfig.allowImages) {
						Glide.with(activity).load(column.getPadIcon()).dontAnimate().centerCrop()
								.diskCacheStrategy(DiskCacheStrategy.ALL)
								.placeholder(R.drawable.list_image_default_logo)
								.into(imageView);
					} else {
						imageView.setImageResource(R.drawable.list_image_default_logo);
					}
				} else {
					Glide.with(activity).load(column.getPadIcon()).dontAnimate().centerCrop()
							.diskCacheStrategy(DiskCacheStrategy.ALL)
							.placeholder(R.drawable.list_image_default_logo)
							.into(imageView);
				}
			}

			return imageView;

		}
		if (layoutType == headerViewType) {

			// The carousel is cached as well. Its page count is the topList size at the moment it
			// is first built.
			if (headerView == null) {
				int pageNum = topList.size();
				NewHeaderView newsTopHeaderView = new NewHeaderView(activity, column.columnId,
						column.getColumnName(), column.columnId + "", pageNum,column);
				newsTopHeaderView.setRatio(1.3333);
				newsTopHeaderView.setNewsList(topList);
				this.headerView = newsTopHeaderView;
			}

			return headerView;

		}
		if (layoutType == firstListViewType) {

			// The list and live views are rebuilt on every call, unlike the cached banner and
			// carousel. They pick up the current columns and liveModels.
			firstListView = new FirstColumnListView(activity, columns);

			return firstListView;

		}
		if (layoutType == secondListViewType) {

			secondListView = new SecondColumnListView(activity, columns);

			return secondListView;

		}

		if (layoutType == liveViewType) {

			liveView = new LiveNoticeView(activity, liveModels);

			return liveView;

		}





		// Shifts back past the header rows. With headerCount 2, outer position 5 becomes inner
		// position 3.
		return innerAdapter.getView(position - headerCount, convertView, parent);
	}

	/**
	 * Clears the cached header views before refreshing, so the next getView builds them from the
	 * new topList. This adapter is notified first and the inner one second.
	 */
	public void notifyDataSetChanged() {
		// 清空已创建的view
		imageView = null;
		headerView = null;
		firstListView = null;
		secondListView = null;
		liveView = null;

		// 刷新数据
		refreshLists();
		super.notifyDataSetChanged();
		innerAdapter.notifyDataSetChanged();
	}

	
	//更新广告
	public void setAdList(ArrayList<HashMap<String, String>> adList){
		// Only stores the list. It is used at the next refreshLists, which runs on
		// notifyDataSetChanged.
		this.adList=adList;
	}

	private void refreshLists() {
		// A null source leaves topList, bodyList and headerCount as they were.
		if (originalList == null) {
			return;
		}
		ArrayList<HashMap<String, String>> resultList = new ArrayList<HashMap<String, String>>();
		resultList.addAll(originalList);

		topList.clear();
		bodyList.clear();

		// Example: 10 articles with columnTopNum 3 move the first three that have an image into
		// topList. Articles without an image stay in the body even when they come earlier in the
		// list.
		int max = Math.min(resultList.size(), column.getColumnTopNum());
		// 填充首页新闻
		Iterator<HashMap<String, String>> iterator = resultList.iterator();
		while (iterator.hasNext() && topList.size() < max) {
			HashMap<String, String> news = iterator.next();
			String picUrl = pickImageUrl(news);
			if (StringUtils.isBlank(picUrl)) {
				continue;
			}

			topList.add(news);
			// Removes the article from the copy only, so the articles left over become the body
			// list.
			iterator.remove();
		}
		// 填充非首页文章列表
		bodyList.addAll(resultList);
		// 填充广告列表
		if(adList != null){
			// Keying by adOrder means a later ad with the same adOrder replaces an
			// earlier one. Type 1 goes to the header, type 2 to the body, and other types are
			// dropped.
			HashMap<Integer,HashMap<String,String>> topAds = new HashMap<Integer,HashMap<String,String>>();
			HashMap<Integer,HashMap<String,String>> bodyAds = new HashMap<Integer,HashMap<String,String>>();
			for(HashMap<String, String> ad : adList){
				int type = MapUtils.getInt(ad, "type");
				switch(type){
					case 1:
						topAds.put(MapUtils.getInt(ad, "adOrder"), ad);
						break;
					case 2:
						bodyAds.put(MapUtils.getInt(ad, "adOrder"), ad);
						break;
				}
			}
			// adOrder counts from 1: adOrder 1 goes to the front and adOrder 3 to index 2. A value
			// larger than the list's size appends the ad. The ads are placed in the map's
			// iteration order.
			for(Map.Entry<Integer, HashMap<String, String>> entry : topAds.entrySet()){
				HashMap<String, String> news = new HashMap<String, String>(entry.getValue());
				// A copy is changed, so the caller's adList entries keep their titles for the next refresh.
				news.put("articleType", "8");
				// Copies imgUrl into picSmall so that pickImageUrl finds an image for the ad. The
				// title gets a promotion tag.
				news.put("picSmall", news.get("imgUrl"));
				String title = news.get("title");
				news.put("title", title + " [推广]");
				if(MapUtils.getInt(news, "adOrder") > topList.size()){
					topList.add(news);
				}else{
					topList.add(MapUtils.getInt(news, "adOrder") - 1, news);
				}
				
			}
			for(Map.Entry<Integer, HashMap<String, String>> entry : bodyAds.entrySet()){
				// Body ads are changed in place, with no copy, so the maps inside adList gain
				// articleType and picSmall. Their titles are left unchanged.
				HashMap<String, String> news = entry.getValue();
				news.put("articleType", "8");
				news.put("picSmall", news.get("imgUrl"));
				if(MapUtils.getInt(news, "adOrder") > bodyList.size()){
					bodyList.add(news);
				}else{
					bodyList.add(MapUtils.getInt(news, "adOrder") - 1, news);
				}
			}
		}
		// 判断头部需要显示的条目数量
		headerCount = 0;
		// One row for the carousel when topList is not empty. Style 227 adds a column-list row and
		// style 216 adds a banner row. Style 205 always ends at 2, because 0 becomes 1 and then 2,
		// or 1 becomes 2. Style 225 adds a live row only if liveModels was non-empty at this
		// refresh.
		if(topList.size()>0){
			headerCount++;
		}

		if (column.getColumnStyleIndex() == 227) {
			headerCount++;
		}
		if (column.getColumnStyleIndex() == 216) {
			headerCount++;
		}
		if (column.getColumnStyleIndex() == 205 && headerCount == 0) {
			headerCount = 1;
		}

		if(column.getColumnStyleIndex() == 205){
			headerCount++;
		}

		if(column.getColumnStyleIndex() == 225){

			if (liveModels != null && liveModels.size() > 0){
				headerCount++;
			}
		}


	}

	/**
	 * 一共有多少种视图的类型？
	 */
	public int getViewTypeCount() {

		// Five extra header types on top of the inner adapter's. Before the inner adapter exists,
		// the count is 1.
		if (innerAdapter != null) {

			return 5 + innerAdapter.getViewTypeCount();

		}
		return 1;

	}


	/**
	 * 一个新闻对象中应该取到的图片
	 */
	public static String pickImageUrl(HashMap<String, String> news) {
		// Tries picMiddle, then picBig, then picSmall. A missing or empty final value gives null,
		// and refreshLists then keeps the article out of topList.
		String picUrl = news.get("picMiddle");
		if (StringUtils.isBlank(picUrl)) {
			picUrl = news.get("picBig");
		}
		if (StringUtils.isBlank(picUrl)) {
			picUrl = news.get("picSmall");
		}
		if (picUrl != null && picUrl.length() > 0) {
			return picUrl;
		}
		return null;
	}

	public BaseAdapter getInnerAdapter() {
		return innerAdapter;
	}


	/**
	 * Starts from the inner type for positions that fall inside bodyList, and from 0 otherwise.
	 * The style switch then overrides positions 0 and 1. Example for style 216 with top stories: 0
	 * is the image, 1 is the carousel, and 2 maps to inner position 0.
	 */
	public int getItemViewType(int position) {

		int viewType = 0;

		int innerPosition  =  position - headerCount;
		if(bodyList.size() > innerPosition && innerPosition >= 0){
			viewType = innerAdapter.getItemViewType(position  - headerCount);
		}

		switch (column.getColumnStyleIndex()) {

			case 216:

				if (position == 0) {
					viewType = imageViewType;
				}

				if (position == 1 && topList.size() > 0) {
					viewType = headerViewType;
				}

				break;

			case 205:

				if (position == 0) {

					viewType =  headerViewType;
				}

				if (position == 1) {

					// A null list or one with two or fewer columns uses the second list layout.
					// Three or more use the first.
					if(columns != null && columns.size() <=2 ){

						viewType =   secondListViewType;

					}else{

						viewType =   firstListViewType;

					}


				}

				break;

			case 225:

				// For style 225 the carousel comes first when there are top stories, and the live
				// row moves to position 1.
				if(position == 0){

					if(topList.size() > 0){

						viewType = headerViewType;

					} else {

						if (liveModels != null && liveModels.size() > 0){
							viewType = liveViewType;
						}

					}


				}

				if (position == 1){

					if(topList.size() > 0){

						if (liveModels != null && liveModels.size() > 0){

							viewType = liveViewType;
						}

					}

				}

				break;
			case 227:

				// For style 227 the column list follows the carousel, or takes position 0 when
				// there are no top stories.
				if(position == 0){

					if(topList.size() > 0){

						viewType = headerViewType;
					} else {

						viewType = firstListViewType;
					}

				}

				if( position == 1){


					if(topList.size() > 0){

						viewType = firstListViewType;
					}
				}
				break;

			default:

				// Other styles get only the carousel, and only at position 0.
				if (position == 0) {

					if(topList.size() > 0){

						viewType = headerViewType;

					}

				}


				break;

		}

		return viewType;

	}



	/**
	 * Used the next time a list row is built, since those rows are rebuilt on every getView.
	 */
	public void setColumns(ArrayList<Column> columns) {
		this.columns = columns;
	}


	/**
	 * The header count only includes the live row after the next refreshLists.
	 */
	public void setLiveModels(ArrayList<LiveNotivceModel> liveModels) {
		this.liveModels = liveModels;
	}
}
