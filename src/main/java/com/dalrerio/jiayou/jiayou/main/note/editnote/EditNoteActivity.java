/*
 * Lets a user build a new note or edit a published one: a header image, a title, and a reorderable
 * list of text and image paragraphs. The activity keeps no note data of its own. Each edit goes to
 * mPresenter, which calls back contentUpdated, contentItemMoved or contentItemDismissed to redraw.
 * Paragraph text and images are edited in child activities started for a result. The request code
 * picks the branch in onActivityResult, and editingPosition carries the target paragraph from
 * launch to result. Tapping the finish text saves the title, uploads images with progress shown,
 * and then opens a preview. A RESULT_OK from the preview closes this screen with RESULT_OK.
 */
package com.dalrerio.jiayou.jiayou.main.note.editnote;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalrerio.jiayou.jiayou.R;
import com.dalrerio.jiayou.jiayou.model.Note;
import com.dalrerio.jiayou.jiayou.view.activity.BaseActivity;
import com.dalrerio.jiayou.jiayou.view.widgets.draggableRecyclerListAdapter.helper.ItemTouchHelperAdapter;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.loader.GlideImageLoader;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 用户编辑自己的笔记内容
 */
public final class EditNoteActivity extends BaseActivity<EditNoteContract.Presenter>
        implements EditNoteContract.View,
        View.OnClickListener,
        EditNoteAdapter.NoteAdapterOnClickListener {

    /**
     * Each request code marks which child screen a result comes from, and each has its own case in
     * onActivityResult.
     */
    public static final int REQUEST_SELECT_IMAGE_TO_EDIT_PARAGRAPH = 31;
    public static final int REQUEST_SELECT_IMAGE_TO_ADD_PARAGRAPH = 32;
    public static final int REQUEST_SELECT_IMAGE_TO_EDIT_HEADER = 33;
    public static final int REQUEST_EDIT_TEXT_TO_EDIT_PARAGRAPH = 41;
    public static final int REQUEST_EDIT_TEXT_TO_ADD_PARAGRAPH = 42;
    public static final int REQUEST_PREVIEW_NOTE = 51;

    /**
     * Read from KEY_ACTIVITY_TYPE in refresh. Any other value, or TYPE_EDIT_NOTE without a note
     * id, shows an error and finishes.
     */
    public static final int TYPE_NEW_NOTE = 11;   // 用于新笔记的制作
    public static final int TYPE_EDIT_NOTE = 12;   // 用于修改自己已发布的笔记
    public static final String KEY_ACTIVITY_TYPE = "activity_type";
    public static final String KEY_EDIT_NOTE_ID = "edit_note_id";

    private ImageView headerImg;
    private EditText headerTitle;
    private RecyclerView recycler;
    private EditNoteAdapter adapter;
    private ItemTouchHelper itemTouchHelper;

    private TextView uploadProgress;
    private View uploadLayer;

    private View popupView;
    private PopupWindow popupWindow;

    /**
     * Index of the paragraph that a child screen is editing. It is set just before that screen
     * starts and reset after its result is applied.
     */
    private int editingPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_note);

        TextView commonTitle = (TextView) findViewById(R.id.tv_common_title);
        commonTitle.setText(getResources().getString(R.string.edit_my_note));
        View back = findViewById(R.id.iv_common_left);
        back.setOnClickListener(this);

        findViewById(R.id.iv_common_right).setVisibility(View.GONE);
        TextView finish = (TextView) findViewById(R.id.tv_common_right_text);
        finish.setText("完成");
        finish.setVisibility(View.VISIBLE);
        finish.setOnClickListener(this);

        headerTitle = (EditText) findViewById(R.id.et_activity_edit_note_header_title);
        // The title reaches the presenter each time the field loses focus. onActivityResult clears
        // focus, so the title is also saved whenever a child screen returns.
        headerTitle.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    mPresenter.setNoteTitle(headerTitle.getText().toString());
                }
            }
        });
        headerImg = (ImageView) findViewById(R.id.iv_activity_edit_note_header_img);

        uploadLayer = findViewById(R.id.ll_activity_edit_note_upload_layer);
        uploadProgress = (TextView) findViewById(R.id.tv_activity_edit_note_upload_progress);

        TextView headerChangeImg = (TextView) findViewById(R.id.tv_activity_edit_note_header_change_img);
        headerChangeImg.setOnClickListener(this);

        // Drag and swipe gestures only tell the presenter. The list animates when the presenter
        // calls back contentItemMoved or contentItemDismissed.
        ItemTouchHelperAdapter recyclerMotionCallback = new ItemTouchHelperAdapter() {
            @Override
            public boolean onItemMove(int fromPosition, int toPosition) {
                mPresenter.moveParagraph(fromPosition, toPosition);
                return false;
            }

            @Override
            public void onItemDismiss(final int position) {
                showErrorMessage("item dismiss");
                mPresenter.deleteParagraph(position);
            }
        };

        adapter = new EditNoteAdapter(this);
        recycler = (RecyclerView) findViewById(R.id.rv_activity_edit_note);
        recycler.setHasFixedSize(true);
        recycler.setAdapter(adapter);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        itemTouchHelper = EditNoteAdapter.getItemTouchHelper(recyclerMotionCallback);
        itemTouchHelper.attachToRecyclerView(recycler);

        // Inflated against the recycler for layout params but not attached to it. Its two entries,
        // new text and new images, are routed through onClick.
        popupView = getLayoutInflater().inflate(R.layout.popup_window_for_edit_note, recycler, false);
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        popupView.findViewById(R.id.popup_window_for_edit_note_new_text)
                .setOnClickListener(this);
        popupView.findViewById(R.id.popup_window_for_edit_note_new_images)
                .setOnClickListener(this);
        // The background and outside-touchable settings let a touch outside the popup dismiss it,
        // and being focusable lets it take key events.
        popupWindow.setBackgroundDrawable(ContextCompat.getDrawable(this, R.color.transparent));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.update();

        // ImagePicker is a shared singleton whose settings persist between uses, so each picker
        // launch first applies the matching initImagePicker variant.
        initImagePicker();

        // Posting to the decor view delays loading until onCreate has returned and the views are
        // attached.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                refresh();
            }
        });
    }

    /**
     * Settings for adding paragraphs: pick up to 9 images, camera allowed, no cropping.
     */
    private void initImagePicker() {
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setMultiMode(true);
        imagePicker.setImageLoader(new GlideImageLoader());
        imagePicker.setShowCamera(true);
        imagePicker.setSelectLimit(9);
        imagePicker.setCrop(false);
    }

    /**
     * Settings for the header: one image, cropped to a 900 by 500 rectangle and saved at that
     * size.
     */
    private void initImagePickerForHeader() {
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setMultiMode(false);
        imagePicker.setImageLoader(new GlideImageLoader());
        imagePicker.setShowCamera(true);

        // for header image
        imagePicker.setSaveRectangle(true);
        imagePicker.setFocusWidth(900);
        imagePicker.setFocusHeight(500);
        imagePicker.setOutPutX(900);
        imagePicker.setOutPutY(500);

        imagePicker.setSelectLimit(1);
        imagePicker.setCrop(true);
    }

    /**
     * Settings for replacing one paragraph image: one image, no cropping. This also turns off the
     * crop that the header settings switch on.
     */
    private void initImagePickerForExistingParagraph() {
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setMultiMode(false);
        imagePicker.setImageLoader(new GlideImageLoader());
        imagePicker.setShowCamera(true);
        imagePicker.setSelectLimit(1);
        imagePicker.setCrop(false);
    }

    @Override
    protected EditNoteContract.Presenter createPresenter() {
        return new EditNotePresenter();
    }

    /**
     * Chooses what to load from the launch intent. For example, TYPE_EDIT_NOTE with note id 42
     * loads note 42, and TYPE_NEW_NOTE loads the draft. An edit request with no id reads as 0 and
     * ends the screen.
     */
    private void refresh() {
        Intent intent = getIntent();
        int activityType = intent.getIntExtra(KEY_ACTIVITY_TYPE, 0);
        long noteId = intent.getLongExtra(KEY_EDIT_NOTE_ID, 0);
        if (activityType == TYPE_NEW_NOTE) {
            mPresenter.loadNoteFromDraft();
        } else if (activityType == TYPE_EDIT_NOTE && noteId != 0) {
            mPresenter.loadExistingNote(noteId);
        } else {
            showErrorMessage("参数错误");
            finish();
        }
    }

    @Override
    public void contentUpdated(Note note) {
        stopLoadingView();
        adapter.setData(note);

        ImageLoader.getInstance().displayImage(note.getMainImgUrl(), headerImg);
        headerTitle.setText(note.getTitle());

        // A note with no main image path, no main image url and no paragraphs opens the
        // multi-image picker at once. If that first pick is backed out of, onActivityResult closes
        // the screen.
        if (TextUtils.isEmpty(note.getMainImg())
                && TextUtils.isEmpty(note.getMainImgUrl())
                && (note.getContents() == null || note.getContents().size() == 0)) {
            selectImagesToAddNewParagraphs();
        }
    }

    @Override
    public void locationUpdated(Note note) {
    }

    @Override
    public void contentItemMoved(int fromPosition, int toPosition) {
        // The presenter has already moved the data, so the adapter is only told to animate the
        // move.
        adapter.notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void contentItemDismissed(int position) {
        // The recycler's parent is invalidated so the area left by the removed row is redrawn.
        adapter.notifyItemRemoved(position);
        ((View) recycler.getParent()).invalidate();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.tv_activity_edit_note_header_change_img:
                selectImageToChangeHeader();
                break;
            // Asks for confirmation first. Confirming finishes without uploading anything.
            case R.id.iv_common_left:
                new AlertDialog.Builder(this).setMessage("放弃修改？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        }).setNegativeButton("取消", null).show();
                break;
            case R.id.tv_common_right_text:
                // setNoteTitle's return value decides whether upload starts. On false a message
                // asks for a title. Upload then reports through showUploadProgress and ends in
                // showImageUploadFailed or imageUploadSucceeded.
                if (mPresenter.setNoteTitle(headerTitle.getText().toString())) {
                    mPresenter.uploadImages();
                } else {
                    showErrorMessage("请填写笔记标题");
                }
                break;
            case R.id.popup_window_for_edit_note_new_text:
                editTextToAddNewParagraph();
                break;
            case R.id.popup_window_for_edit_note_new_images:
                selectImagesToAddNewParagraphs();
                break;
        }
    }

    @Override
    public void onNoteItemClick(View v, int position) {
        switch (v.getId()) {
            case R.id.tv_list_item_edit_note_text:
                editTextToEditExistingParagraph(position);
                break;
            case R.id.iv_list_item_edit_note_image:
                selectImageToEditExistingParagraph(position);
                break;
            case R.id.iv_list_item_edit_note_delete:
                mPresenter.deleteParagraph(position);
                break;
            case R.id.iv_list_item_edit_note_new:
                // The popup is measured with unspecified specs so its height is known before it is
                // shown.
                popupView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                // The x offset places the popup to the right of the button. The y offset lifts it
                // by half of both heights, which centres it on the button. For a 60 px button and
                // a 100 px popup the offset is -80, so the popup's top sits 20 px above the
                // button's top, and both centres line up.
                popupWindow.showAsDropDown(v, v.getMeasuredWidth(),
                        -(v.getMeasuredHeight() + popupView.getMeasuredHeight()) / 2);
                break;
        }
    }

    /***************
     * 具体实现细节
     ***************/
    @Override
    public void selectImageToEditExistingParagraph(int position) {
        // The picker is reset to single-image mode and the paragraph index is stored before
        // EditNoteImageActivity opens with that paragraph's current image url.
        initImagePickerForExistingParagraph();
        editingPosition = position;
        EditNoteImageActivity.startForResult(this, REQUEST_SELECT_IMAGE_TO_EDIT_PARAGRAPH, mPresenter.getParagraphImageUrlForEdit(position));
    }

    @Override
    public void selectImagesToAddNewParagraphs() {
        // Multi-select settings are applied again, because header or paragraph-image edits may
        // have left single mode and cropping on.
        initImagePicker();
        Intent intent = new Intent(this, ImageGridActivity.class);
        startActivityForResult(intent, REQUEST_SELECT_IMAGE_TO_ADD_PARAGRAPH);
    }

    @Override
    public void selectImageToChangeHeader() {
        initImagePickerForHeader();
        Intent intent = new Intent(this, ImageGridActivity.class);
        startActivityForResult(intent, REQUEST_SELECT_IMAGE_TO_EDIT_HEADER);
    }

    @Override
    public void editTextToAddNewParagraph() {
        Intent intent = new Intent(this, EditNoteParagraphActivity.class);
        startActivityForResult(intent, REQUEST_EDIT_TEXT_TO_ADD_PARAGRAPH);
    }

    @Override
    public void editTextToEditExistingParagraph(int position) {
        editingPosition = position;
        Intent intent = new Intent(this, EditNoteParagraphActivity.class);
        // The paragraph's current text is passed so the editor opens pre-filled.
        intent.putExtra(EditNoteParagraphActivity.KEY_OLD_TEXT, mPresenter.getParagraphTextForEdit(position));
        startActivityForResult(intent, REQUEST_EDIT_TEXT_TO_EDIT_PARAGRAPH);
    }

    @Override
    public void gotoPreviewActivity(Intent intent) {
        // The preview is started for a result so that its RESULT_OK can close this screen as well.
        startActivityForResult(intent, REQUEST_PREVIEW_NOTE);
    }

    @Override
    public void showUploadProgress(int total, int uploaded, int percentage) {
        uploadLayer.setVisibility(View.VISIBLE);
        // The format arguments are, in order, the percentage, the number of images uploaded and
        // the total.
        uploadProgress.setText(getString(R.string.image_upload_progress,
                percentage,
                uploaded,
                total));
    }

    @Override
    public void showImageUploadFailed() {
        showErrorMessage("图片上传失败");
        uploadLayer.setVisibility(View.GONE);
    }

    @Override
    public void imageUploadSucceeded() {
        showErrorMessage("图片上传全部成功");
        uploadLayer.setVisibility(View.GONE);
        // Once every image has uploaded, the presenter takes over to open the preview.
        mPresenter.goingToPreviewActivity(this);
    }

    @Override
    public void loadNoteFailed(String msg) {
        showErrorMessage("笔记加载错误:" + msg);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Clearing focus fires the title focus listener, which saves the title. The popup is
        // dismissed because the result may have come from one of its entries.
        headerTitle.clearFocus();
        popupWindow.dismiss();

        switch (requestCode) {
            case REQUEST_SELECT_IMAGE_TO_EDIT_PARAGRAPH:
                // A cancelled edit or one with no data leaves the paragraph unchanged.
                if (resultCode == RESULT_OK && data != null) {
                    String newUrl = data.getStringExtra(EditNoteImageActivity.EXTRA_RESULT_IMAGE_URL);
                    mPresenter.changeParagraphImage(editingPosition, newUrl);
                    editingPosition = 0;
                }
                break;
            case REQUEST_SELECT_IMAGE_TO_ADD_PARAGRAPH:
                // Leaving the first picker of an empty note with no result abandons the screen.
                // ImagePicker.RESULT_CODE_ITEMS is the result code checked for picked images.
                if (mPresenter.isNoteEmpty() && data == null) {
                    finish();
                } else if (resultCode == ImagePicker.RESULT_CODE_ITEMS && data != null) {
                    ArrayList<ImageItem> images =
                            (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                    // Each picked image's path becomes its own new paragraph, in the order the
                    // picker returned them.
                    ArrayList<String> paths = new ArrayList<>();
                    for (ImageItem img : images) {
                        paths.add(img.path);
                    }
                    mPresenter.newParagraphsByImages(paths);
                }
                break;
            case REQUEST_SELECT_IMAGE_TO_EDIT_HEADER:
                if (resultCode == ImagePicker.RESULT_CODE_ITEMS && data != null) {
                    ArrayList<ImageItem> images =
                            (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                    // The header settings limit the pick to one image, so only the first item is
                    // used.
                    mPresenter.changeHeaderImage(images.get(0).path);
                }
                break;
            case REQUEST_EDIT_TEXT_TO_EDIT_PARAGRAPH:
                if (resultCode == RESULT_OK && data != null) {
                    String text = data.getStringExtra(EditNoteParagraphActivity.EXTRA_RESULT_NEW_TEXT);
                    mPresenter.editParagraphText(editingPosition, text);
                    editingPosition = 0;
                }
                break;
            case REQUEST_EDIT_TEXT_TO_ADD_PARAGRAPH:
                if (resultCode == RESULT_OK && data != null) {
                    String text = data.getStringExtra(EditNoteParagraphActivity.EXTRA_RESULT_NEW_TEXT);
                    mPresenter.newParagraphByText(text);
                }
                break;
            case REQUEST_PREVIEW_NOTE:
                if (resultCode == RESULT_OK) {
                    // The preview's OK is passed on to this screen's caller. The screen closes
                    // without a transition animation.
                    setResult(RESULT_OK);
                    finish();
                    overridePendingTransition(0, 0);
                }
                break;
        }
    }

}
