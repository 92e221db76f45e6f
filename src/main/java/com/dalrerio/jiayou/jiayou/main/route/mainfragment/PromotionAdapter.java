/*
 * Lists promotion routes in a RecyclerView. Each row shows an image, title, months, price, trip
 * type, departure port and a status area. For a promotion with status "2" the status area counts
 * down to its start time, measured against TimeUtil.serverTime; otherwise it shows a status text.
 * A full bind fills every view and sets the click listener, while a change notification carrying a
 * TimerPayload reruns only bindTimer, so the countdown can refresh without reloading images. Items
 * live in one list that callers fill through getItems.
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
import com.dalrerio.jiayou.jiayou.model.Promotion;
import com.dalrerio.jiayou.jiayou.utils.PreferHelper;
import com.dalrerio.jiayou.jiayou.utils.TimeUtil;
import com.dalrerio.jiayou.jiayou.view.widgets.RouteMonthTags;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.schedulers.Schedulers;

public final class PromotionAdapter extends RecyclerView.Adapter<PromotionAdapter.ViewHolder> {

    /**
     * An empty marker: only its type matters, because the payload bind matches it with instanceof.
     */
    public static final class TimerPayload {
        public TimerPayload() {

        }
    }

    public interface PromotionAdapterOnItemClickListener {
        void onItemClick(View view, int position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView ivImg;
        private TextView tvTitle;
        private RouteMonthTags rmtMonth;
        private TextView tvPrice;
        private TextView tvGroupType;
        private TextView tvPort;
        private TextView tvStatus;
        private View areaCountdown;
        private TextView tvCountHour;
        private TextView tvCountMinute;
        private TextView tvCountSecond;

        public ViewHolder(View itemView) {
            super(itemView);
            ivImg = (ImageView) itemView.findViewById(R.id.iv_item_promotion_img);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_item_promotion_title);
            rmtMonth = (RouteMonthTags) itemView.findViewById(R.id.rmt_item_promotion_time);
            tvPrice = (TextView) itemView.findViewById(R.id.tv_item_promotion_price);
            tvGroupType = (TextView) itemView.findViewById(R.id.tv_list_promotion_tag_go_together);
            tvPort = (TextView) itemView.findViewById(R.id.tv_list_promotion_tag_go_port);
            tvStatus = (TextView) itemView.findViewById(R.id.area_item_promotion_status);
            areaCountdown = itemView.findViewById(R.id.area_item_promotion_countdown);
            tvCountHour = (TextView) itemView.findViewById(R.id.tv_item_promotion_countdown_hour);
            tvCountMinute = (TextView) itemView.findViewById(R.id.tv_item_promotion_countdown_minute);
            tvCountSecond = (TextView) itemView.findViewById(R.id.tv_item_promotion_countdown_second);
        }

        /**
         * For status "2" with a start still ahead, shows the hours, minutes and seconds left. Once
         * the start has passed it shows a fixed running label, and any other status shows its own
         * status name. Example: a gap of 3,725,000 ms gives 1 hour, 62 % 60 = 2 minutes and 3,725
         * % 60 = 5 seconds, shown as 01, 02, 05.
         */
        void bindTimer(Promotion entity, long slop) {
            if ("2".equals(entity.getStatus())) {
                long timeGap = entity.getStartTime().getTime() - TimeUtil.serverTime;
                // A gap of zero or less means the start time has been reached.
                if (timeGap > 0) {
                    areaCountdown.setVisibility(View.VISIBLE);
                    tvStatus.setVisibility(View.GONE);
                    // Each conversion drops the fraction. Minutes and seconds are then reduced
                    // modulo 60 to keep only the remainder below the next unit, but hours are not
                    // wrapped, so a 25-hour gap shows 25.
                    int hours = (int) TimeUnit.MILLISECONDS.toHours(timeGap);
                    int minutes = (int) TimeUnit.MILLISECONDS.toMinutes(timeGap) % 60;
                    int seconds = (int) TimeUnit.MILLISECONDS.toSeconds(timeGap) % 60;
                    tvCountHour.setText(String.format("%02d", hours));
                    tvCountMinute.setText(String.format("%02d", minutes));
                    tvCountSecond.setText(String.format("%02d", seconds));
                } else {
                    areaCountdown.setVisibility(View.GONE);
                    tvStatus.setVisibility(View.VISIBLE);
                    tvStatus.setText("进行中");
                }
            } else {
                areaCountdown.setVisibility(View.GONE);
                tvStatus.setVisibility(View.VISIBLE);
                tvStatus.setText(entity.getStatusName());
            }
        }

        void bind(Promotion entity) {
            ImageLoader.getInstance().displayImage(entity.getImgUrl(), ivImg);
            tvTitle.setText(entity.getRouteName());
            rmtMonth.setMonths(entity.getOutMonths());
            // The price is cast to int, so any fraction is dropped before it is formatted into the
            // price string resource.
            tvPrice.setText(itemView.getContext().getString(R.string.price_d, (int) entity.getPrice()));
            tvGroupType.setText(entity.getTripModelName());
            tvPort.setText(itemView.getContext().getString(R.string.go_port_s, entity.getDeptPortName()));
        }
    }

    /**
     * The same mutable list that getItems hands out; callers change it in place and must send the
     * matching notify call themselves.
     */
    private List<Promotion> list = new ArrayList<>();
    private PromotionAdapterOnItemClickListener onItemClickListener;
    /**
     * Ticks once per second on the computation scheduler; nothing subscribes to it.
     */
    private Observable<Long> countdown =
            Observable.interval(1, TimeUnit.SECONDS, Schedulers.computation());
    private long serverTimeSlop;

    public PromotionAdapter(Context context) {
        // Read once from preferences under "system_time_slop", with 0 when nothing is stored;
        // later changes to that preference do not reach this adapter.
        serverTimeSlop = PreferHelper.getInstance(context).getPrefs().getLong("system_time_slop", 0L);
    }

    public List<Promotion> getItems() {
        return list;
    }

    public void setOnItemClickListener(PromotionAdapterOnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_route_promotion, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.bind(list.get(position));
        holder.bindTimer(list.get(position), serverTimeSlop);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // getAdapterPosition is read at click time, so it reflects any moves since
                    // binding; it is RecyclerView.NO_POSITION if the item has been removed.
                    onItemClickListener.onItemClick(holder.itemView, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position, List<Object> payloads) {
        // An empty payload list means a full rebind. Otherwise only TimerPayload entries cause
        // work, and any other payload type binds nothing.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            for (Object payload : payloads) {
                if (payload instanceof TimerPayload) {
                    holder.bindTimer(list.get(position), serverTimeSlop);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onViewDetachedFromWindow(ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
    }
}
