/*
 * Binds notes to list rows showing image, title, city, date, read count and upvote count, and
 * handles taps on the upvote count. Each row view carries its ViewHolder and a reusable click
 * listener as tags, and every bind points that listener at the row's current note. An upvote is
 * sent for the signed-in user; on success the note's count goes up locally and the list is
 * redrawn.
 */
package com.dalrerio.jiayou.jiayou.main.note.mynotes;

import android.content.Context;
import android.text.TextUtils;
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
import com.dalrerio.jiayou.jiayou.model.Note;
import com.dalrerio.jiayou.jiayou.model.User;
import com.nostra13.universalimageloader.core.ImageLoader;

final class UserNotesAdapter extends BaseAdapter<Note> implements AdapterItemClickContract<Note> {

    UserNotesAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        ViewItemClickListener<Note> viewItemClickListener;
        // A new row inflates the layout and creates both tag objects once; a recycled row reuses
        // them, so each bind only changes the data.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.list_item_user_note, viewGroup, false);
            holder.findView(view);
            viewItemClickListener = new ViewItemClickListener<>(this);
            view.setTag(holder);
            // the upvote view id serves as the tag key for the click listener
            view.setTag(R.id.tv_item_user_note_upvote_count, viewItemClickListener);
        } else {
            holder = (ViewHolder) view.getTag();
            viewItemClickListener = (ViewItemClickListener<Note>) view
                    .getTag(R.id.tv_item_user_note_upvote_count);
        }
        holder.update(data.get(i));
        // Resetting the listener's note on every bind stops a recycled row from upvoting the note
        // it showed before.
        viewItemClickListener.setData(data.get(i));
        holder.tvUpvoteCount.setOnClickListener(viewItemClickListener);
        return view;
    }


    @Override
    public void onViewItemClick(View view, final Note data) {
        switch (view.getId()) {
            case R.id.tv_item_user_note_upvote_count:
                User currentUser = PreferManager.getInstance().getUserBean();
                long userId;
                // No stored user, or a user id of 0, counts as signed out, and no request is sent.
                if (currentUser == null || currentUser.getUserIdAsLong() == 0) {
                    showMessage("请先登录");
                    break;
                }
                userId = currentUser.getUserIdAsLong();
                NoteAPI.upvoteTatsuNote(userId, data.getNoteId()).subscribe(new APIUtils.Result<Object>() {
                    @Override
                    public void error(String msg) {
                        showMessage(msg);
                    }

                    @Override
                    public void success(Object body) {
                        showMessage("点赞成功!");
                        // Raises the count on the held note object and redraws, so the row shows
                        // the new count without reloading the page.
                        data.setFavorNum(data.getFavorNum() + 1);
                        UserNotesAdapter.this.notifyDataSetChanged();
                    }
                });
                break;
            default:
                break;
        }
    }

    private class ViewHolder {

        ImageView ivMain;

        TextView tvTitle, tvLocation, tvDate, tvReadCount, tvUpvoteCount;

        void findView(View view) {

            ivMain = (ImageView) view.findViewById(R.id.iv_list_item_user_note_main);
            tvTitle = (TextView) view.findViewById(R.id.tv_list_item_user_note_title);
            tvLocation = (TextView) view.findViewById(R.id.tv_item_user_note_location);
            tvDate = (TextView) view.findViewById(R.id.tv_item_user_note_date);
            tvReadCount = (TextView) view.findViewById(R.id.tv_item_user_note_read_count);
            tvUpvoteCount = (TextView) view.findViewById(R.id.tv_item_user_note_upvote_count);
        }

        void update(Note note) {
            ImageLoader.getInstance().displayImage(note.getMainImgUrl(), ivMain);
            tvTitle.setText(note.getTitle());
            tvLocation.setText(note.getCityName());
            // A note without a city hides the location text rather than leaving an empty gap.
            tvLocation.setVisibility(TextUtils.isEmpty(note.getCityName()) ? View.GONE : View.VISIBLE);
            tvDate.setText(note.getPublishDate());
            // The counts are turned into strings because TextView.setText with an int would treat
            // it as a string resource id.
            tvReadCount.setText(note.getReadNum() + "");
            tvUpvoteCount.setText(note.getFavorNum() + "");
        }
    }
}
