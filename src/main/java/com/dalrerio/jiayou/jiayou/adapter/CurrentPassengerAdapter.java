/*
 * Lists passengers in a RecyclerView, one radio-button row per passenger showing the name, with
 * single selection tracked in selectedPosition. onCreateViewHolder inflates a row and hands the
 * adapter's callback to a PassengerViewHolder. onBindViewHolder sets the name and checks only the
 * row at selectedPosition. The holder's handlers forward the view and adapter position to the
 * optional RecyclerViewClickListener, and a radio click also stores that position in the enclosing
 * adapter's selectedPosition.
 */
package com.dalrerio.jiayou.jiayou.adapter;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.dalrerio.jiayou.jiayou.R;
import com.dalrerio.jiayou.jiayou.model.Passenger;

import java.util.List;

/**
 * Although generic in T, onBindViewHolder casts every element to Passenger, so the list must hold
 * Passenger objects or binding throws ClassCastException.
 */
public class CurrentPassengerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected List<T> passengers;
    private RecyclerViewClickListener callback;


    /**
     * Receives row events with the tapped view and the adapter position of its row.
     */
    public interface RecyclerViewClickListener {
        void onLayoutClicked(View view, int position);

        void onLayoutLongClicked(View view, int position);

        void onItemChecked(View view, int position);
    }
    /**
     * Starts at NO_POSITION (-1), so no row is checked until a radio button is tapped.
     */
    int selectedPosition = RecyclerView.NO_POSITION;
    public int getSelectedPosition() {
        return selectedPosition;
    }

    public CurrentPassengerAdapter(List<T> passengers, @Nullable RecyclerViewClickListener rvClickListener) {

        // The list is held by reference, so later changes to it show once the caller notifies the
        // adapter.
        this.passengers = passengers;
        this.callback = rvClickListener;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_current_passenger, parent, false);

        return new PassengerViewHolder(v, callback);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        Passenger passenger = (Passenger) passengers.get(position);

        // An empty or null name shows the layout's placeholder, so a recycled row does not keep the
        // previous passenger's name.
        if (!TextUtils.isEmpty(passenger.getName())){
            ((PassengerViewHolder)holder).radioButton.setText(passenger.getName());
        } else {
            ((PassengerViewHolder)holder).radioButton.setText("未填写姓名");
        }
        // Only the picked row shows checked, also when its holder is recycled for another row.
        ((PassengerViewHolder)holder).radioButton.setChecked(position == selectedPosition);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows.
        return passengers != null? passengers.size():0;
    }

    /**
     * A non-static inner class, so its handlers write the enclosing adapter's selectedPosition
     * directly.
     */
    public class PassengerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        @BindView(R.id.radioButton)
        public RadioButton radioButton;
        @BindView(R.id.item_passenger_item_layout)
        public View itemLayout;
        private RecyclerViewClickListener callback;
        /**
         * Set true by a radio click and otherwise changed only through setSelected; it belongs to
         * the holder, not to a list position.
         */
        boolean isSelected=false;

        public PassengerViewHolder(View itemView, @Nullable RecyclerViewClickListener callback) {
            super(itemView);
            this.callback = callback;
            // Runs after callback is stored, because binding attaches the handlers below, which
            // read callback.
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void onClick(View v) {

        }


        @OnClick(R.id.radioButton)
        public void onRadioButtonChange(){
            // getAdapterPosition() can be RecyclerView.NO_POSITION (-1) while the layout is being
            // recomputed; such a click picks nothing.
            if (getAdapterPosition() == RecyclerView.NO_POSITION)
                return;
            isSelected=true;
            // The listener runs before selectedPosition changes, so inside onItemChecked
            // getSelectedPosition() still returns the earlier pick, for example 2 when row 5 is
            // tapped after row 2.
            if (callback != null) {
                callback.onItemChecked(radioButton, getAdapterPosition());
            }
            selectedPosition = getAdapterPosition();
            if(!radioButton.isChecked()) {}
        }

        @OnClick(R.id.item_passenger_item_layout)
        public void onItemLayoutClicked(){
            if (callback != null) {
                callback.onLayoutClicked(itemLayout, getAdapterPosition());
            }
        }

        @OnLongClick(R.id.item_passenger_item_layout)
        public boolean onItemLayoutLongClicked(){
            if (callback != null) {
                callback.onLayoutLongClicked(itemLayout, getAdapterPosition());
            }
            // Returning true consumes the long press, so the click handler for the same layout
            // does not also fire.
            return true;
        }

        public boolean isSelected(){
            return isSelected;
        }

        public void setSelected(boolean selected){
            this.isSelected=selected;
        }
    }
}
