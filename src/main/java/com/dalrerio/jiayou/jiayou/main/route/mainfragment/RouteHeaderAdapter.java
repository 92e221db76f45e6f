/*
 * Carousel adapter for the top of the route page: setData replaces the list of carousel entries
 * and redraws, and each bound slide loads its image with ImageLoader, is stretched to the full
 * display width and shows its title. A tap reports the holder's current adapter position to the
 * listener, and the fragment turns that position back into an entry with getItem.
 */
package com.dalrerio.jiayou.jiayou.main.route.mainfragment;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrerio.jiayou.jiayou.R;
import com.dalrerio.jiayou.jiayou.model.IdxSet;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Title: RouteHeaderAdapter
 * <p/>
 * Description: 此类是首页面上轮播图的适配器类
 * </p>
 */
final class RouteHeaderAdapter extends RecyclerView.Adapter<RouteHeaderAdapter.ViewHolder> {
    /**
     * Used at bind time to reach the WindowManager for the display width.
     */
    private Context context;
    private List<IdxSet.Idx_Carousel> mData;
    private RouteHeaderAdapterOnItemClickListener onItemClickListener;

    public RouteHeaderAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<IdxSet.Idx_Carousel> data) {
        // Keeps the caller's list, not a copy, and redraws every slide.
        mData = data;
        notifyDataSetChanged();
    }

    public IdxSet.Idx_Carousel getItem(int position) {
        // Returns null while no list has been set.
        return mData != null ? mData.get(position): null;
    }

    public void setOnItemClickListener(RouteHeaderAdapterOnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_route_fragment_header, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final IdxSet.Idx_Carousel item = getItem(position);
        if (item != null) {
            ImageLoader.getInstance().displayImage(item.getImgUrl(), holder.image);
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            // Every slide gets the full display width and fills the parent's height, so one slide
            // spans the screen.
            holder.image.setLayoutParams(new FrameLayout.LayoutParams(wm.getDefaultDisplay().getWidth(), FrameLayout.LayoutParams.MATCH_PARENT));
            holder.text.setText(item.getTitle());
            holder.item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        // The position is read when the tap happens, not captured at bind, so it
                        // stays correct after the data changes.
                        onItemClickListener.onRouteHeaderItemClick(v, holder.getAdapterPosition());
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // No list means no slides, so binding never runs before setData.
        return mData == null ? 0 : mData.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        protected View item;
        protected ImageView image;
        protected TextView text;

        public ViewHolder(View v) {
            super(v);
            item = v;
            image = (ImageView) v.findViewById(R.id.item_route_fragment_header_image);
            text = (TextView) v.findViewById(R.id.item_route_fragment_header_text);
        }
    }

    interface RouteHeaderAdapterOnItemClickListener {
        void onRouteHeaderItemClick(View v, int position);
    }
}
