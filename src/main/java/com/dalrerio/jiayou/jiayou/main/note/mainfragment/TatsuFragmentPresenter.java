/*
 * Fetches recommended experts and pages of notes through NoteAPI and passes each result to the
 * view only while it is attached. Note paging is kept in plainFilter, 10 notes per page starting
 * at page 1, and the page number advances on each success. subscription is non-null while a note
 * request runs, which stops a load-more from overlapping another note request.
 */
package com.dalrerio.jiayou.jiayou.main.note.mainfragment;

import com.dalrerio.jiayou.jiayou.api.APIUtils;
import com.dalrerio.jiayou.jiayou.api.NoteAPI;
import com.dalrerio.jiayou.jiayou.model.Expert;
import com.dalrerio.jiayou.jiayou.model.Note;
import com.dalrerio.jiayou.jiayou.model.NoteListFilter;
import com.dalrerio.jiayou.jiayou.presenters.BasePresenter;

import java.util.List;

import rx.Subscription;

final class TatsuFragmentPresenter extends BasePresenter<TatsuFragmentContract.View>
        implements TatsuFragmentContract.Presenter {

    /**
     * Holds the next page to request; successes move it forward and a clearing request sets it
     * back to 1.
     */
    private final NoteListFilter plainFilter = new NoteListFilter();

    private List<Expert> experts;
    private Subscription subscription;

    TatsuFragmentPresenter() {
        plainFilter.setPageNumber(1);
        plainFilter.setPageSize(10);
    }

    @Override
    public boolean requestPlainUserData(final boolean isClear) {
        // A clearing request cancels any running note request and restarts at page 1, so an older
        // response cannot be added to the fresh list.
        if (isClear) {
            if (subscription != null) {
                subscription.unsubscribe();
            }
            plainFilter.setPageNumber(1);
        } else {
            // A load-more while a note request runs returns false and sends nothing.
            if (subscription != null) {
                //we are requesting more data, don't allow
                return false;
            }
        }
        subscription = NoteAPI.getTatsuNoteList(plainFilter).subscribe(new APIUtils.Result<List<Note>>() {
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

                // After page 1 succeeds the filter asks for page 2 next. A failure leaves the
                // number as it is, so a retry asks for the same page.
                plainFilter.setPageNumber(plainFilter.getPageNumber() + 1);

                if (isViewAttached()) {
                    getView().plainUserDataReceived(body, isClear);
                }
            }
        });
        return true;
    }

    @Override
    public boolean requestExpertData() {
        NoteAPI.getRecommendTalent().subscribe(new APIUtils.Result<List<Expert>>() {
            @Override
            public void error(String msg) {
                if (isViewAttached()) getView().showErrorMessage(msg);
            }

            @Override
            public void success(List<Expert> body) {
                // Experts are stored only while a view is attached, and the list stored is the one
                // the view received.
                if (isViewAttached()) {
                    experts = body;
                    getView().expertDataReceived(body);
                }
            }
        });

        return true;
    }

    @Override
    public long getExpertTalentId(int position) {
        // Needs expert data to have arrived; the position indexes the list last delivered to the
        // view.
        return experts.get(position).getTalentId();
    }
}
