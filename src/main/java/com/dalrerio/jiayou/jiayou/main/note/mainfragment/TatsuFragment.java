/*
 * Shows a pull-to-refresh list of notes whose header holds a grid of recommended experts, a search
 * entry and an entry to the expert area, plus a dropdown popup for writing a note or opening the
 * user's own notes. onCreateView builds this hierarchy and caches it in rootView, so a later call
 * returns the same views. refresh asks the presenter for experts and the first page of notes, and
 * the presenter answers through expertDataReceived, plainUserDataReceived or loadFailed, which
 * fill the two adapters and stop the spinner. onStart refreshes on the first start or when the
 * stored user type changes, and results from the edit and detail screens also trigger a refresh.
 */
package com.dalrerio.jiayou.jiayou.main.note.mainfragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalrerio.jiayou.jiayou.R;
import com.dalrerio.jiayou.jiayou.api.PreferManager;
import com.dalrerio.jiayou.jiayou.main.note.NoteAdapter;
import com.dalrerio.jiayou.jiayou.main.note.editnote.EditNoteActivity;
import com.dalrerio.jiayou.jiayou.main.note.expertarea.ExpertAreaActivity;
import com.dalrerio.jiayou.jiayou.main.note.mynotes.MyNotesActivity;
import com.dalrerio.jiayou.jiayou.main.note.notedetail.NoteDetailActivity;
import com.dalrerio.jiayou.jiayou.model.Expert;
import com.dalrerio.jiayou.jiayou.model.Note;
import com.dalrerio.jiayou.jiayou.model.User;
import com.dalrerio.jiayou.jiayou.view.activity.LoginActivity;
import com.dalrerio.jiayou.jiayou.view.activity.SearchActivity;
import com.dalrerio.jiayou.jiayou.view.fragment.BaseFragment;
import com.dalrerio.jiayou.jiayou.view.widgets.LoadDataListView;

import java.util.List;

public final class TatsuFragment extends BaseFragment<TatsuFragmentContract.Presenter> implements
        TatsuFragmentContract.View, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    /**
     * Request codes checked in onActivityResult to decide whether the feed must reload.
     */
    public static final int REQUEST_EDIT_NEW_NOTE = 61;
    public static final int REQUEST_SHOW_NOTE_DETAIL = 62;
    /**
     * User type seen at the last onStart; null means none yet, which forces the first refresh.
     */
    private User.UserType type = null;

    private View rootView;

    //ui items
    private SwipeRefreshLayout swipeRefreshLayout;
    private LoadDataListView listView;
    private PopupWindow popupWindow;
    private NoteAdapter adapter;
    private TalentGridAdapter talentGridAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Returning the cached hierarchy means the setup below runs once per fragment instance, so
        // the header is not added again and the adapters keep their loaded data.
        if (rootView != null) {
            return rootView;
        }
        rootView = inflater.inflate(R.layout.fragment_tatsu, container, false);

        TextView tvTitle = (TextView) rootView.findViewById(R.id.tv_common_title);
        tvTitle.setText(getResources().getString(R.string.tatsu));

        rootView.findViewById(R.id.iv_common_left).setVisibility(View.INVISIBLE);
        View ivRight = rootView.findViewById(R.id.iv_common_right);
        ivRight.setOnClickListener(this);


        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.srl_tatsu);
        swipeRefreshLayout.setOnRefreshListener(this);

        //setup popup window
        LinearLayout contentView = (LinearLayout) getLayoutInflater(null).inflate(R.layout.popup_window_for_tatsu, swipeRefreshLayout, false);
        // The popup is sized to its content and is shown only from the top-right button in
        // onClick.
        popupWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        //new post
        contentView.findViewById(R.id.popup_window_for_tatsu_new_post).setOnClickListener(this);
        //my posts
        contentView.findViewById(R.id.popup_window_for_tatsu_my_posts).setOnClickListener(this);


        // A background is set so that touches outside the popup can dismiss it once outside touch
        // is turned on below.
        popupWindow.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.color.trans_black));

        popupWindow.setOutsideTouchable(true);
        // Focusable lets the popup take key events such as back, which dismisses it and so runs
        // the listener below.
        popupWindow.setFocusable(true);
        // However the popup goes away, pull-to-refresh comes back on.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                swipeRefreshLayout.setEnabled(true);
            }
        });

        popupWindow.update();

        //setup listview header
        LinearLayout headerView = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.tatsu_header, container, false);
        // The params from inflating against container are replaced, because a ListView header row
        // needs AbsListView.LayoutParams.
        headerView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        //expert area
        View expertArea = headerView.findViewById(R.id.ll_tatsu_header_expert);
        expertArea.setOnClickListener(this);

        //search area
        View searchArea = headerView.findViewById(R.id.tv_tatsu_header_search);
        searchArea.setOnClickListener(this);

        listView = (LoadDataListView) rootView.findViewById(R.id.lv_tatsu_with_header);
        listView.addHeaderView(headerView);
        adapter = new NoteAdapter(getContext());
        listView.setAdapter(adapter);

        listView.setSwipeRefreshLayout(swipeRefreshLayout);
        listView.setLoadMoreListener(new LoadDataListView.LoadMoreListener() {
            @Override
            public void loadMore() {
                // false keeps the notes already shown and asks for the next page; the presenter
                // refuses while a note request is still running.
                mPresenter.requestPlainUserData(false);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer and the header (position 0) are also clickable rows and have no note
                // behind them.
                if (view != listView.getFooter() && position > 0) {
                    Intent intent = new Intent(getActivity(), NoteDetailActivity.class);
                    // The header takes position 0, so list position 3 is adapter item 2.
                    intent.putExtra(NoteDetailActivity.KEY_NOTE_ID, adapter.getItem(position - 1).getNoteId());
                    startActivityForResult(intent, REQUEST_SHOW_NOTE_DETAIL);
                }
            }
        });

        GridView gvTalent = (GridView) headerView.findViewById(R.id.gv_tatsu_header);
        talentGridAdapter = new TalentGridAdapter(getContext());
        gvTalent.setAdapter(talentGridAdapter);
        gvTalent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
                // The grid has no header, so the clicked index maps straight to the grid adapter's
                // item.
                MyNotesActivity.start(TatsuFragment.this.getContext(), MyNotesActivity.ACTIVITY_TYPE_EXPERT_NOTES, talentGridAdapter.getItem(i).getTalentId());
            }
        });
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        User.UserType type = PreferManager.getInstance(getContext()).getUserType();

        // A changed type, for example after logging in or out, makes the feed reload. The refresh
        // is posted to rootView's queue, so it runs only after onStart has returned.
        if (this.type == null || type != this.type) {
            this.type = type;
            rootView.post(new Runnable() {
                @Override
                public void run() {
                    refresh();
                }
            });
        }

    }

    @Override
    public void onRefresh() {
        refresh();
    }

    @Override
    protected TatsuFragmentContract.Presenter createPresenter() {
        mPresenter = new TatsuFragmentPresenter();
        return mPresenter;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_common_right:
                // Pull-to-refresh is off while the popup shows. Dismissing the popup turns it back on.
                swipeRefreshLayout.setEnabled(false);
                popupWindow.showAsDropDown(rootView.findViewById(R.id.iv_common_right));
                break;
            case R.id.popup_window_for_tatsu_new_post:
                // Re-enabled here as well as in the dismiss listener, so refresh is back on before
                // the next screen opens.
                swipeRefreshLayout.setEnabled(true);
                popupWindow.dismiss();
                if (PreferManager.getInstance(getContext()).getLoginStatus()) {
                    Intent intent = new Intent(getActivity(), EditNoteActivity.class);
                    intent.putExtra(EditNoteActivity.KEY_ACTIVITY_TYPE, EditNoteActivity.TYPE_NEW_NOTE);
                    startActivityForResult(intent, TatsuFragment.REQUEST_EDIT_NEW_NOTE);
                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    // Request code 101 is not handled in onActivityResult; a user type changed by
                    // logging in is picked up by the comparison in onStart instead.
                    startActivityForResult(intent, 101);
                }
                break;
            case R.id.popup_window_for_tatsu_my_posts:
                swipeRefreshLayout.setEnabled(true);
                popupWindow.dismiss();
                if (PreferManager.getInstance(getContext()).getLoginStatus()) {
                    Intent intent = new Intent(getActivity(), MyNotesActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivityForResult(intent, 101);
                }
                break;
            case R.id.tv_tatsu_header_search:
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                intent.putExtra(SearchActivity.KEY_ACTIVITY_TYPE, SearchActivity.ACTIVITY_TYPE_SEARCH_NOTE);
                startActivity(intent);
                break;
            case R.id.ll_tatsu_header_expert:
                Intent expertAreaIntent = new Intent(getActivity(), ExpertAreaActivity.class);
                startActivity(expertAreaIntent);
                break;
        }
    }

    @Override
    public void refresh() {
        // Both requests start from scratch: the note request passes true, which resets paging to
        // the first page and cancels a running note request.
        swipeRefreshLayout.setRefreshing(true);
        mPresenter.requestExpertData();
        mPresenter.requestPlainUserData(true);
    }

    @Override
    public void expertDataReceived(List<Expert> expertList) {
        // true is passed as the flag that plainUserDataReceived passes as isClear, so each expert
        // response is set as a fresh list.
        talentGridAdapter.setData(expertList, true);
    }

    @Override
    public void plainUserDataReceived(List<Note> notesList, boolean isClear) {
        adapter.setData(notesList, isClear);
        // The flag is true when the page is null or its size differs from the presenter's page
        // size of 10, e.g. 7 notes give true and exactly 10 give false.
        listView.loadMoreSuccess(notesList == null || notesList.size() != 10);
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void loadFailed(boolean isClear, String msg) {
        // Only a failed load-more resets the list footer; a failed refresh just shows the message
        // and stops the spinner.
        if (!isClear)
            listView.loadMoreFailed();
        showErrorMessage(msg);
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_EDIT_NEW_NOTE:
                if (resultCode == Activity.RESULT_OK) {
                    refresh();
                }
                break;
            case REQUEST_SHOW_NOTE_DETAIL:
                // Other results from the detail screen leave the list as it is.
                if (resultCode == NoteDetailActivity.RESULT_NOTE_EDITED || resultCode == NoteDetailActivity.RESULT_NOTE_DELETED) {
                    refresh();
                }
                break;
        }
    }
}
