/*
 * A base RecyclerView adapter over a list that adds one extra progress-bar row from the
 * load_more_footer layout while its footer flag is on. The footer sits at the position equal to
 * the list size and has view type 2. onCreateViewHolder builds the footer itself and passes every
 * other type to the subclass's createMyViewHolder. Subclasses bind their own rows and call super
 * so the footer's progress bar becomes visible.
 */
package com.dalrerio.jiayou.jiayou.view.widgets;

import android.support.annotation.CallSuper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.dalrerio.jiayou.jiayou.R;

import java.util.List;

public abstract class EndlessRecyclerViewAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "EndlessAdapter";
    private List<T> mDataSet;
    /**
     * View type 2 is routed to the footer layout, so subclass view types must use other values.
     */
    private static final int VIEW_PROG = 2;

    private boolean hasFooter = true;

    /**
     * The caller's list is kept by reference, not copied, so later changes to it show up in the
     * count.
     */
    public EndlessRecyclerViewAdapter(List<T> mDataSet) {
        this.mDataSet = mDataSet;
    }

    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        // Example: type 0 goes to the subclass, and type 2 inflates the footer without attaching
        // it, because the RecyclerView attaches it.
        if (viewType != VIEW_PROG) {
            vh = createMyViewHolder(parent, viewType);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.load_more_footer, parent,false);
            vh = new ProgressViewHolder(v);
        }
        return vh;
    }

    @CallSuper
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == VIEW_PROG)
            ((ProgressViewHolder)holder).progressBar.setVisibility(View.VISIBLE);
    }

    protected abstract RecyclerView.ViewHolder createMyViewHolder(ViewGroup parent, int viewType);

    /**
     * Example: 10 items with the footer on gives 11 rows, with the footer at index 10. A null list
     * gives 0 even with the footer on.
     */
    public final int getItemCount() {
        if (mDataSet != null) {
            return hasFooter ? mDataSet.size() + 1 : mDataSet.size();
        }
        return 0;
    }

    public int getItemViewType(int position) {

        // The position equal to the size is the slot just after the last item. Other positions get
        // type 0 unless a subclass overrides this.
        return (mDataSet != null && position == mDataSet.size()) ? VIEW_PROG : 0;
    }

    public boolean isHasFooter() {
        return hasFooter;
    }

    public void setHasFooter(boolean hasFooter) {
        // The footer removal is announced before the flag changes, while the count still includes
        // the footer, so the footer is the last position; it is announced only when it goes.
        if (this.hasFooter && !hasFooter){
            notifyItemRemoved(getItemCount() - 1);
        }
        this.hasFooter = hasFooter;
    }

    /**
     * Holds the footer's progress bar so onBindViewHolder can show it.
     */
    private class ProgressViewHolder extends RecyclerView.ViewHolder {
        private ProgressBar progressBar;

        public ProgressViewHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.pb_load_more_footer);
        }
    }
}
