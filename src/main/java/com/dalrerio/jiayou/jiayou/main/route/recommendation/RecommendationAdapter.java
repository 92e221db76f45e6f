/*
 * Binds each recommendation to a list row that shows its image and read count. Row views are
 * reused through a holder stored in the view tag.
 */
package com.dalrerio.jiayou.jiayou.main.route.recommendation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrerio.jiayou.jiayou.R;
import com.dalrerio.jiayou.jiayou.adapter.BaseAdapter;
import com.dalrerio.jiayou.jiayou.model.Recommendation;
import com.nostra13.universalimageloader.core.ImageLoader;

final class RecommendationAdapter extends BaseAdapter<Recommendation> {

    /**
     * Caches the row's child views, so findViewById runs only when a row is first inflated.
     */
    private class ViewHolder {
        private ImageView img;
        private TextView watch;
        private TextView like;
    }

    public RecommendationAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with attachToRoot false because the ListView itself adds the returned row.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_recommendation, parent, false);
            holder.img = (ImageView) convertView.findViewById(R.id.iv_item_recommendation_img);
            holder.watch = (TextView) convertView.findViewById(R.id.tv_item_recommendation_watch);
            holder.like = (TextView) convertView.findViewById(R.id.tv_item_recommendation_like);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Recommendation recommendation = getItem(position);
        // The image loader fetches asynchronously into the holder's view, which is rebound each
        // time the row is reused.
        ImageLoader.getInstance().displayImage(recommendation.getImgUrl(), holder.img);
        // String.valueOf turns the read count into text. Passing a bare int to setText would look
        // up a string resource instead.
        holder.watch.setText(String.valueOf(recommendation.getReadNum()));

        return convertView;
    }
}
