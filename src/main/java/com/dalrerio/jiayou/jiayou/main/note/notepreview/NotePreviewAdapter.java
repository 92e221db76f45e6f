/*
 * Binds each Note.Paragraph of the preview list to a row showing its thumbnail image and its text.
 * Rows are reused through a view holder kept in each row's tag, and the activity supplies the
 * paragraphs through setData.
 */
package com.dalrerio.jiayou.jiayou.main.note.notepreview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrerio.jiayou.jiayou.R;
import com.dalrerio.jiayou.jiayou.adapter.BaseAdapter;
import com.dalrerio.jiayou.jiayou.model.Note;
import com.nostra13.universalimageloader.core.ImageLoader;

final class NotePreviewAdapter extends BaseAdapter<Note.Paragraph> {

    NotePreviewAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        // A row is inflated only when the list has none to recycle; a recycled row's tag already
        // holds its ViewHolder, so findViewById runs once per row.
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_note_preview, null, false);
            vh.img = (ImageView) convertView.findViewById(R.id.iv_item_note_preview_image);
            vh.text = (TextView) convertView.findViewById(R.id.tv_item_note_preview_content);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        // The position indexes the paragraphs alone, because the ListView subtracts the header
        // before calling getView.
        Note.Paragraph paragraph = data.get(position);
        // Image and text are set on every bind, because a recycled row still shows the paragraph
        // it showed last.
        ImageLoader.getInstance().displayImage(paragraph.getThumbedImgUrl(), vh.img);
        vh.text.setText(paragraph.getContent());

        return convertView;
    }

    private class ViewHolder {
        public ImageView img;
        public TextView text;
    }
}
