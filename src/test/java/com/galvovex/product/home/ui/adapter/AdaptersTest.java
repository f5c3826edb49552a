/*
 * Drives the home adapters and header views directly on a bare Activity, without the screens that
 * normally host them. Rows come from calling getView, or from laying a RecyclerView out at a fixed
 * 1000x2000 size. They are then checked through their views, the resource ids behind their
 * drawables, and the intents or callbacks their clicks produce. The events list collects callback
 * strings in call order, so each test can compare the exact sequence. rows() flattens a
 * NewsHeaderWrapperAdapter's output into classes and texts for the style checks.
 */
package com.galvovex.product.home.ui.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.TestSupport;
import com.galvovex.product.bean.Column;
import com.galvovex.product.home.bean.LiveNotivceModel;
import com.galvovex.product.home.listener.OnColumnActionListener;
import com.galvovex.product.home.ui.HomeColumnNewsListActivity;
import com.galvovex.product.view.DynamicHeightImageView;
import com.galvovex.product.view.FirstColumnListView;
import com.galvovex.product.view.LiveNoticeView;
import com.galvovex.product.view.SecondColumnListView;
import com.galvovex.product.widget.NewHeaderView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdaptersTest extends TestSupport {

    /**
     * Tests change fields on this application, such as imageConfig and subscribedColumns.
     * Robolectric gives each test a new application, so those changes don't carry over.
     */
    private final ReaderApplication app = (ReaderApplication) RuntimeEnvironment.getApplication();
    /**
     * A plain Activity serves as the adapters' context, and shadowOf uses it to capture started
     * intents. It isn't opened through TestSupport.open, so closeScreens never destroys it.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> events = new ArrayList<String>();

    /**
     * The description is the name plus " news", which the search row test reads back as "Sport
     * news".
     */
    private static Column column(int id, String name, String padIcon) {
        Column column = new Column();
        column.columnId = id;
        column.columnName = name;
        column.padIcon = padIcon;
        column.description = name + " news";
        return column;
    }

    /**
     * Exact specs make the RecyclerView lay out its children at once. Without a layout pass,
     * findViewHolderForAdapterPosition returns null.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1000, 2000);
    }

    @Test
    public void homeServiceGridShowsEditsAndHandsOnActions() throws Exception {
        // With these two flags, the first row's icon is expected to be the default_image resource
        // even though its column has an icon URL.
        app.imageConfig.restrictImages = true;
        app.imageConfig.allowImages = false;
        // Ids 1, 2 and 4 leave 3 free for the Mail column added later.
        List<Column> columns = new ArrayList<Column>(Arrays.asList(column(1, "Weather", "http://localhost:1/a.png"), column(2, "Bus", null), column(4, "Tide", null)));
        // The third argument starts the adapter in the mode where the select-mode button shows, as
        // checked below.
        HomeServiceAdapter adapter = new HomeServiceAdapter(activity, columns, true);
        RecyclerView grid = new RecyclerView(activity);
        grid.setLayoutManager(new GridLayoutManager(activity, 4));
        // Without an item animator, removals take effect at the next layout instead of leaving
        // views animating out, so getChildCount counts only live rows.
        grid.setItemAnimator(null);
        grid.setAdapter(adapter);
        layout(grid);
        HomeServiceAdapter.MyViewHolder holder = (HomeServiceAdapter.MyViewHolder) grid.findViewHolderForAdapterPosition(0);
        assertEquals("Weather", holder.homeServiceGriditemTitle.getText().toString());
        assertEquals(R.drawable.default_image, shadowOf(holder.homeServiceGriditemImage.getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, holder.selectMode.getVisibility());
        assertEquals(R.drawable.service_item_bg, shadowOf(holder.holderView.getBackground()).getCreatedFromResId());

        // This removes Weather. The relayout then rebinds, so Bus moves to position 0.
        holder.selectMode.performClick();
        layout(grid);
        // the row that moved up removes its own column, not the one now at its old position
        ((HomeServiceAdapter.MyViewHolder) grid.findViewHolderForAdapterPosition(0)).selectMode.performClick();
        layout(grid);
        // Two removals leave only Tide, both in the grid and in the caller's columns list, which
        // the adapter edits in place.
        assertEquals(1, grid.getChildCount());
        assertEquals("Tide", columns.get(0).getColumnName());
        // addColumn grows that same shared list to two, and the grid shows two children after
        // layout.
        adapter.addColumn(column(3, "Mail", null));
        layout(grid);
        assertEquals(2, grid.getChildCount());

        adapter.setListener(new HomeServiceAdapter.OnItemActionListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The view id separates a select-mode click from an item click, giving "minus" or
                // "click" plus the position.
                events.add((view.getId() == R.id.home_service_griditem_select_mode ? "minus " : "click ") + position);
            }

            @Override
            public boolean onItemLongClick(View view, int position) {
                // ArrayList.add always returns true, so every long click is reported as consumed.
                return events.add("long " + position);
            }
        });
        // Leaving edit mode and notifying the adapter rebinds the rows, which hides selectMode.
        adapter.setEditMode(false);
        adapter.notifyDataSetChanged();
        layout(grid);
        holder = (HomeServiceAdapter.MyViewHolder) grid.findViewHolderForAdapterPosition(1);
        assertEquals(View.GONE, holder.selectMode.getVisibility());
        holder.itemView.performClick();
        holder.itemView.performLongClick();
        // The two select-mode clicks together add only one "minus 1" event, and neither removes a
        // column outside edit mode. The expected list and the size check of 2 show both.
        holder.selectMode.performClick();
        holder.selectMode.performClick();
        assertEquals(Arrays.asList("click 1", "long 1", "minus 1"), events);
        assertEquals(2, columns.size());
    }

    @Test
    public void searchColumnRowsShowSubscriptionAndOpenTheColumn() throws Exception {
        // The subscribed column and the copy added to app.subscribedColumns are separate objects
        // with the same id and name. row0's cancel state therefore can't come from object
        // identity.
        Column subscribed = column(7, "Sport", "");
        subscribed.phoneIcon = "http://localhost:1/p.png";
        app.subscribedColumns.add(column(7, "Sport", ""));
        ArrayList<Column> columns = new ArrayList<Column>(Arrays.asList(subscribed, column(8, "Arts", null)));
        SearchColumnAdapter adapter = new SearchColumnAdapter(app, activity, columns);
        // These values surface in the callbacks. The add callback gets type "2", value "sp" and
        // extra "x", giving "add Arts 2spx". The cancel callback gets type and extra only, giving
        // "cancel Sport 2x".
        adapter.setFilter("2", "sp", "x");
        adapter.setOnColumnActionListener(new OnColumnActionListener() {
            @Override
            public void onAdd(Column column, String type, String value, String extra) {
                events.add("add " + column.getColumnName() + " " + type + value + extra);
            }

            @Override
            public void onCancel(Column column, String type, String extra) {
                events.add("cancel " + column.getColumnName() + " " + type + extra);
            }
        });
        ListView list = new ListView(activity);
        list.setAdapter(adapter);
        // Passing a null convertView makes a new row each time, so row0 and row1 are independent
        // views.
        View row0 = adapter.getView(0, null, list);
        View row1 = adapter.getView(1, null, list);
        assertEquals("Sport", ((TextView) row0.findViewById(R.id.searchcolumn_item_columnname)).getText().toString());
        assertEquals("Sport news", ((TextView) row0.findViewById(R.id.searchcolumn_item_info)).getText().toString());
        assertEquals(View.VISIBLE, row0.findViewById(R.id.searchcolumn_right_cancel).getVisibility());
        assertEquals(View.GONE, row0.findViewById(R.id.searchcolumn_right_add).getVisibility());
        assertEquals(View.VISIBLE, row1.findViewById(R.id.searchcolumn_right_add).getVisibility());

        row1.findViewById(R.id.searchcolumn_right_add).performClick();
        row0.findViewById(R.id.searchcolumn_right_cancel).performClick();
        assertEquals(Arrays.asList("add Arts 2spx", "cancel Sport 2x"), events);
        // Either click marks the application's subscriptions as changed.
        assertTrue(app.subscribeChanged);

        // Clicking the row body starts the column screen. shadowOf records that intent instead of
        // launching it.
        row0.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("7", intent.getStringExtra("thisAttID"));
        assertTrue(intent.getBooleanExtra("isFromSubscribe", false));
        // The recorded intent is then opened through TestSupport.open. This shows it carries
        // enough for HomeColumnNewsListActivity to show the column's name.
        assertEquals("Sport", textOf(open(HomeColumnNewsListActivity.class, intent), R.id.tv_home_title));
    }

    @Test
    public void unEnjoyGridHighlightsTheSelectedPositions() {
        RecommendUnEnjoyAdapter adapter = new RecommendUnEnjoyAdapter(activity, new ArrayList<String>(Arrays.asList("a", "b", "c")));
        adapter.setSelectedPositions(new ArrayList<Integer>(Arrays.asList(1, 2)));
        ListView grid = new ListView(activity);
        for (int i = 0; i < 3; i++) {
            TextView item = (TextView) adapter.getView(i, null, grid);
            // Positions 1 and 2 are selected, so every i above 0 expects white text and the
            // cornner2 background. Position 0 expects #333333 and the plain background.
            boolean selected = i > 0;
            assertEquals(selected ? Color.WHITE : Color.parseColor("#333333"), item.getCurrentTextColor());
            assertEquals(selected ? R.drawable.border_bg_textview_cornner2 : R.drawable.border_bg_textview_cornner,
                    shadowOf(item.getBackground()).getCreatedFromResId());
        }
    }

    /**
     * picKey chooses which image key the map carries, or none at all. The URL is built from the
     * title, so each item's image differs.
     */
    private static HashMap<String, String> news(String title, String picKey) {
        HashMap<String, String> news = new HashMap<String, String>();
        news.put("title", title);
        if (picKey != null) {
            news.put(picKey, "http://localhost:1/" + title + ".png");
        }
        return news;
    }

    /**
     * An ad is a news map titled "ad" plus its type, with no image key, carrying type and adOrder
     * fields.
     */
    private static HashMap<String, String> ad(String type, String order) {
        HashMap<String, String> ad = news("ad" + type, null);
        ad.put("type", type);
        ad.put("adOrder", order);
        return ad;
    }

    /** The classes of the rows that the wrapper shows for a column of the style. */
    private List<Object> rows(int style, int topNum, int columnCount, boolean ads, boolean live) {
        Column column = column(5, "Home", "http://localhost:1/pad.png");
        column.columnStyleIndex = style;
        column.columnTopNum = topNum;
        ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>(Arrays.asList(
                news("n1", "picMiddle"), news("n2", null), news("n3", "picBig")));
        NewsHeaderWrapperAdapter adapter = new NewsHeaderWrapperAdapter(activity, list, column, null,
                ads ? new ArrayList<HashMap<String, String>>(Arrays.asList(ad("1", "1"), ad("2", "1"))) : null);
        ArrayList<Column> columns = new ArrayList<Column>();
        for (int i = 0; i < columnCount; i++) {
            columns.add(column(10 + i, "c" + i, null));
        }
        adapter.setColumns(columns);
        // Live models are set after construction, so the adapter is notified to recompute its
        // rows.
        if (live) {
            LiveNotivceModel model = new LiveNotivceModel();
            model.title = "live at nine";
            adapter.setLiveModels(new ArrayList<LiveNotivceModel>(Arrays.asList(model)));
            adapter.notifyDataSetChanged();
        }
        ListView listView = new ListView(activity);
        List<Object> rows = new ArrayList<Object>();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, listView);
            // TextView rows record their text and other rows their class. A header pager adds its
            // page count, and any other ViewGroup adds the text of its first child.
            rows.add(row instanceof TextView ? ((TextView) row).getText().toString() : row.getClass());
            if (row instanceof NewHeaderView) {
                rows.add(((NewHeaderView) row).getAdapter().getCount() + " pages");
            } else if (row instanceof ViewGroup && !(row instanceof NewHeaderView)) {
                // The first child is cast to TextView, so a ViewGroup row whose first child isn't
                // a TextView fails with ClassCastException.
                rows.add(((TextView) ((ViewGroup) row).getChildAt(0)).getText().toString());
            }
        }
        return rows;
    }

    @Test
    public void newsWrapperPutsHeaderRowsByStyleBeforeTheNews() {
        // Style 205, topNum 2, three columns, with ads. The header's three pages are n1 and n3,
        // the items with an image key, plus the type 1 ad. n2, which has no image key, stays in
        // the list. The type 2 ad becomes its own "ad2" row, and three columns give a
        // FirstColumnListView.
        assertEquals(Arrays.<Object>asList(NewHeaderView.class, "3 pages", FirstColumnListView.class, "c0", "ad2", "n2"),
                rows(205, 2, 3, true, false));
        // With only two columns, the column row becomes a SecondColumnListView. Without ads, the
        // header has just its two news pages.
        assertEquals(Arrays.<Object>asList(NewHeaderView.class, "2 pages", SecondColumnListView.class, "c0", "n2"),
                rows(205, 2, 2, false, false));
        // Style 216 with topNum 0 puts an image row first and no pager, leaving all three news
        // items in the list.
        assertEquals(Arrays.<Object>asList(DynamicHeightImageView.class, "n1", "n2", "n3"), rows(216, 0, 0, false, false));
        // With topNum 2, the image row comes before the pager, and only n2 is left in the list.
        assertEquals(Arrays.<Object>asList(DynamicHeightImageView.class, NewHeaderView.class, "2 pages", "n2"),
                rows(216, 2, 0, false, false));
        // Style 225 with a live model puts a LiveNoticeView after the header, showing the model's
        // title.
        assertEquals(Arrays.<Object>asList(NewHeaderView.class, "2 pages", LiveNoticeView.class, "live at nine", "n2"),
                rows(225, 2, 0, false, true));
        // Style 227 with one column gives a column row and, with topNum 0, no pager.
        assertEquals(Arrays.<Object>asList(FirstColumnListView.class, "c0", "n1", "n2", "n3"), rows(227, 0, 1, false, false));
        // Style 1 with topNum 1 moves only n1 into a one-page header.
        assertEquals(Arrays.<Object>asList(NewHeaderView.class, "1 pages", "n2", "n3"), rows(1, 1, 0, false, false));
    }

    @Test
    public void aHeaderAdIsMarkedOnceWhateverTheRefreshes() {
        Column column = column(5, "Home", null);
        // No news and one type 1 ad, so the ad is the header's only content.
        NewsHeaderWrapperAdapter adapter = new NewsHeaderWrapperAdapter(activity, new ArrayList<HashMap<String, String>>(),
                column, null, new ArrayList<HashMap<String, String>>(Arrays.asList(ad("1", "1"))));
        adapter.notifyDataSetChanged();
        // Position 0 is the header pager even with an empty news list.
        NewHeaderView header = (NewHeaderView) adapter.getView(0, null, new ListView(activity));
        // Calling instantiateItem directly adds the page to header as its container. Child 1 is
        // the title TextView below the image.
        ViewGroup page = (ViewGroup) header.getAdapter().instantiateItem(header, 0);
        // A single marker after a notifyDataSetChanged and a getView shows that the refresh didn't
        // append a second one.
        assertEquals("ad1 [推广]", ((TextView) page.getChildAt(1)).getText().toString());
    }
}
