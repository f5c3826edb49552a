/*
 * Shows a list of Column entries as grid cells, each with an icon, a title and, in edit mode, a
 * minus badge. The adapter keeps the list reference it is given, so addColumn and removeColumn
 * change the caller's list object and then notify the view. Icons load through Glide unless the
 * application's image config blocks them. Item taps and long taps go to the OnItemActionListener.
 * A badge tap removes its cell, unless a listener is set, in which case the tap goes to the
 * listener and is throttled by isClickEnabled.
 */
package com.galvovex.product.home.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galvovex.mobile.common.StringUtils;
import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.bean.Column;

import java.util.List;

public class HomeServiceAdapter extends RecyclerView.Adapter<HomeServiceAdapter.MyViewHolder> {

    private Context context;
    private List<Column> columns;
    /**
     * Read only while a row is bound, so a change takes effect on rows as they are rebound.
     */
    boolean editMode;
    /**
     * Time of the last accepted badge tap, shared by every row through isClickEnabled.
     */
    private long lastClickTime;
    private OnItemActionListener listener;









    public HomeServiceAdapter(Context context, List<Column> columns, boolean editMode) {
        this.context = context;
        this.columns = columns;
        this.editMode = editMode;



    }

    /**
     * Only stores the flag and sends no notify, so the caller must refresh the adapter before
     * visible cells show the new mode.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    /**
     * Rows bound before this call keep the handlers they were given, so set it before the first
     * bind.
     */
    public void setListener(OnItemActionListener listener) {
        this.listener = listener;
    }





    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.home_service_grid_item, parent, false);


        return new MyViewHolder(itemView);


    }



    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        Column column = columns.get(position);

        if (column != null) {
            String logoUrl = column.getPadIcon();


            // A blank URL gives the default image. With restrictImages on and allowImages off, the
            // default image is shown too. Every other case loads the URL with the default image as
            // placeholder.
            if (!StringUtils.isBlank(logoUrl)) {

                if (ReaderApplication.getInstance().imageConfig.restrictImages) {
                    if (ReaderApplication.getInstance().imageConfig.allowImages) {


                        Glide.with(context).load(logoUrl).centerCrop().dontAnimate().placeholder(R.drawable.default_image).into(holder.homeServiceGriditemImage);
                    }
                    else {
                         holder.homeServiceGriditemImage.setImageResource(R.drawable.default_image);
                    }
                } else {
                    Glide.with(context).load(logoUrl).centerCrop().dontAnimate().placeholder(R.drawable.default_image).into(holder.homeServiceGriditemImage);
                }

            }
            else{
                // With no pad icon, no image is loaded; the default image is shown.
                holder.homeServiceGriditemImage.setImageResource(R.drawable.default_image);
                holder.homeServiceGriditemImage.setVisibility(View.VISIBLE);
            }

            holder.homeServiceGriditemTitle.setText(column.getColumnName());

            // Both branches set the background and the badge visibility, so a recycled holder
            // never keeps the look of the row it showed before.
            if (editMode) {
                holder.holderView.setBackgroundResource(R.drawable.service_item_bg);
                holder.selectMode.setImageResource(R.drawable.service_column_minus);
                holder.selectMode.setVisibility(View.VISIBLE);



            }

            else {
                holder.holderView.setBackgroundColor(context.getResources().getColor(R.color.cardBgColor));
                holder.selectMode.setVisibility(View.GONE);
            }

            // Reads getAdapterPosition when the tap happens, not the bound position, because
            // earlier removals shift the positions of the rows after them.
            holder.selectMode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeColumn(holder.getAdapterPosition());

                }
            });


        }

        // With no listener, this bind sets no item tap or long-tap handler. The badge keeps its
        // removal handler.
        if (listener != null) {

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = holder.getAdapterPosition();
                    listener.onItemClick(holder.itemView, position);

                }
            });

            // Replaces the removal handler set above. With a listener present, a badge tap is
            // reported instead of removing the cell, and a tap within 300 ms of the last accepted
            // one is dropped.
            holder.selectMode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (isClickEnabled()) {
                        int position = holder.getAdapterPosition();
                        listener.onItemClick(holder.selectMode, position);
                    }


                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int position = holder.getAdapterPosition();
                    // The listener's return value tells the framework whether the long tap was
                    // consumed.
                    return listener.onItemLongClick(holder.itemView, position);

                }
            });



        }



    }


    /**
     * Appends and then notifies the new last index. For example, a list of 5 becomes 6 and index 5
     * is notified.
     */
    public void addColumn(Column column) {
        columns.add(column);
        notifyItemInserted(getItemCount() - 1);
    }

    /**
     * position must be between 0 and size - 1, or List.remove throws. The notify then shifts the
     * following rows up by one.
     */
    public void removeColumn(int position) {
        columns.remove(position);

        notifyItemRemoved(position);
    }

    @Override
    public int getItemCount() {
        return columns.size();
    }

    // 两次点击间隔小于300毫秒时忽略
    public boolean isClickEnabled() {
        // Only an accepted tap moves lastClickTime, so rejected taps do not stretch the window.
        // Example: accepted at 1000 ms, a tap at 1200 is rejected and a tap at 1310 is accepted.
        boolean flag;
        if (System.currentTimeMillis() - this.lastClickTime < 300) {

            flag = false;
        } else {
            this.lastClickTime = System.currentTimeMillis();
            flag = true;
        }

        return flag;
    }

    /**
     * Looks up the four child views once per inflated cell, so binds can reuse them.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        View holderView;
        ImageView homeServiceGriditemImage;
        TextView homeServiceGriditemTitle;
        ImageView selectMode;

        public MyViewHolder(View itemView) {
            super(itemView);
            holderView = itemView.findViewById(R.id.home_service_griditem_holder);
            homeServiceGriditemImage = itemView.findViewById(R.id.home_service_griditem_image);
            homeServiceGriditemTitle = itemView.findViewById(R.id.home_service_griditem_title);
            selectMode = itemView.findViewById(R.id.home_service_griditem_select_mode);
        }
    }

    public interface OnItemActionListener {

        void onItemClick(View view, int position);

        boolean onItemLongClick(View view, int position);
    }
}
