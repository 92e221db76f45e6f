/*
 * Exercises the note screens: the feed in MainActivity's tatsu tab, the expert area, a user's or
 * expert's own notes, note detail, the editor, and preview with publish, all against the
 * in-process backend. Checks fall on rendered texts, started intents and toasts, and on the
 * backend's stored tables read through server.table, so upvotes, favorites, deletions and
 * publishes are checked where they land. Robolectric does not run an activity that the app starts,
 * so the tests start each child screen from the intent the parent started and pass its result back
 * with receiveResult. The helpers at the bottom scroll rows into layout, fake a fling to the end
 * through the list's own scroll listener, click popup items and search view trees.
 */
package com.dalrerio.jiayou.jiayou;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrerio.jiayou.jiayou.api.Body;
import com.dalrerio.jiayou.jiayou.api.NoteAPI;
import com.dalrerio.jiayou.jiayou.api.PreferManager;
import com.dalrerio.jiayou.jiayou.main.note.editnote.EditNoteActivity;
import com.dalrerio.jiayou.jiayou.main.note.editnote.EditNoteParagraphActivity;
import com.dalrerio.jiayou.jiayou.main.note.expertarea.ExpertAreaActivity;
import com.dalrerio.jiayou.jiayou.main.note.mainfragment.TatsuFragment;
import com.dalrerio.jiayou.jiayou.main.note.mynotes.MyNotesActivity;
import com.dalrerio.jiayou.jiayou.main.note.notedetail.NoteDetailActivity;
import com.dalrerio.jiayou.jiayou.main.note.notepreview.NotePreviewActivity;
import com.dalrerio.jiayou.jiayou.model.Note;
import com.dalrerio.jiayou.jiayou.utils.GsonUtil;
import com.dalrerio.jiayou.jiayou.view.activity.LoginActivity;
import com.dalrerio.jiayou.jiayou.view.activity.MainActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lzy.imagepicker.ui.ImageGridActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import rx.Observable;


import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Notes jobs J39–J44 and chat J47. */
public class NoteJobsTest extends AppTest {

    @Test
    public void j39NotesFeed() {
        MainActivity main = start(MainActivity.class);
        click(main, R.id.ll_main_tab_tatsu);
        // The feed lives in a fragment, so views are looked up in the fragment's root and not in
        // the activity.
        View root = ((Fragment) main.getSupportFragmentManager().findFragmentByTag(TatsuFragment.class.getName())).getView();
        ListView lv = (ListView) root.findViewById(R.id.lv_tatsu_with_header);
        GridView experts = (GridView) root.findViewById(R.id.gv_tatsu_header);
        // The adapter count includes the header, and the first page gives 12; after the scroll to
        // the end it must reach 22, which is ten more rows.
        await(() -> lv.getAdapter().getCount() == 12 && experts.getAdapter().getCount() == 6);
        assertTrue(texts(root).contains("桂林游记：第1篇\n") && texts(root).contains("旅行达人阿飞\n"));
        scrollToEnd(lv);
        await(() -> lv.getAdapter().getCount() == 22);
        // Row 1 is the first note, because row 0 is the header; with no login, an upvote only
        // gives the login toast.
        row(lv, 1).findViewById(R.id.tv_item_tatsu_fragment_upvote_count).performClick();
        assertEquals("请先登录", toast());
        lv.performItemClick(row(lv, 1), 1, 0);
        assertEquals(401L, nextStarted().getLongExtra("note_id", 0));
        // A new post from the popup with no login goes to LoginActivity.
        root.findViewById(R.id.iv_common_right).performClick();
        popupClick(R.id.popup_window_for_tatsu_new_post);
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        root.findViewById(R.id.tv_tatsu_header_search).performClick();
        assertEquals(1, nextStarted().getIntExtra("activity_type", 0));
        root.findViewById(R.id.ll_tatsu_header_expert).performClick();
        assertEquals(ExpertAreaActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test // J39: a tap on the header's empty area opens nothing; a popup closed by an outside tap gives pull-to-refresh back
    public void j39HeaderTapAndDismissedPopup() {
        MainActivity main = start(MainActivity.class);
        click(main, R.id.ll_main_tab_tatsu);
        View root = ((Fragment) main.getSupportFragmentManager().findFragmentByTag(TatsuFragment.class.getName())).getView();
        ListView lv = (ListView) root.findViewById(R.id.lv_tatsu_with_header);
        await(() -> lv.getAdapter().getCount() == 12);
        // Position 0 is the header, so a tap there must start nothing.
        lv.performItemClick(row(lv, 0), 0, 0);
        assertNull(nextStarted());
        root.findViewById(R.id.iv_common_right).performClick();
        // Dismissing the popup directly acts like a tap outside it, and pull-to-refresh must be
        // enabled again afterwards.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
        assertTrue(root.findViewById(R.id.srl_tatsu).isEnabled());
    }

    @Test
    public void j40ExpertAreaPagesAndOpensExpert() {
        ExpertAreaActivity a = start(ExpertAreaActivity.class);
        RecyclerView rv = (RecyclerView) a.findViewById(R.id.rv_activity_expert_area);
        // The first page holds 10 experts, and a large scrollBy reaches the bottom, which brings
        // in a second page of 3, giving 13.
        await(() -> rv.getAdapter().getItemCount() == 10);
        rv.scrollBy(0, 100000);
        await(() -> rv.getAdapter().getItemCount() == 13);
        assertEquals("温泉爱好者", ((TextView) rowView(rv, 12).findViewById(R.id.tv_item_expert_area_author)).getText().toString());
        // Row 1 opens that expert's notes, and the expert id 19 is passed as a long extra.
        rowView(rv, 1).performClick();
        Intent i = nextStarted();
        assertEquals(MyNotesActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(19L, i.getLongExtra("expert_id", 0));
    }

    @Test // J40: after a failed first load, the next page starts the list
    public void j40LoadMoreAfterFailedFirstLoad() {
        boolean[] down = {true};
        // While down[0] holds, every getExpertTalentList call fails with an IOException.
        Object real = around(NoteAPI.class, (name, answer) -> down[0] && name.equals("getExpertTalentList")
                ? Observable.error(new IOException()) : answer);
        try {
            ExpertAreaActivity a = start(ExpertAreaActivity.class);
            RecyclerView rv = (RecyclerView) a.findViewById(R.id.rv_activity_expert_area);
            SwipeRefreshLayout srl = (SwipeRefreshLayout) a.findViewById(R.id.srl_activity_expert_area);
            // The failed first load ends with a toast and a stopped spinner.
            await(() -> toast() != null && !srl.isRefreshing());
            down[0] = false;
            // After the failed load the list has no rows to scroll, so the RecyclerView's first
            // registered scroll listener is called directly, as a scroll would call it.
            ReflectionHelpers.<List<RecyclerView.OnScrollListener>>getField(rv, "mScrollListeners").get(0).onScrolled(rv, 0, 0);
            // The load-more request is now the first page to arrive, and it fills the list with 10
            // experts.
            await(() -> rv.getAdapter().getItemCount() == 10);
        } finally {
            restore(NoteAPI.class, real);
        }
    }

    @Test
    public void j41TalentNotes() {
        login("13800000005", "travel123");
        MyNotesActivity a = start(MyNotesActivity.class);
        ListView lv = (ListView) a.findViewById(R.id.lv_activity_my_notes);
        // The logged-in user's own notes fill a first page of 12 adapter items, and the scroll to
        // the end brings the count to 13.
        await(() -> lv.getAdapter().getCount() == 12 && texts(a).contains("旅行达人阿飞"));
        scrollToEnd(lv);
        await(() -> lv.getAdapter().getCount() == 13);
        row(lv, 1).findViewById(R.id.tv_item_user_note_upvote_count).performClick();
        await(() -> "点赞成功!".equals(toast()));
        // The upvote must reach the backend, where note 401's favorNum is now 11.
        assertEquals(11, note(401).get("favorNum").getAsInt());
        lv.performItemClick(row(lv, 1), 1, 0);
        Intent detail = nextStarted();
        assertEquals(401L, detail.getLongExtra("note_id", 0));
        // Passing result code 32 back from the detail screen makes the list reload from its first
        // page, so the count falls from 13 back to 12.
        shadowOf(a).receiveResult(detail, 32, null);
        await(() -> lv.getAdapter().getCount() == 12);
        click(a, R.id.iv_common_right);
        // The right icon opens the editor with activity_type 11, the same type that newNote uses
        // for a new note.
        assertEquals(11, nextStarted().getIntExtra("activity_type", 0));

        // The screen's own static start builds the expert-notes intent for expert 19, and
        // nextStarted then picks that intent up so it can be run.
        MyNotesActivity.start(a, MyNotesActivity.ACTIVITY_TYPE_EXPERT_NOTES, 19);
        MyNotesActivity e = start(MyNotesActivity.class, nextStarted());
        await(() -> texts(e).contains("山野行者的厦门之旅\n"));
        assertTrue(texts(e).contains("老炮儿达人\n"));
        // When the notes shown are another expert's, the right icon is hidden.
        assertEquals(View.GONE, e.findViewById(R.id.iv_common_right).getVisibility());
    }

    @Test
    public void j42NoteDetailReaderAndAuthor() {
        // User 4 reads note 403 without being its author, so the note's own edit area stays hidden
        // in the popup.
        login("13800000004", "travel123");
        NoteDetailActivity r = start(NoteDetailActivity.class, detail(403));
        await(() -> texts(r).contains("三亚游记：第3篇\n") && texts(r).contains("三亚的第一印象：风景如画，空气清新。\n"));
        click(r, R.id.iv_common_right);
        assertEquals(View.GONE, popup().findViewById(R.id.ll_popup_window_for_note_detail_my_note_area).getVisibility());
        popupClick(R.id.popup_window_for_note_detail_favorite);
        await(() -> "收藏成功！".equals(toast()));
        // A favorite is stored as userId 4, productType 4 and productId 403 in the backend's
        // favorites table.
        assertTrue(server.table("favorites").toString().contains("\"userId\":4,\"productType\":4,\"productId\":403"));
        popupClick(R.id.popup_window_for_note_detail_upvote);
        await(() -> "点赞成功！".equals(toast()));
        // After the upvote, note 403's favorNum in the backend is 13.
        assertEquals(13, note(403).get("favorNum").getAsInt());
        popupClick(R.id.popup_window_for_note_detail_share);
        // Sharing goes through a chooser, which wraps the share intent under EXTRA_INTENT.
        Intent share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("达人笔记-三亚游记：第3篇", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("noteId=403&userId=4"));

        // User 5 is the author of note 403, so this user's popup shows the edit and delete area.
        login("13800000005", "travel123");
        NoteDetailActivity w = start(NoteDetailActivity.class, detail(403));
        await(() -> texts(w).contains("三亚游记：第3篇\n"));
        click(w, R.id.iv_common_right);
        assertEquals(View.VISIBLE, popup().findViewById(R.id.ll_popup_window_for_note_detail_my_note_area).getVisibility());
        popupClick(R.id.popup_window_for_note_detail_edit);
        Intent edit = nextStarted();
        assertEquals(12, edit.getIntExtra("activity_type", 0));
        EditNoteActivity ed = start(EditNoteActivity.class, edit);
        RecyclerView dr = (RecyclerView) ed.findViewById(R.id.rv_activity_edit_note);
        // The editor for note 403 shows 4 rows; row 3 is scrolled into layout before its paragraph
        // text can appear in texts.
        await(() -> dr.getAdapter().getItemCount() == 4);
        dr.scrollToPosition(3);
        await(() -> texts(ed).contains("美食推荐：一定要尝尝当地的特色小吃。\n"));
        assertEquals("三亚游记：第3篇", ((TextView) ed.findViewById(R.id.et_activity_edit_note_header_title)).getText().toString());
        // The popup is opened again on the detail screen, because the editor started above is a
        // separate activity.
        click(w, R.id.iv_common_right);
        popupClick(R.id.popup_window_for_note_detail_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(w::isFinishing);
        assertEquals("文章已经删除", toast());
        // Deleting sets RESULT_NOTE_DELETED, finishes the screen and removes the note from the
        // backend, so note(403) gives null.
        assertEquals(NoteDetailActivity.RESULT_NOTE_DELETED, shadowOf(w).getResultCode());
        assertNull(note(403));
    }

    @Test
    public void j43WriteNote() throws Exception {
        login("13800000005", "travel123");
        // Two small image files are written to the public pictures folder for the image picker to
        // list.
        File pics = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pics.mkdirs();
        byte[] bytesA = {1, 2, 3, 4}, bytesB = {5, 6, 7};
        File a = new File(pics, "a.jpg"), b = new File(pics, "b.png");
        Files.write(a.toPath(), bytesA);
        Files.write(b.toPath(), bytesB);
        // The modified times give the two files a fixed order in the picker, and the final asserts
        // rely on it: position 1, taken as the cover, must come back as b's bytes.
        a.setLastModified(2000000000000L);
        b.setLastModified(1000000000000L);
        // Starting a new note opens the image picker straight away, and awaitStarted catches that
        // picker intent.
        EditNoteActivity e = start(EditNoteActivity.class, newNote());
        Intent pick = awaitStarted();
        assertEquals(ImageGridActivity.class.getName(), pick.getComponent().getClassName());
        Activity g = start(ImageGridActivity.class, pick);
        ListView grid = find(g.getWindow().getDecorView(), ListView.class);
        // Selects the first two images, and the first Button found in the picker's tree confirms
        // the choice.
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 1, 1);
        find(g.getWindow().getDecorView(), Button.class).performClick();
        // The picker's result code and intent are passed back to the editor, as the system does
        // when the picker finishes.
        shadowOf(e).receiveResult(pick, shadowOf(g).getResultCode(), shadowOf(g).getResultIntent());
        click(e, R.id.tv_activity_edit_note_header_change_img);
        Intent cover = nextStarted();
        Activity g2 = start(ImageGridActivity.class, cover);
        find(g2.getWindow().getDecorView(), ListView.class).performItemClick(null, 1, 1);
        shadowOf(e).receiveResult(cover, shadowOf(g2).getResultCode(), shadowOf(g2).getResultIntent());
        RecyclerView rv = (RecyclerView) e.findViewById(R.id.rv_activity_edit_note);
        editText(e, rowView(rv, 0).findViewById(R.id.tv_list_item_edit_note_text), "第一段");
        // The new-text popup item starts the paragraph editor itself, so editText is then called
        // with no tapped view.
        rowView(rv, 2).findViewById(R.id.iv_list_item_edit_note_new).performClick();
        popupClick(R.id.popup_window_for_edit_note_new_text);
        editText(e, null, "第二段");
        // The drag callback is taken from the editor's ItemTouchHelper by reflection, so a drag
        // can be made without touch events.
        ItemTouchHelper.Callback drag = ReflectionHelpers.getField(ReflectionHelpers.getField(e, "itemTouchHelper"), "mCallback");
        // Both rows are scrolled into layout so that their view holders exist when onMove is
        // called.
        rowView(rv, 1);
        rowView(rv, 2);
        drag.onMove(rv, rv.findViewHolderForAdapterPosition(2), rv.findViewHolderForAdapterPosition(1));
        rowView(rv, 2).findViewById(R.id.iv_list_item_edit_note_delete).performClick();

        // A second editor for a new note must read the draft the first editor saved, with both
        // paragraphs in their order, and say so in a toast.
        EditNoteActivity again = start(EditNoteActivity.class, newNote());
        await(() -> texts(again).contains("第一段\n第二段\n"));
        assertEquals("已经读取上次编辑内容", toast());

        type(e, R.id.et_activity_edit_note_header_title, "洱海骑行");
        click(e, R.id.tv_common_right_text);
        Intent preview = awaitStarted();
        assertEquals(NotePreviewActivity.class.getName(), preview.getComponent().getClassName());
        Note n = GsonUtil.getBean(preview.getStringExtra("note_object_json"), Note.class);
        assertEquals("洱海骑行", n.getTitle());
        assertEquals(Arrays.asList("第一段", "第二段"), Arrays.asList(n.getContents().get(0).getContent(), n.getContents().get(1).getContent()));
        // The uploaded images are fetched back from the URLs in the preview: the cover has b's
        // bytes and the first paragraph has a's.
        assertArrayEquals(bytesB, fetch(n.getMainImg()));
        assertArrayEquals(bytesA, fetch(n.getContents().get(0).getImgUrl()));
    }

    @Test
    public void j43TryNoTitle() {
        login("13800000005", "travel123");
        // A saved draft with an empty title; the editor must refuse the preview and start nothing.
        PreferManager.getInstance(RuntimeEnvironment.getApplication()).setNoteDraft(draft(""));
        EditNoteActivity e = start(EditNoteActivity.class, newNote());
        await(() -> texts(e).contains("正文一段\n"));
        click(e, R.id.tv_common_right_text);
        assertEquals("请填写笔记标题", toast());
        assertNull(nextStarted());
    }

    @Test // J43: a note with no cover uploads and opens the preview; a note served with no paragraph list shows the add row
    public void j43NoCoverOrParagraphList() {
        login("13800000005", "travel123");
        // This draft has no mainImg and an empty paragraph imgUrl, and it must still upload and
        // open the preview.
        PreferManager.getInstance(RuntimeEnvironment.getApplication()).setNoteDraft(GsonUtil.getBean(
                "{\"title\":\"只有文字\",\"contents\":[{\"paragraph\":0,\"content\":\"正文一段\",\"imgUrl\":\"\"}]}", Note.class));
        EditNoteActivity e = start(EditNoteActivity.class, newNote());
        await(() -> texts(e).contains("正文一段\n"));
        click(e, R.id.tv_common_right_text);
        assertEquals(NotePreviewActivity.class.getName(), awaitStarted().getComponent().getClassName());

        // The proxy clears the contents list of the fetched note, so the editor opens note 403
        // with no paragraph list at all.
        Object real = around(NoteAPI.class, (name, answer) -> name.equals("getTatsuNoteDetail")
                ? ((Observable<Body<Note>>) answer).doOnNext(b -> b.getPayload().setContents(null)) : answer);
        try {
            EditNoteActivity ed = start(EditNoteActivity.class, new Intent(RuntimeEnvironment.getApplication(), EditNoteActivity.class)
                    .putExtra("activity_type", 12).putExtra("edit_note_id", 403L));
            RecyclerView rv = (RecyclerView) ed.findViewById(R.id.rv_activity_edit_note);
            await(() -> text(ed, R.id.et_activity_edit_note_header_title).equals("三亚游记：第3篇"));
            // With no paragraphs the editor shows a single row, which carries the add button.
            assertEquals(1, rv.getAdapter().getItemCount());
            assertEquals(View.VISIBLE, rowView(rv, 0).findViewById(R.id.iv_list_item_edit_note_new).getVisibility());
        } finally {
            restore(NoteAPI.class, real);
        }
    }

    @Test
    public void j44PublishNote() {
        login("13800000005", "travel123");
        // Seeds the draft that the editor opened from the feed's new-post popup loads.
        PreferManager.getInstance(RuntimeEnvironment.getApplication()).setNoteDraft(draft("新发布的笔记"));
        MainActivity main = start(MainActivity.class);
        click(main, R.id.ll_main_tab_tatsu);
        View root = ((Fragment) main.getSupportFragmentManager().findFragmentByTag(TatsuFragment.class.getName())).getView();
        ListView lv = (ListView) root.findViewById(R.id.lv_tatsu_with_header);
        await(() -> lv.getAdapter().getCount() == 12);
        root.findViewById(R.id.iv_common_right).performClick();
        popupClick(R.id.popup_window_for_tatsu_new_post);
        Intent editIntent = nextStarted();
        EditNoteActivity e = start(EditNoteActivity.class, editIntent);
        await(() -> texts(e).contains("正文一段\n"));
        click(e, R.id.tv_common_right_text);
        Intent previewIntent = awaitStarted();
        NotePreviewActivity p = start(NotePreviewActivity.class, previewIntent);
        click(p, R.id.btn_activity_note_preview_publish);
        await(p::isFinishing);
        assertEquals("发布成功！", toast());
        // The published note is stored in the backend's notes table with talentId 5 followed by a
        // publishDate.
        assertTrue(server.table("notes").toString().contains("\"talentId\":5,\"publishDate\""));
        // The results are passed back in turn, from preview to editor and from editor to the feed,
        // so that the feed reloads.
        shadowOf(e).receiveResult(previewIntent, shadowOf(p).getResultCode(), null);
        shadowOf(main).receiveResult(editIntent, shadowOf(e).getResultCode(), null);
        // The new note shows as row 1, after the header, and the saved draft is cleared.
        await(() -> ((Note) lv.getAdapter().getItem(1)).getTitle().equals("新发布的笔记"));
        assertNull(PreferManager.getInstance(RuntimeEnvironment.getApplication()).getNoteDraft());
    }

    private static Intent newNote() {
        // activity_type 11 opens the editor for a new note, which loads any saved draft.
        return new Intent(RuntimeEnvironment.getApplication(), EditNoteActivity.class).putExtra("activity_type", 11);
    }

    private static Intent detail(long id) {
        return new Intent(RuntimeEnvironment.getApplication(), NoteDetailActivity.class).putExtra("note_id", id);
    }

    private static Note draft(String title) {
        // The title is spliced into the JSON as it stands, so it must contain no quote or
        // backslash.
        return GsonUtil.getBean("{\"title\":\"" + title + "\",\"mainImg\":\"http://127.0.0.1:18089/files/demo/note401.jpg\","
                + "\"contents\":[{\"paragraph\":0,\"content\":\"正文一段\",\"imgUrl\":\"\"}]}", Note.class);
    }

    private JsonObject note(long id) {
        // Searches the backend's notes table by noteId one entry at a time, and returns null when
        // no entry matches, as after a deletion.
        for (JsonElement n : server.table("notes").getAsJsonArray())
            if (n.getAsJsonObject().get("noteId").getAsLong() == id) return n.getAsJsonObject();
        return null;
    }

    /** Opens the paragraph text editor (from a tapped text, or the one just started), types and confirms. */
    private static void editText(EditNoteActivity e, View tapped, String text) {
        // The tap, or the popup click before the call, must have started the paragraph editor,
        // since nextStarted takes the next started intent.
        if (tapped != null) tapped.performClick();
        Intent i = nextStarted();
        EditNoteParagraphActivity p = start(EditNoteParagraphActivity.class, i);
        type(p, R.id.et_activity_edit_text_of_my_note, text);
        click(p, R.id.tv_common_right_text);
        // The editor's result code and intent are passed back to the note editor, as the system
        // does on finish.
        shadowOf(e).receiveResult(i, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
    }

    private static View rowView(RecyclerView rv, int pos) {
        rv.scrollToPosition(pos);
        // Waits until the holder is bound and no layout is pending, so the returned itemView is
        // current and can be clicked.
        await(() -> rv.findViewHolderForAdapterPosition(pos) != null && !rv.isLayoutRequested());
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    private static View row(ListView lv, int pos) {
        await(() -> !lv.isLayoutRequested());
        // Turns an adapter position into a child index by subtracting the first visible position;
        // getChildAt gives null for a row that is not on screen.
        return lv.getChildAt(pos - lv.getFirstVisiblePosition());
    }

    /** A user's fling to the bottom of a list, ending at rest. */
    private static void scrollToEnd(ListView lv) {
        // Calls the list's own scroll listener, the one that pages, as a fling to the bottom
        // would: for n = 12 it reports first = 10 and visible = 2, so the last visible index is 11
        // = n - 1, and then the list comes to rest.
        AbsListView.OnScrollListener l = ReflectionHelpers.getField(lv, "mOnScrollListener");
        int n = lv.getAdapter().getCount();
        l.onScroll(lv, n - 2, 2, n);
        l.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    private static void popupClick(int id) {
        popup().findViewById(id).performClick();
        // Idles the main looper so that work posted by the click runs before the test goes on.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static <V extends View> V find(View v, Class<V> c) {
        // Depth-first search that checks v itself first; it returns the first match in child
        // order, or null when there is none.
        if (c.isInstance(v)) return c.cast(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                V f = find(((ViewGroup) v).getChildAt(i), c);
                if (f != null) return f;
            }
        return null;
    }

    private static byte[] fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            int c;
            while ((c = in.read()) != -1) out.write(c);
            return out.toByteArray();
        }
    }
}
