/*
 * Works like the note search presenter, but for routes: the search key is the destination address
 * of a RouteListFilter, carried into and out of intents as JSON. Search history is stored under
 * its own SharedPreferences key in the same package-named file, so route and note histories stay
 * separate. Entries are joined with the divider. requestHistory splits them for the view,
 * addHistory appends trimmed, non-duplicate entries, and clearHistory drops the whole entry.
 */
package com.dalrerio.jiayou.jiayou.presenters;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.dalrerio.jiayou.jiayou.JiaYouApp;
import com.dalrerio.jiayou.jiayou.contract.SearchContract;
import com.dalrerio.jiayou.jiayou.model.RouteListFilter;
import com.google.gson.Gson;

public class SearchPresenter extends BasePresenter<SearchContract.View>
        implements SearchContract.Presenter {

    /**
     * The divider is three characters, quote, d, quote, with no regex metacharacters, so split
     * treats it literally.
     */
    private static final String SEARCH_HISTORY_DIVIDER = "\"d\"";
    private static final String KEY_SEARCH_HISTORY = "key_search_history";

    private RouteListFilter filter = new RouteListFilter();

    @Override
    public void init(Intent intent) {
        String jsonString = intent.getStringExtra("key_route_list_filter");
        // This local shadows the field; a missing extra makes it null, and the search key is then
        // left unset.
        RouteListFilter filter = new Gson().fromJson(jsonString,RouteListFilter.class);
        if (filter != null)
            this.filter.setDestnAddr(filter.getDestnAddr());
    }

    /**
     * This overwrites any existing flags with FLAG_ACTIVITY_CLEAR_TOP. Only the filter JSON is
     * added, with no activity type extra.
     */
    @Override
    public void prepareIntent(Intent intent) {
        String jsonString = new Gson().toJson(filter,RouteListFilter.class);
        intent.putExtra("key_route_list_filter",jsonString);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    @Override
    public String getSearchKey() {
        return filter.getDestnAddr();
    }

    @Override
    public void setSearchKey(String key) {
        filter.setDestnAddr(key);
    }

    @Override
    public void clearSearchKey() {
        filter.setDestnAddr(null);
    }

    /**
     * When nothing is stored, the view receives null rather than an empty array.
     */
    @Override
    public void requestHistory() {
        SharedPreferences share = getContext().getSharedPreferences(JiaYouApp.getAppContext().getPackageName(), Context.MODE_PRIVATE);
        String result = share.getString(KEY_SEARCH_HISTORY,null);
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

    /**
     * Storing null through the editor removes the key, so the next requestHistory reports null.
     * apply writes to disk asynchronously.
     */
    @Override
    public void clearHistory() {
        SharedPreferences share = getContext().getSharedPreferences(JiaYouApp.getAppContext().getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = share.edit();
        editor.putString(KEY_SEARCH_HISTORY,null);
        editor.apply();
    }

    /**
     * Null or blank input is ignored, and an entry equal to a stored one after trimming is not
     * added twice. Example: with "a" stored, adding " b " stores a, the divider, then b.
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
        String result = share.getString(KEY_SEARCH_HISTORY,null);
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
        editor.putString(KEY_SEARCH_HISTORY,result);
        editor.apply();
    }
}
