/*
 * Offers a search box and a list of past searches, then opens SearchResultActivity for the chosen
 * keyword. The "activity_type" extra chooses between a route-search and a note-search presenter,
 * and the rest of the screen talks only to that presenter. Pressing Enter or tapping a history row
 * stores the key in the presenter, lets it fill the result intent, starts the result screen and
 * closes this one. The history list has a footer row that clears the history; searchHistoryUpdated
 * hides that footer when there is no history.
 */
package com.dalrerio.jiayou.jiayou.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrerio.jiayou.jiayou.R;
import com.dalrerio.jiayou.jiayou.adapter.SearchHistoryAdapter;
import com.dalrerio.jiayou.jiayou.contract.SearchContract;
import com.dalrerio.jiayou.jiayou.presenters.SearchNotePresenter;
import com.dalrerio.jiayou.jiayou.presenters.SearchPresenter;

import java.util.Arrays;
import java.util.List;

public class SearchActivity extends BaseActivity<SearchContract.Presenter>
        implements SearchContract.View, View.OnClickListener {

    public static final String KEY_ACTIVITY_TYPE = "activity_type";
    public static final int ACTIVITY_TYPE_SEARCH_ROUTE = 0;
    public static final int ACTIVITY_TYPE_SEARCH_NOTE = 1;


    private EditText editText;
    private TextView footer;
    private ListView listView;
    private SearchHistoryAdapter adapter;

    /**
     * Set in createPresenter from the same extra that picks the presenter.
     */
    private int activityType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search);

        View back = this.findViewById(R.id.iv_activity_search_back);
        View cancel = this.findViewById(R.id.iv_activity_search_cancel);
        back.setOnClickListener(this);
        cancel.setOnClickListener(this);

        editText = (EditText) this.findViewById(R.id.et_activity_search);
        editText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // All spaces are removed, not just trimmed, so " new york " becomes "newyork".
                String key = editText.getText().toString().trim().replace(" ", "");
                // Only the Enter key's release triggers a search; the press and other keys return
                // false, so normal typing still reaches the field.
                if (!key.equals("") && event.getKeyCode() == KeyEvent.KEYCODE_ENTER &&
                        event.getAction() == KeyEvent.ACTION_UP) {
                    // The key is added to the history before the result screen opens, so it shows
                    // up on the next visit.
                    mPresenter.addHistory(key);
                    mPresenter.setSearchKey(key);
                    Intent intent = new Intent(SearchActivity.this, SearchResultActivity.class);
                    mPresenter.prepareIntent(intent);
                    startActivity(intent);
                    // Closing this screen means Back from the results skips the search page.
                    finish();
                    return true;
                } else {
                    return false;
                }
            }
        });

        listView = (ListView) this.findViewById(R.id.lv_activity_search);
        // The footer reuses the history row layout and is told apart from rows in onItemClick by
        // comparing the clicked view.
        footer = (TextView) LayoutInflater.from(this).inflate(R.layout.list_item_search_history, null);
        footer.setText(getString(R.string.clear_history));
        footer.setGravity(Gravity.CENTER);
        listView.addFooterView(footer);

        adapter = new SearchHistoryAdapter(this);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (view == footer) { //清除历史记录！
                    // Reloading right after clearing sends an update to searchHistoryUpdated,
                    // which hides the footer when the history comes back null.
                    mPresenter.clearHistory();
                    mPresenter.requestHistory();
                } else { //跳转到相应的搜索页面
                    Intent intent = new Intent(SearchActivity.this, SearchResultActivity.class);
                    // The footer sits after the rows and there is no header, so a row's position
                    // matches its adapter index.
                    mPresenter.setSearchKey(adapter.getItem(position));
                    mPresenter.prepareIntent(intent);
                    startActivity(intent);
                    finish();
                }
            }
        });

    }

    /**
     * 获取Intent里的key
     * 获取历史列表
     */
    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so the presenter re-reads the intent and the history list is
        // reloaded each time the screen becomes visible.
        mPresenter.init(getIntent());
        String key = mPresenter.getSearchKey();
        if (key != null && !key.equals("")) {
            editText.setText(key);
            // Puts the cursor after the prefilled key so the user can keep typing.
            editText.setSelection(key.length()); //EditText中的光标定位
        }
        mPresenter.requestHistory();
    }

    @Override
    protected SearchContract.Presenter createPresenter() {
        // Missing or unknown values fall back to route search; only ACTIVITY_TYPE_SEARCH_NOTE
        // selects the note presenter.
        activityType = getIntent().getIntExtra(KEY_ACTIVITY_TYPE, ACTIVITY_TYPE_SEARCH_ROUTE);
        if (activityType == ACTIVITY_TYPE_SEARCH_NOTE) {
            return new SearchNotePresenter();
        }
        return new SearchPresenter();
    }

    /**
     * 更新历史搜索记录
     */
    @Override
    public void searchHistoryUpdated(String[] data) {
        // A null array means no history: the list is emptied and the clear-history footer is
        // hidden.
        if (data == null) {
            adapter.setData(null, true);
            footer.setVisibility(View.GONE);
        } else {
            footer.setVisibility(View.VISIBLE);
            // Arrays.asList wraps the array as a fixed-size list instead of copying it into a new
            // list.
            List<String> array = Arrays.asList(data);
            adapter.setData(array, true);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_activity_search_back:
                finish();
                break;
            case R.id.iv_activity_search_cancel:
                // Clears both the presenter's key and the text field so the two stay in step.
                mPresenter.clearSearchKey();
                editText.setText("");
                break;
        }
    }
}
