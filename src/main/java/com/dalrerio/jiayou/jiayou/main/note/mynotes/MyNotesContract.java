/*
 * Pairs the notes screen with its presenter: the presenter fetches profile info and pages of notes
 * and answers through the View callbacks, with isClear marking whether a result replaces the list
 * or appends a page.
 */
package com.dalrerio.jiayou.jiayou.main.note.mynotes;

import android.content.Intent;

import com.dalrerio.jiayou.jiayou.contract.BaseContract;
import com.dalrerio.jiayou.jiayou.model.Note;
import com.dalrerio.jiayou.jiayou.model.TalentInfo;

import java.util.List;

interface MyNotesContract {
    interface View extends BaseContract.View {

        void refresh();

        void userInfoReceived(TalentInfo userInfo);

        void notesReceived(List<Note> notes, boolean isClear);

        void loadFailed(boolean isClear, String msg);

        void showInExpertMode();
    }

    interface Presenter extends BaseContract.Presenter<View> {
        void initWithIntent(Intent intent);

        boolean requestUserInfo();

        boolean requestNotes(boolean clear);
    }

}
