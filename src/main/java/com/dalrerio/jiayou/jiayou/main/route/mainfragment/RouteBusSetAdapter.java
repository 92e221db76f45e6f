/*
 * Shows bus entries in a RecyclerView, each as an image with a title, and reports taps to a single
 * listener along with the tapped position. setData replaces the data as a whole, and getItem maps
 * a position back to its entry.
 */
package com.dalrerio.jiayou.jiayou.main.route.mainfragment;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrerio.jiayou.jiayou.R;
import com.dalrerio.jiayou.jiayou.model.IdxSet;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class RouteBusSetAdapter extends RecyclerView.Adapter<RouteBusSetAdapter.ViewHolder> {

    Context context;
    LayoutInflater inflater;
    private List<IdxSet.Bus> mData;
    private RouteBusSetAdapterOnItemClickListener onItemClickListener;

    public RouteBusSetAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the caller's list itself rather than a copy and redraws every row; passing null
     * empties the list.
     */
    public void setData(List<IdxSet.Bus> data) {
        mData = data;
        notifyDataSetChanged();
    }

    /**
     * Returns null when no data is set; an index outside the list still throws.
     */
    public IdxSet.Bus getItem(int position) {
        return mData != null ? mData.get(position) : null;
    }

    public void setOnItemClickListener(RouteBusSetAdapterOnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_route_fragment_bus, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final IdxSet.Bus item = mData.get(position);
        // A null entry leaves the row unbound.
        if (item != null) {
            // The image is loaded only for a non-empty URL; otherwise the call is skipped and the
            // image view is left as it is.
            if (item.getImgUrl() != null && !item.getImgUrl().equals("")) {
                ImageLoader.getInstance().displayImage(item.getImgUrl(), holder.image);
            }

            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) holder.image.getLayoutParams();

            holder.text.setText(item.getTitle());
            holder.item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        // The position is read at tap time rather than at bind time, so it stays
                        // correct after items move; it is NO_POSITION if the item is gone.
                        onItemClickListener.RouteBusSetAdapterItemClick(v, holder.getAdapterPosition());
                    }
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    /**
     * Package-private, so only classes in this package can implement it.
     */
    interface RouteBusSetAdapterOnItemClickListener {
        void RouteBusSetAdapterItemClick(View view, int position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        protected View item;
        protected ImageView image;
        protected TextView text;

        public ViewHolder(View v) {
            super(v);
            item = v;
            image = (ImageView) v.findViewById(R.id.item_route_fragment_bus_image);
            text = (TextView) v.findViewById(R.id.item_route_fragment_bus_text);
        }
    }
}
