/*
 * Shows a user's or an expert's notes as a paged list under a profile header, with pull-to-refresh
 * and load-more. The activity only renders what it is given: it forwards refreshes and load-more
 * to the presenter, which answers through userInfoReceived, notesReceived and loadFailed. The
 * presenter must read the launch intent before the first refresh, because that decides whose notes
 * are fetched. Coming back from the note editor with a saved note, or from the detail screen with
 * an edited or deleted note, reloads everything.
 */
package com.dalrerio.jiayou.jiayou.main.note.mynotes;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrerio.jiayou.jiayou.R;
import com.dalrerio.jiayou.jiayou.main.note.editnote.EditNoteActivity;
import com.dalrerio.jiayou.jiayou.main.note.notedetail.NoteDetailActivity;
import com.dalrerio.jiayou.jiayou.model.Note;
import com.dalrerio.jiayou.jiayou.model.TalentInfo;
import com.dalrerio.jiayou.jiayou.utils.Util;
import com.dalrerio.jiayou.jiayou.view.activity.BaseActivity;
import com.dalrerio.jiayou.jiayou.view.widgets.LoadDataListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.transitionseverywhere.ChangeBounds;
import com.transitionseverywhere.TransitionManager;

import java.util.List;

public final class MyNotesActivity extends BaseActivity<MyNotesContract.Presenter> implements MyNotesContract.View,
        SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    /**
     * Read by the presenter to choose between the signed-in user's own notes and an expert's
     * notes; a missing extra means own notes.
     */
    static final String KEY_ACTIVITY_TYPE = "activity_type";

    /**
     * Only read when the type is ACTIVITY_TYPE_EXPERT_NOTES; a missing value arrives as 0.
     */
    static final String KEY_EXPERT_ID = "expert_id";

    public static final int ACTIVITY_TYPE_MY_NOTES = 0;

    public static final int ACTIVITY_TYPE_EXPERT_NOTES = 1;

    /**
     * The two request codes let onActivityResult tell a return from the new-note editor apart from
     * a return from the note detail screen.
     */
    private static final int REQUEST_EDIT_NEW_NOTE = 61;

    private static final int REQUEST_SHOW_NOTE_DETAIL
            = 62;

    /**
     * Pass ACTIVITY_TYPE_EXPERT_NOTES with a nonzero expertId to list an expert's notes; with
     * ACTIVITY_TYPE_MY_NOTES the id is ignored and the signed-in user is used.
     */
    public static void start(Context context, int type, long expertId) {
        Intent starter = new Intent(context, MyNotesActivity.class);
        starter.putExtra(KEY_ACTIVITY_TYPE, type);
        starter.putExtra(KEY_EXPERT_ID, expertId);
        context.startActivity(starter);
    }

    SwipeRefreshLayout swipeRefreshLayout;

    LoadDataListView listView;

    View emptyView;

    /**
     * Holds only notes; the header is added to the list separately, so list positions run one
     * ahead of adapter positions.
     */
    private UserNotesAdapter adapter = null;

    /**
     * views in header start
     **/

    RelativeLayout header;

    ImageView headerPortrait;

    ImageView headerExpertIcon;

    TextView headerSignature;

    TextView headerIntro;

    TextView headerName;

    TextView headerReadNum;

    View headerViewMore;

    /**
     * views in header end
     **/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_notes);
        TextView commonTitle = (TextView) findViewById(R.id.tv_common_title);
        commonTitle.setText(getResources().getString(R.string.my_notes));
        ImageView back = (ImageView) findViewById(R.id.iv_common_left);
        back.setOnClickListener(this);
        ImageView add = (ImageView) findViewById(R.id.iv_common_right);
        add.setImageResource(R.drawable.zengjia);
        add.setOnClickListener(this);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_my_notes);
        swipeRefreshLayout.setOnRefreshListener(this);
        // Inflated against the refresh layout only to resolve layout attributes, then given
        // AbsListView.LayoutParams, which a ListView header needs.
        header = (RelativeLayout) getLayoutInflater().inflate(R.layout.user_notes_header, swipeRefreshLayout, false);
        header.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        prepareViewInHeader();
        listView = (LoadDataListView) findViewById(R.id.lv_activity_my_notes);
        listView.addHeaderView(header);
        adapter = new UserNotesAdapter(this);
        listView.setAdapter(adapter);

        listView.setLoadMoreListener(new LoadDataListView.LoadMoreListener() {
            @Override
            public void loadMore() {
                mPresenter.requestNotes(false);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Position 0 is the header and the footer is its own view, so neither opens a
                // note; list position 3 maps to adapter item 2.
                if (view != listView.getFooter() && position > 0) {
                    Intent intent = new Intent(MyNotesActivity.this, NoteDetailActivity.class);
                    intent.putExtra(NoteDetailActivity.KEY_NOTE_ID, adapter.getItem(position - 1).getNoteId());
                    startActivityForResult(intent, REQUEST_SHOW_NOTE_DETAIL);
                }
            }
        });
        emptyView = findViewById(R.id.ll_my_notes_empty_view_area);
        // Posted so that reading the intent and the first load run after onCreate returns;
        // initWithIntent must come first because it sets the talent id that both requests use.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mPresenter.initWithIntent(getIntent());
                refresh();
            }
        });
    }

    private void prepareViewInHeader() {
        headerPortrait = (ImageView) header.findViewById(R.id.iv_my_notes_header_portrait);
        headerExpertIcon = (ImageView) header.findViewById(R.id.iv_my_notes_header_expert_indicator);
        headerSignature = (TextView) header.findViewById(R.id.tv_my_notes_header_signature);
        headerIntro = (TextView) header.findViewById(R.id.tv_my_notes_header_intro);
        headerName = (TextView) header.findViewById(R.id.tv_my_notes_header_username);
        headerReadNum = (TextView) header.findViewById(R.id.tv_my_notes_header_read_count);
        headerViewMore = header.findViewById(R.id.ll_my_notes_header_view_more);
        headerViewMore.setOnClickListener(this);
    }

    @Override
    protected MyNotesContract.Presenter createPresenter() {
        return new MyNotesPresenter();
    }

    @Override
    public void onRefresh() {
        refresh();
    }

    @Override
    public void refresh() {
        // Shows the spinner, then reloads both the header info and the first page; notesReceived
        // or loadFailed turns the spinner off.
        swipeRefreshLayout.setRefreshing(true);
        mPresenter.requestUserInfo();
        mPresenter.requestNotes(true);
    }

    @Override
    public void userInfoReceived(final TalentInfo info) {
        ImageLoader.getInstance().displayImage(info.getHeadImg(), headerPortrait,
                Util.UILPortraitOptions);
        headerSignature.setText(info.getSignature());
        headerSignature.setVisibility(TextUtils.isEmpty(info.getSignature()) ? View.GONE : View.VISIBLE);
        headerIntro.setText(info.getIntroduction());
        headerIntro.setVisibility(TextUtils.isEmpty(info.getIntroduction()) ? View.GONE : View.VISIBLE );
        // Falls back to a fixed placeholder name when there is no alias; otherwise the alias is
        // formatted into the intro_title string.
        headerName.setText(TextUtils.isEmpty(info.getTalentAlias()) ? "暂无名称" :
        getString(R.string.intro_title, info.getTalentAlias()));
        headerReadNum.setText(getString(R.string.read_count, info.getReadNum()));
        headerExpertIcon.setVisibility(TalentInfo.IS_EXPERT_TRUE.equals(info.getIsExpert()) ? View.VISIBLE
                : View.GONE);
        // Posted so the check runs after the intro has been laid out; if the laid-out text differs
        // from the full introduction, the text was cut and the view-more control is shown. A
        // hidden intro never shows it.
        headerIntro.post(new Runnable() {
            @Override
            public void run() {
                boolean isIntroTruncated = headerIntro.getVisibility() == View.VISIBLE
                        && !headerIntro.getLayout().getText().toString().equals(info.getIntroduction());
                headerViewMore.setVisibility(isIntroTruncated ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void notesReceived(List<Note> notes, boolean isClear) {
        swipeRefreshLayout.setRefreshing(false);
        // The flag is true when the page is null or holds anything other than 10 notes, the
        // presenter's page size; a page of 7 gives true, a full page of 10 gives false.
        listView.loadMoreSuccess(!(notes != null && notes.size() == 10));
        adapter.setData(notes, isClear);
        // Checked after setData so the empty view follows the adapter's total count, not just the
        // size of this page.
        emptyView.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void loadFailed(boolean isClear, String msg) {
        // A failed refresh (isClear true) leaves the footer alone; only a failed load-more is
        // passed on to the list.
        if (!isClear) {
            listView.loadMoreFailed();
        }
        showErrorMessage(msg);
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_common_left:
                finish();
                break;
            case R.id.iv_common_right:
                Intent intent = new Intent(this, EditNoteActivity.class);
                intent.putExtra(EditNoteActivity.KEY_ACTIVITY_TYPE, EditNoteActivity.TYPE_NEW_NOTE);
                startActivityForResult(intent, REQUEST_EDIT_NEW_NOTE);
                break;
            case R.id.ll_my_notes_header_view_more:

                // Lifting the line limit and the ellipsis shows the whole intro, with the bounds
                // transition animating the change; the control is hidden because nothing is cut
                // any more.
                TransitionManager.beginDelayedTransition(listView, new ChangeBounds());
                headerIntro.setMaxLines(Integer.MAX_VALUE);
                headerIntro.setEllipsize(null);
                headerViewMore.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_EDIT_NEW_NOTE:
                // Only a confirmed save reloads; a cancelled editor leaves the list as it was.
                if (resultCode == RESULT_OK) {
                    refresh();
                }
                break;
            case REQUEST_SHOW_NOTE_DETAIL:
                // The detail screen reports a deletion (31) or an edit (32), either of which reloads.
                if (resultCode == NoteDetailActivity.RESULT_NOTE_EDITED || resultCode == NoteDetailActivity.RESULT_NOTE_DELETED) {
                    refresh();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void showInExpertMode() {
        // Hides the add-note button and replaces the my-notes title set in onCreate.
        findViewById(R.id.iv_common_right).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.tv_common_title)).setText("老炮儿达人");
    }
}
