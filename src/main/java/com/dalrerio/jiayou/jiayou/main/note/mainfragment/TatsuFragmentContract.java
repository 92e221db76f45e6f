/*
 * Fixes the calls between the note feed fragment and its presenter: the presenter fetches experts
 * and pages of notes, reporting whether a request started, and the view receives the data or the
 * failure.
 */
package com.dalrerio.jiayou.jiayou.main.note.mainfragment;

import com.dalrerio.jiayou.jiayou.contract.BaseContract;
import com.dalrerio.jiayou.jiayou.model.Expert;
import com.dalrerio.jiayou.jiayou.model.Note;

import java.util.List;

interface TatsuFragmentContract {
    interface View extends BaseContract.View {
        void refresh();

        void expertDataReceived(List<Expert> expertList);

        void plainUserDataReceived(List<Note> notesList, boolean isClear);

        void loadFailed(boolean isClear, String msg);
    }

    interface Presenter extends BaseContract.Presenter<View> {

        boolean requestPlainUserData(boolean isClear);

        boolean requestExpertData();

        long getExpertTalentId(int position);
    }
}
