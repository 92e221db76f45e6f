/*
 * Loads pages of notes that match a NoteListFilter received as JSON in the intent, and passes each
 * page to the view. requestData keeps one request at a time. A clearing call cancels any request
 * in flight and restarts at page 1, a load-more call is refused while a request is pending, and
 * each success advances the page number. clearIntent and prepareIntent pass the filter on to
 * another screen.
 */
package com.dalrerio.jiayou.jiayou.presenters;

import android.content.Intent;

import com.dalrerio.jiayou.jiayou.api.APIUtils;
import com.dalrerio.jiayou.jiayou.api.NoteAPI;
import com.dalrerio.jiayou.jiayou.contract.SearchResultContract;
import com.dalrerio.jiayou.jiayou.model.Note;
import com.dalrerio.jiayou.jiayou.model.NoteListFilter;
import com.google.gson.Gson;

import java.util.List;

import rx.Subscription;

public class SearchNoteResultPresenter extends BasePresenter<SearchResultContract.View>
        implements SearchResultContract.Presenter {

    private NoteListFilter filter;

    private Subscription subscription;

    @Override
    public void init(Intent intent) {
        String jsonString = intent.getStringExtra("key_note_list_filter");
        filter = new Gson().fromJson(jsonString,NoteListFilter.class);
        // Paging restarts here whatever the incoming filter held: page 1, with ten notes per page.
        filter.setPageNumber(1);
        filter.setPageSize(10);
    }

    @Override
    public void prepareIntent(Intent intent) {
        String jsonString = new Gson().toJson(filter,NoteListFilter.class);
        intent.putExtra("activity_type",1);
        intent.putExtra("key_note_list_filter",jsonString);
    }

    /**
     * This replaces the presenter's own filter as well, so later requests use only the kept search
     * key and page 1.
     */
    @Override
    public void clearIntent(Intent intent, boolean saveSearchKey) {
        String searchKey = getSearchKey();
        filter = new NoteListFilter();
        filter.setSearchKey(searchKey);
        filter.setPageNumber(1);
        prepareIntent(intent);
    }

    @Override
    public String getSearchKey() {
        return filter.getSearchKey();
    }

    @Override
    public void setOrders(int salesOrder, int priceOrder, int focusOrder) {

    }

    /**
     * Example: at page 3, requestData(true) cancels the pending call, requests page 1, and on
     * success sets page 2. A requestData(false) made while that call is pending returns false and
     * starts nothing. A cancelled request delivers neither callback.
     */
    @Override
    public boolean requestData(final boolean isClear) {
        if(isClear){
            if(subscription!=null)
                subscription.unsubscribe();
            filter.setPageNumber(1);
        }
        else if(subscription!=null)
            return false;

        subscription = NoteAPI.getTatsuNoteList(filter).subscribe(new APIUtils.Result<List<Note>>() {
            @Override
            public void error(String msg) {
                subscription=null;
                if(isViewAttached())
                    getView().loadFailed(isClear, msg);
            }

            @Override
            public void success(List<Note> body) {
                subscription=null;
                filter.setPageNumber(filter.getPageNumber()+1);
                if(isViewAttached())
                    getView().dataReceived(body, isClear);
            }
        });

        // Returns true once a request has started.
        return true;
    }

    @Override
    public void optionsClicked() {

    }
}
