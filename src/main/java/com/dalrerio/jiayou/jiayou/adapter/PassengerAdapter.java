/*
 * Shows passengers as RecyclerView rows, each with a child-or-adult label and a name. Every row
 * uses the item_passenger layout, and its holder reports row clicks to an optional callback with
 * the adapter position.
 */
package com.dalrerio.jiayou.jiayou.adapter;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalrerio.jiayou.jiayou.R;
import com.dalrerio.jiayou.jiayou.model.Passenger;

import java.util.List;

/**
 * Although the list is typed T, each bind casts its item to Passenger, so the list must hold
 * Passenger objects or binding throws ClassCastException.
 */
public class PassengerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected List<T> passengers;
    private RecyclerViewClickListener callback;

    /**
     * The callback may be null, and clicks are then ignored.
     */
    public PassengerAdapter(List<T> passengers, @Nullable RecyclerViewClickListener callback) {
        this.passengers = passengers;
        this.callback = callback;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_passenger, parent, false);
        return new PassengerViewHolder(v, callback);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Passenger passenger = (Passenger) passengers.get(position);
        if (((PassengerViewHolder) holder).tvPassengerType != null)
            ((PassengerViewHolder) holder).tvPassengerType.setText(passenger.getIsChildren().equals("1") ? "儿童" : "成人");
        // An empty name clears the text so the hint shows, not an earlier passenger's name from a
        // recycled row.
        if (!TextUtils.isEmpty(passenger.getName())) {
            ((PassengerViewHolder) holder).tvPassengerName.setText(passenger.getName());
        } else {
            ((PassengerViewHolder) holder).tvPassengerName.setText(null);
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of failing.
        return passengers != null ? passengers.size() : 0;
    }

    public class PassengerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.tv_passenger_type)
        TextView tvPassengerType;
        @BindView(R.id.tv_passenger_name)
        TextView tvPassengerName;
        private RecyclerViewClickListener callback;

        public PassengerViewHolder(View itemView, @Nullable RecyclerViewClickListener callback) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            this.callback = callback;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is read at click time and passed on unchecked, so it is
            // RecyclerView.NO_POSITION if the row has none at that moment.
            if (callback != null)
                callback.recyclerViewListClicked(v, getAdapterPosition());
        }
    }

    /**
     * Click callbacks that receive the clicked view and its adapter position.
     */
    public interface RecyclerViewClickListener {
        void recyclerViewListClicked(View v, int position);

        boolean recyclerViewListLongClicked(View v, int position);
    }
}
