/*
 * Loads a talent's profile and pages of their notes for the notes screen, keeping the next page to
 * fetch in a shared filter. initWithIntent picks the talent id, either the expert named in the
 * intent or the signed-in user, and must run before any request. Only one notes request runs at a
 * time. It is tracked by subscription, which also blocks profile requests while it is set.
 */
package com.dalrerio.jiayou.jiayou.main.note.mynotes;

import android.content.Intent;

import com.dalrerio.jiayou.jiayou.api.APIUtils;
import com.dalrerio.jiayou.jiayou.api.NoteAPI;
import com.dalrerio.jiayou.jiayou.api.PreferManager;
import com.dalrerio.jiayou.jiayou.model.Note;
import com.dalrerio.jiayou.jiayou.model.NoteListFilter;
import com.dalrerio.jiayou.jiayou.model.TalentInfo;
import com.dalrerio.jiayou.jiayou.presenters.BasePresenter;

import java.util.List;

import rx.Subscription;

final class MyNotesPresenter extends BasePresenter<MyNotesContract.View>
        implements MyNotesContract.Presenter {

    /**
     * Non-null while a notes request is pending; both of that request's callbacks clear it.
     */
    Subscription subscription;

    private NoteListFilter filter = new NoteListFilter();

    /**
     * Paging starts at page 1 with 10 notes per page; the activity's end-of-list check relies on
     * this size of 10.
     */
    MyNotesPresenter() {
        filter.setPageNumber(1);
        filter.setPageSize(10);
    }

    @Override
    public void initWithIntent(Intent intent) {
        if (intent.getIntExtra(MyNotesActivity.KEY_ACTIVITY_TYPE,
                MyNotesActivity.ACTIVITY_TYPE_MY_NOTES) == MyNotesActivity
                .ACTIVITY_TYPE_EXPERT_NOTES) {
            long expertId = intent.getLongExtra(MyNotesActivity.KEY_EXPERT_ID, 0);
            // A missing expert id is reported but does not stop anything: the filter still gets 0
            // and expert mode is still shown.
            if (expertId == 0 && isViewAttached()) {
                getView().showErrorMessage("达人信息不存在");
            }
            filter.setTalentId(expertId);
            if (isViewAttached()) {
                getView().showInExpertMode();
            }
        } else {
            long userId = PreferManager.getInstance().getUserBean().getUserIdAsLong();
            filter.setTalentId(userId);
        }
    }

    @Override
    public boolean requestUserInfo() {
        // Returns false without sending anything while a notes request is pending.
        if (subscription != null) {
            return false;
        }
        NoteAPI.getTatsuUserInfo(filter.getTalentId()).subscribe(new
                APIUtils.Result<TalentInfo>() {
                    @Override
                    public void error(String msg) {
                        // Errors report isClear=false, so a failed info request also resets the
                        // load-more footer.
                        if (isViewAttached()) {
                            getView().loadFailed(false, msg);
                        }
                    }

                    @Override
                    public void success(TalentInfo body) {
                        if (isViewAttached()) {
                            getView().userInfoReceived(body);
                        }
                    }
                });
        return true;
    }

    @Override
    public boolean requestNotes(final boolean isClear) {
        // A refresh cancels any pending page load and starts over at page 1; a load-more is
        // refused while another request is pending.
        if (isClear) {
            if (subscription != null) {
                subscription.unsubscribe();
            }
            filter.setPageNumber(1);
        } else {
            if (subscription != null) {
                return false;
            }
        }
        subscription = NoteAPI.getTatsuNoteList(filter).subscribe(new APIUtils.Result<List<Note>>() {
            @Override
            public void error(String msg) {
                subscription = null;
                if (isViewAttached()) {
                    getView().loadFailed(isClear, msg);
                }
            }

            @Override
            public void success(List<Note> body) {
                subscription = null;
                // The page advances only on success, so a failed load-more asks for the same page
                // again; after a refresh loads page 1, the next load-more asks for page 2.
                filter.setPageNumber(filter.getPageNumber() + 1);
                if (isViewAttached()) {
                    getView().notesReceived(body, isClear);
                }
            }
        });
        return true;
    }
}
