/*
 * Holds the previewed note and runs its publish and delete requests. initWithIntent parses the
 * note from the intent JSON and must run before publishNote or deleteNote, since both read the
 * note. A single subscription field acts as a busy flag shared by both requests: a request starts
 * only while the field is null, and each result callback sets it back to null before telling the
 * view. As a result, at most one publish or delete is in flight at a time.
 */
package com.dalrerio.jiayou.jiayou.main.note.notepreview;

import android.content.Intent;

import com.dalrerio.jiayou.jiayou.api.APIUtils;
import com.dalrerio.jiayou.jiayou.api.NoteAPI;
import com.dalrerio.jiayou.jiayou.api.PreferManager;
import com.dalrerio.jiayou.jiayou.model.Note;
import com.dalrerio.jiayou.jiayou.model.User;
import com.dalrerio.jiayou.jiayou.presenters.BasePresenter;
import com.dalrerio.jiayou.jiayou.utils.GsonUtil;

import rx.Subscription;

final class NotePreviewPresenter extends BasePresenter<NotePreviewContract.View>
        implements NotePreviewContract.Presenter {

    /**
     * Null until initWithIntent parses the extra.
     */
    private Note note;
    private Subscription subscription;

    @Override
    public void initWithIntent(Intent intent) {
        String jsonData = intent.getStringExtra(NotePreviewActivity.KEY_NOTE_OBJECT_JSON);
        if (jsonData == null && isViewAttached()) {
            getView().showErrorMessage("加载笔记错误");
        } else {
            this.note = GsonUtil.getBean(jsonData, Note.class);
            if (isViewAttached()) {
                getView().updateContent(note);
            }
        }
    }

    @Override
    public boolean publishNote() {
        User user = PreferManager.getInstance().getUserBean();
        // Worked out before the request starts and passed on in the callback. A missing stored
        // user counts as not a talent, and only UserType.E counts as one.
        final boolean isTalent = user != null && user.getUserType() == User.UserType.E;

        boolean started = false;
        // While a publish or delete is still pending this does nothing and returns false, so
        // repeated taps send a single request.
        if (subscription == null) {
            if (isViewAttached()) {
                getView().showLoadingView();
            }
            subscription = NoteAPI.saveTatsuNote(note)
                    .subscribe(new APIUtils.Result<Note>() {
                        @Override
                        public void error(String msg) {
                            // Cleared before the view is told, so a retry after requestFailed is
                            // accepted.
                            subscription = null;
                            if (isViewAttached()) {
                                getView().requestFailed(msg);
                            }
                        }

                        @Override
                        public void success(Note body) {
                            subscription = null;
                            if (isViewAttached()) {
                                getView().publishFinished(isTalent);
                            }
                        }
                    });
            started = true;
        }
        return started;
    }

    @Override
    public boolean deleteNote() {
        boolean started = false;
        // A note id of -1 marks a draft that was never saved on the server. It is only confirmed
        // and cleared locally through the view's dialog, and false is returned because no request
        // was sent.
        if (note.getNoteId() == -1 && isViewAttached()) {
            getView().showDeleteDraftDialog();
        } else {
            if (subscription == null) {
                if (isViewAttached()) {
                    getView().showLoadingView();
                }
                subscription = NoteAPI.deleteTatsuNote(note)
                        .subscribe(new APIUtils.Result<Object>() {
                            @Override
                            public void error(String msg) {
                                subscription = null;
                                if (isViewAttached()) {
                                    getView().requestFailed(msg);
                                }
                            }

                            @Override
                            public void success(Object body) {
                                subscription = null;
                                if (isViewAttached()) {
                                    getView().deleteFinished();
                                }
                            }
                        });
                started = true;
            }
        }
        return started;
    }

    @Override
    public void clearDraftNote() {
        // The view calls this after a successful publish and after a confirmed draft delete.
        PreferManager.getInstance(getContext()).clearNoteDraft();
    }
}
