/*
 * Binds a paged list of experts to rows that show a portrait, an alias and a signature, and
 * reports a tap on a row through an optional listener. setData either replaces the list or appends
 * a page to it, then redraws all rows.
 */
package com.dalrerio.jiayou.jiayou.main.note.expertarea;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrerio.jiayou.jiayou.R;
import com.dalrerio.jiayou.jiayou.model.Expert;
import com.dalrerio.jiayou.jiayou.utils.Util;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

final class ExpertAdapter extends RecyclerView.Adapter<ExpertAdapter.ViewHolder> {

    /**
     * May be null, in which case taps are ignored.
     */
    private ExpertAdapterOnItemClickListener onItemClickListener;
    /**
     * Null until the first setData or after a null replacement; getItemCount counts that as zero
     * rows.
     */
    private List<Expert> experts;
    public static class ViewHolder extends RecyclerView.ViewHolder {
        protected View item;
        protected ImageView image;
        protected TextView author;
        protected TextView sign;
        public ViewHolder(View v) {
            super(v);
            item = v;
            image = (ImageView) v.findViewById(R.id.iv_item_expert_area_main);
            author = (TextView) v.findViewById(R.id.tv_item_expert_area_author);
            sign = (TextView) v.findViewById(R.id.tv_item_expert_area_sign);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_activity_expert_area, parent, false);
        return new ViewHolder(v);
    }

    public void setData(List<Expert> experts, boolean isClear) {
        // A null list replaces the data and empties the list. Appending before any list has been
        // set starts the list with the appended page.
        if (isClear || experts == null || this.experts == null) {
            this.experts = experts;
        } else {
            // Appends into the list object passed earlier, so the caller's list grows too.
            this.experts.addAll(experts);
        }
        notifyDataSetChanged();
    }

    /**
     * There is no bounds check, so index must be within the current data.
     */
    public Expert getItem(int index) {
        return experts.get(index);
    }

    public interface ExpertAdapterOnItemClickListener {
        void onItemClick(View v, int index);
    }

    public void setOnItemClickListener(ExpertAdapterOnItemClickListener listener) {
        onItemClickListener = listener;
    }

    /**
     * The position is read when the click happens, through getAdapterPosition, so a tap after the
     * data has changed reports the row's current place rather than its place at bind time.
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        };
        ImageLoader.getInstance().displayImage(experts.get(position).getHeadImg(),
                holder.image, Util.UILPortraitOptions);
        holder.author.setText(experts.get(position).getTalentAlias());
        holder.sign.setText(experts.get(position).getSignature());
        holder.item.setOnClickListener(listener);
    }

    @Override
    public int getItemCount() {
        return experts == null ? 0 : experts.size();
    }

}
