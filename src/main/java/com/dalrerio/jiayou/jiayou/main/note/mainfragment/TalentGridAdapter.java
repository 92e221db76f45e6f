/*
 * Binds each recommended expert to one grid cell showing avatar, alias and signature, and rings
 * the avatar in a border colour chosen by the cell's position. Inflated cells carry a ViewHolder
 * in their tag, so a recycled cell skips inflation and view lookup and is only rebound.
 */
package com.dalrerio.jiayou.jiayou.main.note.mainfragment;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrerio.jiayou.jiayou.R;
import com.dalrerio.jiayou.jiayou.adapter.BaseAdapter;
import com.dalrerio.jiayou.jiayou.model.Expert;
import com.dalrerio.jiayou.jiayou.utils.Util;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

final class TalentGridAdapter extends BaseAdapter<Expert> {

    /**
     * Four border colours, taken in turn by grid position, so neighbouring cells differ and the
     * pattern repeats every four cells.
     */
    @ColorInt
    private static final int[] borderColors = {Color.parseColor("#DE852D"), Color.parseColor("#8AB9E8"),
            Color.parseColor("#88D8D6"), Color.parseColor("#E6C547")};

    TalentGridAdapter(Context c) {
        super(c);
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        ViewHolder vh;
        // A null view means the grid has no cell to recycle, so one is inflated and its holder
        // stored as the tag; otherwise the stored holder is reused.
        if (v == null) {
            vh = new ViewHolder();
            v = LayoutInflater.from(mContext).inflate(R.layout.item_tatsu_header_expert, parent, false);
            vh.findViews(v);
            v.setTag(vh);
        } else {
            vh = (ViewHolder) v.getTag();
        }

        Expert e = data.get(position);
        vh.update(e, position);

        return v;
    }

    private class ViewHolder {
        private RoundedImageView ivAvatar;
        private TextView tvName;
        private TextView tvSignature;

        void findViews(View v) {
            ivAvatar = (RoundedImageView) v.findViewById(R.id.item_tatsu_header_expert_iv_avatar);
            tvName = (TextView) v.findViewById(R.id.item_tatsu_header_expert_tv_name);
            tvSignature = (TextView) v.findViewById(R.id.item_tatsu_header_expert_tv_signature);
        }

        void update(Expert e, int index) {
            ImageLoader.getInstance().displayImage(e.getHeadImg(), ivAvatar, Util.UILPortraitOptions);
            // The colour index wraps with the modulo, e.g. position 6 gives 6 % 4 = 2, the third
            // colour, and position 4 returns to the first.
            ivAvatar.setBorderColor(borderColors[index % borderColors.length]);
            tvName.setText(e.getTalentAlias());
            tvSignature.setText(e.getSignature());
        }
    }
}
