/*
 * Holds the note search key while the user edits it, and keeps a per-device history of note
 * searches. The key lives in a NoteListFilter that init fills from the incoming intent and
 * prepareIntent sends on as JSON. The history is one string in the app's private SharedPreferences
 * file, named by the package name, with entries joined by the divider. requestHistory splits that
 * string, addHistory appends unique trimmed entries, and clearHistory removes it.
 */
package com.dalrerio.jiayou.jiayou.presenters;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.dalrerio.jiayou.jiayou.JiaYouApp;
import com.dalrerio.jiayou.jiayou.contract.SearchContract;
import com.dalrerio.jiayou.jiayou.model.NoteListFilter;
import com.dalrerio.jiayou.jiayou.view.activity.SearchResultActivity;
import com.google.gson.Gson;

public class SearchNotePresenter extends BasePresenter<SearchContract.View>
        implements SearchContract.Presenter {

    /**
     * The divider is the three characters quote, d, quote; it has no regex metacharacters, so
     * String.split matches it literally.
     */
    private static final String SEARCH_HISTORY_DIVIDER = "\"d\"";
    private static final String KEY_SEARCH_NOTE_HISTORY = "key_search_note_history";

    private NoteListFilter filter = new NoteListFilter();

    @Override
    public void init(Intent intent) {
        // A missing extra makes fromJson return null, and the key then falls back to an empty
        // string. Only the search key is taken from the incoming filter.
        String jsonString = intent.getStringExtra("key_note_list_filter");
        NoteListFilter noteFilter = new Gson().fromJson(jsonString,NoteListFilter.class);
        filter.setSearchKey(noteFilter==null?"":noteFilter.getSearchKey());
    }

    /**
     * setFlags replaces any flags already on the intent. FLAG_ACTIVITY_CLEAR_TOP brings an
     * existing copy of the target activity in the task to the front and finishes the activities
     * above it.
     */
    @Override
    public void prepareIntent(Intent intent) {
        String json = new Gson().toJson(filter,NoteListFilter.class);
        intent.putExtra(SearchResultActivity.KEY_ACTIVITY_TYPE, SearchResultActivity.ACTIVITY_TYPE_SEARCH_NOTE_RESULT);
        intent.putExtra("key_note_list_filter",json);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    @Override
    public String getSearchKey() {
        return filter.getSearchKey();
    }

    @Override
    public void setSearchKey(String key) {
        filter.setSearchKey(key);
    }

    /**
     * This sets null, unlike the empty string that init uses for a missing filter.
     */
    @Override
    public void clearSearchKey() {
        filter.setSearchKey(null);
    }

    @Override
    public void requestHistory() {
        SharedPreferences share = getContext().getSharedPreferences(JiaYouApp.getAppContext().getPackageName(), Context.MODE_PRIVATE);
        String result = share.getString(KEY_SEARCH_NOTE_HISTORY,null);
        // A missing entry reaches the view as null, not as an empty array; split also drops
        // trailing empty strings.
        if(result==null){
            if(isViewAttached())
                getView().searchHistoryUpdated(null);
        }
        else{
            String[] history = result.split(SEARCH_HISTORY_DIVIDER);
            if(isViewAttached())
                getView().searchHistoryUpdated(history);
        }
    }

    @Override
    public void clearHistory() {
        SharedPreferences share = getContext().getSharedPreferences(JiaYouApp.getAppContext().getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = share.edit();
        editor.putString(KEY_SEARCH_NOTE_HISTORY,null);
        editor.apply();
    }

    /**
     * Example: with "abc" stored, addHistory("  xyz ") stores abc, the divider, then xyz. A later
     * addHistory("abc") finds an exact match and writes nothing. New entries go at the end, so the
     * list runs oldest first.
     */
    @Override
    public void addHistory(String history) {
        if(history==null)
            return;
        history=history.trim();
        if(history.equals(""))
            return;
        SharedPreferences share = getContext().getSharedPreferences(JiaYouApp.getAppContext().getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = share.edit();
        String result = share.getString(KEY_SEARCH_NOTE_HISTORY,null);
        if(result!=null){
            String[] historyList = result.split(SEARCH_HISTORY_DIVIDER);
            for(String item:historyList){
                if(item.equals(history))
                    return;
            }
            result+=SEARCH_HISTORY_DIVIDER+history;
        }
        else
            result=history;
        editor.putString(KEY_SEARCH_NOTE_HISTORY,result);
        editor.apply();
    }
}
