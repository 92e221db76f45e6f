/*
 * Renders each Note.Paragraph as a list row with an optional image card and optional text. Rows
 * are recycled through a ViewHolder stored as the view's tag, and the items come from the data
 * list kept by BaseAdapter and replaced through setData.
 */
package com.dalrerio.jiayou.jiayou.main.note.notedetail;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrerio.jiayou.jiayou.R;
import com.dalrerio.jiayou.jiayou.adapter.BaseAdapter;
import com.dalrerio.jiayou.jiayou.model.Note;
import com.nostra13.universalimageloader.core.ImageLoader;

final class NoteDetailAdapter extends BaseAdapter<Note.Paragraph> {

    NoteDetailAdapter(Context context) {
        super(context);
    }

    /**
     * Caches the row's child views so findViewById runs only when a row is first inflated.
     */
    private class ViewHolder {
        public CardView imgCard;
        public ImageView img;
        public TextView text;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means no recycled row is available, so a new one is inflated and its
        // holder attached.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_note_detail,
                    null, false);
            viewHolder.imgCard = (CardView) convertView.findViewById(R.id.card_view_note_detail_image);
            viewHolder.img = (ImageView) convertView.findViewById(R.id.iv_item_note_detail_image);
            viewHolder.text = (TextView) convertView.findViewById(R.id.tv_item_note_detail_content);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Note.Paragraph paragraph = data.get(position);

        // Visibility is set on every bind because a recycled row keeps whatever was visible for
        // its previous paragraph; an empty image URL hides the card.
        ImageLoader.getInstance().displayImage(paragraph.getThumbedImgUrl(), viewHolder.img);

        viewHolder.imgCard.setVisibility(TextUtils.isEmpty(paragraph.getThumbedImgUrl()) ? View.GONE : View.VISIBLE);

        viewHolder.text.setText(paragraph.getContent());
        // A paragraph with null or empty text hides the text view, so an image-only paragraph
        // shows just the card.
        viewHolder.text.setVisibility(TextUtils.isEmpty(paragraph.getContent()) ? View.GONE : View.VISIBLE);

        return convertView;
    }
}
