/*
 * Icon grid adapter for the route page header: setData swaps in a list of icon entries and
 * redraws; each bound cell shows the entry's image through ImageLoader, or clears the image when
 * the URL is null or empty, along with its title. A tap reports the holder's current adapter
 * position to the listener, which resolves the icon with getItem.
 */
package com.dalrerio.jiayou.jiayou.main.route.mainfragment;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrerio.jiayou.jiayou.R;
import com.dalrerio.jiayou.jiayou.model.IdxSet;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Declared with the raw RecyclerView.Adapter type, so onBindViewHolder takes the base holder and
 * casts it.
 */
public class RouteIconSetAdapter extends RecyclerView.Adapter {

    private List<IdxSet.Icon> mData;
    private RouteIconSetAdapterOnItemClickListener onItemClickListener;
    LayoutInflater inflater;

    public RouteIconSetAdapter(Context context) {
        // The inflater is built once from the given context and reused for every cell.
        inflater = LayoutInflater.from(context);
    }

    public void setData(List<IdxSet.Icon> data) {
        mData = data;
        notifyDataSetChanged();
    }

    public IdxSet.Icon getItem(int position) {
        // Returns null while no list has been set.
        return mData != null ? mData.get(position) : null;
    }

    public void setOnItemClickListener(RouteIconSetAdapterOnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_route_fragment_icon, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns this class's ViewHolder.
        final ViewHolder iconHolder = (ViewHolder) holder;
        // Reads the list directly; binding only happens when getItemCount is above 0, so mData is
        // set by then.
        IdxSet.Icon item = mData.get(position);
        if (item != null) {
            // A missing or empty image URL loads nothing; a recycled view drops the previous icon's
            // image and any load still running for it.
            if (item.getImgUrl() != null && !item.getImgUrl().equals("")) {
                ImageLoader.getInstance().displayImage(item.getImgUrl(), iconHolder.image);
            } else {
                ImageLoader.getInstance().cancelDisplayTask(iconHolder.image);
                iconHolder.image.setImageDrawable(null);
            }
            // The title is set even when the image is cleared.
            iconHolder.text.setText(item.getTitle());
            iconHolder.item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        // The position is read at tap time, so it matches the data after the grid
                        // has changed.
                        onItemClickListener.RouteIconSetAdapterItemClick(v, iconHolder.getAdapterPosition());
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero cells, so no bind runs before setData.
        return mData == null ? 0 : mData.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        protected View item;
        protected ImageView image;
        protected TextView text;

        public ViewHolder(View v) {
            super(v);
            item = v;
            image = (ImageView) v.findViewById(R.id.item_route_fragment_icon_image);
            text = (TextView) v.findViewById(R.id.item_route_fragment_icon_text);
        }
    }

    interface RouteIconSetAdapterOnItemClickListener {
        void RouteIconSetAdapterItemClick(View v, int position);
    }
}
