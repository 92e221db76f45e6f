/*
 * Shows a list of notes, one row per note with its main image, author portrait, author alias,
 * title, read count and upvote count. getView reuses rows through a ViewHolder and a click
 * listener kept in the row's tags, and rebinds that listener to the row's current note on each
 * call. Taps on the upvote count or the portrait are handled by onViewItemClick: an upvote goes to
 * the server for the logged-in user, and a portrait tap opens that author's note list.
 */
package com.dalrerio.jiayou.jiayou.main.note;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrerio.jiayou.jiayou.R;
import com.dalrerio.jiayou.jiayou.adapter.BaseAdapter;
import com.dalrerio.jiayou.jiayou.api.APIUtils;
import com.dalrerio.jiayou.jiayou.api.NoteAPI;
import com.dalrerio.jiayou.jiayou.api.PreferManager;
import com.dalrerio.jiayou.jiayou.contract.AdapterItemClickContract;
import com.dalrerio.jiayou.jiayou.main.note.mynotes.MyNotesActivity;
import com.dalrerio.jiayou.jiayou.model.Note;
import com.dalrerio.jiayou.jiayou.model.User;
import com.dalrerio.jiayou.jiayou.utils.Util;
import com.nostra13.universalimageloader.core.ImageLoader;

public final class NoteAdapter extends BaseAdapter<Note> implements AdapterItemClickContract<Note> {

    public NoteAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final Note note = data.get(position);

        ViewHolder holder;
        ViewItemClickListener<Note> itemClickListener;

        // A new row gets its child views looked up once and a listener built around this adapter.
        // Both are stored as tags, so a recycled row only needs rebinding, with no further
        // findViewById calls.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext)
                    .inflate(R.layout.list_item_note_in_tatsufragment, null, false);

            holder.img = (ImageView) convertView.findViewById(R.id.iv_item_tatsu_fragment_main);
            holder.portrait = (ImageView) convertView.findViewById(R.id.iv_item_tatsu_fragment_portrait);
            holder.username = (TextView) convertView.findViewById(R.id.tv_item_tatsu_fragment_username);
            holder.title = (TextView) convertView.findViewById(R.id.tv_item_tatsu_fragment_title);
            holder.readCount = (TextView) convertView.findViewById(R.id.tv_item_tatsu_fragment_read_count);
            holder.favorCount = (TextView) convertView.findViewById(R.id.tv_item_tatsu_fragment_upvote_count);

            itemClickListener = new ViewItemClickListener<>(this);

            convertView.setTag(holder);
            // The listener goes under a keyed tag because the plain tag already holds the
            // ViewHolder.
            convertView.setTag(R.id.tv_item_tatsu_fragment_upvote_count, itemClickListener);
        } else {

            holder = (ViewHolder) convertView.getTag();
            itemClickListener = (ViewItemClickListener<Note>)
                    convertView.getTag(R.id.tv_item_tatsu_fragment_upvote_count);

        }

        // Rebinding is needed because a recycled row still points at the note it showed last, so a
        // tap would otherwise act on the wrong note.
        itemClickListener.setData(note);

        ImageLoader.getInstance().displayImage(note.getMainImgUrl(), holder.img);

        ImageLoader.getInstance().
                displayImage(note.getHeadImgUrl(), holder.portrait, Util.UILPortraitOptions);

        holder.username.setText(note.getTalentAlias());
        holder.title.setText(note.getTitle());
        // Joining with an empty string turns the count into text. An int passed straight to
        // TextView.setText would be read as a string resource id.
        holder.readCount.setText(note.getReadNum() + "");
        holder.favorCount.setText(note.getFavorNum() + "");

        holder.favorCount.setOnClickListener(itemClickListener);
        holder.portrait.setOnClickListener(itemClickListener);

        return convertView;
    }

    @Override
    public void onViewItemClick(View view, final Note data) {
        switch (view.getId()) {
            case R.id.tv_item_tatsu_fragment_upvote_count:

                User currentUser = PreferManager.getInstance().getUserBean();
                // A null user or a user id of 0 counts as logged out, so no upvote request is
                // sent.
                if (currentUser == null || currentUser.getUserIdAsLong() == 0) {
                    showMessage("请先登录");
                    return;
                }

                long userId = currentUser.getUserIdAsLong();

                NoteAPI.upvoteTatsuNote(userId, data.getNoteId()).subscribe(new APIUtils.Result<Object>() {
                    @Override
                    public void error(String message) {
                        NoteAdapter.this.showMessage(message);
                    }

                    @Override
                    public void success(Object o) {
                        NoteAdapter.this.showMessage("点赞成功!");
                        // After the server confirms, the note's upvote count goes up by one in
                        // memory and the list redraws. For example, 12 becomes 13 without
                        // reloading the data.
                        data.setFavorNum(data.getFavorNum() + 1);
                        NoteAdapter.this.notifyDataSetChanged();
                    }
                });
                break;
            case R.id.iv_item_tatsu_fragment_portrait:
                // Opens the author's notes, found by the note's talent id, in the expert-notes
                // mode.
                MyNotesActivity.start(mContext, MyNotesActivity.ACTIVITY_TYPE_EXPERT_NOTES, data.getTalentId());
                break;
        }
    }

    private class ViewHolder {
        ImageView img;
        ImageView portrait;
        TextView username;
        TextView title;
        TextView readCount;
        TextView favorCount;
    }
}
