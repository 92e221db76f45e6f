/*
 * Loads a note by the id in the launching intent and sends favorite, upvote and delete requests,
 * reporting each result to the attached view. One subscription field serves as a shared in-flight
 * guard: these four requests return false while any other is pending, and both the error and
 * success callbacks clear it. The note kept from a successful load feeds requestShare, which
 * therefore does nothing until a load has succeeded; editNote only builds the editor intent from
 * the id.
 */
package com.dalrerio.jiayou.jiayou.main.note.notedetail;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.dalrerio.jiayou.jiayou.api.APIUtils;
import com.dalrerio.jiayou.jiayou.api.NoteAPI;
import com.dalrerio.jiayou.jiayou.api.OtherAPI;
import com.dalrerio.jiayou.jiayou.api.PreferManager;
import com.dalrerio.jiayou.jiayou.main.note.editnote.EditNoteActivity;
import com.dalrerio.jiayou.jiayou.model.FavorType;
import com.dalrerio.jiayou.jiayou.model.Note;
import com.dalrerio.jiayou.jiayou.model.User;
import com.dalrerio.jiayou.jiayou.presenters.BasePresenter;

import java.util.Locale;

import rx.Subscription;

final class NoteDetailPresenter extends BasePresenter<NoteDetailContract.View>
        implements NoteDetailContract.Presenter {
    /**
     * Non-null while a network request is pending; shared by load, favorite, upvote and delete.
     */
    private Subscription subscription;
    /**
     * Stays 0 when the intent carries no id; later requests still use that value.
     */
    private long noteId;

    /**
     * Set only by a successful load that finds the view attached; share reads it.
     */
    private Note note;

    @Override
    public void initWithIntent(Intent intent) {
        // A missing extra defaults to 0, which shows a message and skips loading.
        noteId = intent.getLongExtra(NoteDetailActivity.KEY_NOTE_ID, 0);
        if (noteId == 0) {
            if (isViewAttached()) {
                getView().showErrorMessage("该文章尚不存在");
            }
            return;
        }
        requestNote();
    }

    @Override
    public boolean requestNote() {
        if (subscription != null) {
            return false;
        }
        if (isViewAttached()) {
            getView().showLoadingView();
        }
        subscription = NoteAPI.getTatsuNoteDetail(noteId)
                .subscribe(new APIUtils.Result<Note>() {
                    @Override
                    public void error(String msg) {
                        subscription = null;
                        if (isViewAttached()) {
                            getView().requestFailed(msg);
                        }
                    }

                    @Override
                    public void success(Note body) {
                        subscription = null;
                        if (isViewAttached()) {
                            note = body;
                            getView().updateContent(body);

                            User currentUser = PreferManager.getInstance().getUserBean();
                            // A logged-out user, or one whose id differs from the note's talent
                            // id, gets the reader menu; for example talent id 42 with user id 42
                            // gets the author menu.
                            if (currentUser == null || body.getTalentId() != currentUser.getUserIdAsLong()) {
                                getView().showReaderMenu();
                            } else {
                                getView().showAuthorMenu();
                            }
                        }
                    }
                });
        return true;
    }

    @Override
    public boolean requestFavorite() {
        if (subscription != null) {
            return false;
        }
        // Favoriting needs only a non-null user; upvoting below also rejects a user id of 0.
        User currentUser = PreferManager.getInstance().getUserBean();
        if (currentUser == null) {
            if (isViewAttached()) {
                getView().showErrorMessage("请先登录");
            }
            return false;
        }

        // The favorite is recorded against the user id, this note's id and a fixed product type.
        FavorType favor = new FavorType();
        favor.setUserId(currentUser.getUserId());
        favor.setProductId(noteId);
        favor.setProductType(4);

        if (isViewAttached()) {
            getView().showLoadingView();
        }
        subscription = OtherAPI.addToFavor(favor)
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
                            getView().favoriteFinished();
                        }
                    }
                });
        return true;
    }

    @Override
    public boolean requestDelete() {
        if (subscription != null) {
            return false;
        }
        if (isViewAttached()) {
            getView().showLoadingView();
        }
        // The delete call receives a Note carrying only its id.
        Note deletingNote = new Note();
        deletingNote.setId(noteId);
        subscription = NoteAPI.deleteTatsuNote(deletingNote)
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
        return true;
    }

    @Override
    public boolean requestUpvote() {
        if (subscription != null) {
            return false;
        }
        User currentUser = PreferManager.getInstance().getUserBean();
        if (currentUser == null || currentUser.getUserIdAsLong() == 0) {
            if (isViewAttached()) {
                getView().showErrorMessage("请先登录");
            }
            return false;
        }
        if (isViewAttached()) {
            getView().showLoadingView();
        }
        long userId = currentUser.getUserIdAsLong();
        subscription = NoteAPI.upvoteTatsuNote(userId, noteId)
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
                            getView().upvoteFinished();
                        }
                    }
                });
        return true;
    }

    @Override
    public boolean requestShare() {
        User currentUser = PreferManager.getInstance().getUserBean();
        String url = "http://www.notes-share.example/app/service/talent/html/shareNoteDetail?noteId=%d&userId=%d";
        // A null Locale formats the ids without localization; a logged-out user is sent as user id
        // 0. Share does not use the in-flight guard.
        url = String.format((Locale) null, url, noteId, (currentUser!=null?currentUser.getUserIdAsLong():0));

        if (isViewAttached() && note != null) {
            String noteContent = "";
            // The excerpt is the first paragraph cut to 20 chars: a 35-char paragraph gives its
            // first 20, a shorter one is kept whole, and no paragraphs or null text give an empty
            // excerpt; the ellipsis is appended in every case.
            if (note.getContents() != null && note.getContents().size() > 0) {
                if (note.getContents().get(0).getContent() != null) {
                    if (note.getContents().get(0).getContent().length() > 20) {
                        noteContent = note.getContents().get(0).getContent().substring(0, 20);
                    } else {
                        noteContent = note.getContents().get(0).getContent();
                    }
                }
            }
            Log.i("shareContent", noteContent);

            getView().showShare("达人:" + note.getTalentAlias() + " 阅读量:" + note.getReadNum() + "\n" + noteContent + "…", "达人笔记" + "-" + note.getTitle(), url, note.getMainImgUrl());
            return true;
        }
        // False when no view is attached or no note has been loaded yet.
        return false;
    }

    @Override
    public void editNote(Context context) {
        // The editor finds the note through the id extra; the type extra tells it an existing note
        // is being edited.
        Intent intent = new Intent(context, EditNoteActivity.class);
        // Extras read by EditNoteActivity; TYPE_EDIT_NOTE is the activity type value passed for
        // editing an existing note.
        intent.putExtra(EditNoteActivity.KEY_ACTIVITY_TYPE, EditNoteActivity.TYPE_EDIT_NOTE);
        intent.putExtra(EditNoteActivity.KEY_EDIT_NOTE_ID, noteId);
        if (isViewAttached()) {
            getView().gotoEditNote(intent);
        }
    }
}
