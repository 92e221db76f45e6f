/*
 * Pairs the screen interface, whose callbacks the presenter calls with results, with the presenter
 * interface, whose actions the activity triggers. Presenter methods returning boolean report
 * whether a request was actually started.
 */
package com.dalrerio.jiayou.jiayou.main.note.notedetail;

import android.content.Context;
import android.content.Intent;

import com.dalrerio.jiayou.jiayou.contract.BaseContract;
import com.dalrerio.jiayou.jiayou.model.Note;

interface NoteDetailContract {
    interface View extends BaseContract.View {
        void updateContent(Note note);

        void showAuthorMenu();

        void showReaderMenu();

        void showShare(String text, String title, String url, String imgUrl);

        void favoriteFinished();

        void upvoteFinished();

        void requestFailed(String msg);

        void deleteFinished();

        void gotoEditNote(Intent intent);
    }

    /**
     * A false return means the request was refused, for example because another one is pending or
     * no user is logged in.
     */
    interface Presenter extends BaseContract.Presenter<View> {
        void initWithIntent(Intent intent);

        boolean requestNote();

        boolean requestFavorite();

        boolean requestUpvote();

        boolean requestShare();

        boolean requestDelete();

        void editNote(Context context);
    }
}
