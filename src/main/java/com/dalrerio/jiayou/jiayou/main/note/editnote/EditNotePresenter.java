/*
 * Drives a note-editing screen by holding one Note in memory and applying each edit the view
 * reports: title, header image, and adding, moving, deleting or changing paragraphs. After most
 * edits it renumbers the paragraphs, writes the note back as a draft and pushes the whole note to
 * the view. The note starts from a saved draft or from a note fetched by id, and a one-shot
 * location request fills in its city, falling back to the city on the user's profile. uploadImages
 * sends each local "file:" image to UPYUN one after another and swaps in the returned URLs. Every
 * call on the view is guarded by isViewAttached, so callbacks that arrive after detach change only
 * the model.
 */
package com.dalrerio.jiayou.jiayou.main.note.editnote;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Pair;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.dalrerio.jiayou.jiayou.JiaYouApp;
import com.dalrerio.jiayou.jiayou.api.APIUtils;
import com.dalrerio.jiayou.jiayou.api.NoteAPI;
import com.dalrerio.jiayou.jiayou.api.PreferManager;
import com.dalrerio.jiayou.jiayou.api.UserAPI;
import com.dalrerio.jiayou.jiayou.main.note.notepreview.NotePreviewActivity;
import com.dalrerio.jiayou.jiayou.model.Note;
import com.dalrerio.jiayou.jiayou.model.UserInfo;
import com.dalrerio.jiayou.jiayou.presenters.BasePresenter;
import com.dalrerio.jiayou.jiayou.utils.CityDBManager;
import com.dalrerio.jiayou.jiayou.utils.GsonUtil;
import com.dalrerio.jiayou.jiayou.utils.Util;
import com.upyun.library.listener.UpCompleteListener;
import com.upyun.library.listener.UpProgressListener;

import java.io.File;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import rx.Subscription;
import rx.functions.Func0;

final class EditNotePresenter extends BasePresenter<EditNoteContract.View> implements
        EditNoteContract.Presenter {

    /**
     * The note being edited, replaced as a whole by loadNoteFromDraft, loadExistingNote and a
     * finished upload. The location and profile callbacks read this field when they fire, so the
     * city lands on whichever note is current then, such as a draft loaded after setupLocator
     * started.
     */
    private Note note = new Note();
    private AMapLocationClient locationClient;
    /**
     * subscription keeps a second loadExistingNote fetch from starting while one is held.
     * subscriptionUser is never cleared, so the profile fallback runs at most once per presenter.
     */
    private Subscription subscription, subscriptionUser;

    /**
     * Resets to an empty note and starts locating before the draft is read, so a stored draft
     * simply replaces the empty note. The view is told which case applied and then gets the full
     * note. Nothing happens when no view is attached.
     */
    @Override
    public void loadNoteFromDraft() {
        if (isViewAttached()) {
            note = Note.emptyObj();
            setupLocator();
            Note draft = PreferManager.getInstance(getContext()).getNoteDraft();
            if (draft != null) {
                note = draft;
                getView().showErrorMessage("已经读取上次编辑内容");
            } else {
                getView().showErrorMessage("编辑草稿为空，开始编辑新的笔记");
            }
            updateViewContentWithModel();
        }
    }

    /**
     * Requests a single battery-saving fix from AMap, using the application context so the client
     * does not hold the screen.
     */
    private void setupLocator() {
        // The client of an earlier load is let go before a new one starts.
        if (locationClient != null) {
            locationClient.onDestroy();
        }
        locationClient = new AMapLocationClient(JiaYouApp.getAppContext());
        AMapLocationClientOption locationOption;
        locationOption = new AMapLocationClientOption()
                .setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving)
                .setOnceLocation(true);
        locationClient.setLocationOption(locationOption);

        AMapLocationListener locationListener = new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                // A null result falls back to the city stored on the user's profile.
                if (aMapLocation != null) {
                    note.setCityName(aMapLocation.getCity());
                    if (isViewAttached()) {
                        getView().locationUpdated(note);
                    }
                } else {
                    getLocationFromUserInfo();
                }
            }
        };
        locationClient.setLocationListener(locationListener);
        locationClient.startLocation();
    }

    @Override
    public void detachView() {
        super.detachView();
        // The location client is let go with the screen.
        if (locationClient != null) {
            locationClient.onDestroy();
            locationClient = null;
        }
    }

    /**
     * Turns the profile's city code into a name through CityDBManager. It is skipped when the user
     * id is 0 or a lookup was already started. On error a fixed placeholder name is set so the
     * view still gets an update.
     */
    private void getLocationFromUserInfo() {
        long userid = PreferManager.getInstance().getUserBean().getUserIdAsLong();
        if (userid != 0 && subscriptionUser == null) {
            HashMap<String,Long> params = new HashMap<>();
            params.put("userId",userid);
            subscriptionUser = UserAPI.getUserInfo(params).subscribe(new APIUtils.Result<UserInfo>() {
                @Override
                public void error(String msg) {
                    note.setCityName("未知");
                    if (isViewAttached()) {
                        getView().locationUpdated(note);
                    }
                }

                @Override
                public void success(UserInfo userInfo) {
                    String cityName = CityDBManager.getCityName(JiaYouApp.getAppContext(), userInfo.getCityCode());
                    note.setCityName(cityName);
                    if (isViewAttached()) {
                        getView().locationUpdated(note);
                    }
                }
            });
        }
    }

    /**
     * Fetches a note by id and ignores calls while a fetch is held. On success the fetched note
     * replaces the current one and its edit fields are synced before it is shown. Only the error
     * path clears subscription, so a retry is possible after a failure.
     */
    @Override
    public void loadExistingNote(long id) {
        if (subscription == null) {
            if (isViewAttached()) {
                getView().showLoadingView();
            }
            subscription = NoteAPI.getTatsuNoteDetail(id).subscribe(new APIUtils.Result<Note>() {
                @Override
                public void error(String msg) {
                    subscription = null;
                    if (isViewAttached()) {
                        getView().loadNoteFailed(msg);
                    }
                }

                @Override
                public void success(Note body) {
                    note = body;
                    Note.syncEditFieldsWithDetailFields(note);
                    updateViewContentWithModel();
                }
            });
        }
    }

    /**
     * A null or empty title is rejected and the note is left unchanged; a whitespace-only title is
     * accepted and saved to the draft.
     */
    @Override
    public boolean setNoteTitle(String title) {
        if (title != null && !title.equals("")) {
            note.setTitle(title);
            saveNoteToDraft();
            return true;
        }
        return false;
    }

    /**
     * Empty means no header image and no paragraphs. A title alone does not make the note
     * non-empty.
     */
    @Override
    public boolean isNoteEmpty() {
        return (note.getMainImg() == null || note.getMainImg().equals("")) &&
                (note.getContents() == null || note.getContents().isEmpty());
    }

    /**
     * Works on a copy made by a Gson round trip, so the live note keeps its local paths until
     * every upload succeeds; only then does the copy become note. Renumbering first makes each
     * paragraph's number equal to its list index, which the completion callback uses to find it
     * again.
     */
    @Override
    public void uploadImages() {
        updateContentsNumber();
        Note uploadingNote = GsonUtil.getBean(GsonUtil.toJsonString(note),Note.class);
        // Queue of (target, local path) pairs, where -1 is the header and any other value is a
        // paragraph index. For example, a local header and a local image in paragraph 2 give [(-1,
        // header), (2, path)].
        final Vector<Pair<Integer, String>> pathsToUpload = new Vector<>();
        //add cover or header image to vector list
        if (isURILocalFile(uploadingNote.getMainImg())) {
            pathsToUpload.add(new Pair(-1, uploadingNote.getMainImg()));
        }

        //add contents image to vector list
        for (Note.Paragraph paragraph : uploadingNote.getContents()) {
            if (isURILocalFile(paragraph.getImgUrl())) {
                pathsToUpload.add(new Pair(paragraph.getParagraph(), paragraph.getImgUrl()));
            }
        }

        final int imageNum = pathsToUpload.size();

        // This Func0 calls itself to form a chain: each call takes the head of the queue and
        // starts its upload, and a successful completion calls the same object for the next one.
        // It returns true when the chain ends and false while an upload is pending.
        new Func0<Boolean>() {
            @Override
            public Boolean call() {
                // If the view is gone, the chain stops quietly and the copy is dropped.
                if (!isViewAttached()) {
                    return true;
                }
                // Reached at once when there are no local images, or after the last upload
                // succeeds.
                if (pathsToUpload.isEmpty()) {
                    if (isViewAttached()) {
                        note = uploadingNote;
                        updateViewContentWithModel();
                        getView().imageUploadSucceeded();
                    }
                    return true;
                }
                Pair<Integer, String> uploading = pathsToUpload.remove(0);

                // Uri.getPath drops the "file:" scheme and leaves a filesystem path for File.
                File f = new File(Uri.parse(uploading.second).getPath());
                final Func0 uploadNext = this;
                Util.uploadToUpyun(f, Util.getUPYUNSavePath(), new UpProgressListener() {
                    @Override
                    public void onRequestProgress(long bytesWrite, long contentLength) {
                        if (isViewAttached()) {
                            // Reports the total, the 1-based number of the image in flight and its
                            // percent done. With 3 images and the first in flight, the queue holds
                            // 2, so this is image 1 of 3; 512 of 2048 bytes gives 25.
                            getView().showUploadProgress(imageNum,
                                    imageNum - pathsToUpload.size(),
                                    (int) (100 * bytesWrite / contentLength));
                        }
                    }
                }, new UpCompleteListener() {
                    @Override
                    public void onComplete(boolean isSuccess, String result) {
                        // On failure the chain stops. The live note keeps its local paths, and the
                        // remaining images are not tried.
                        if (isSuccess) {
                            if (uploading.first == -1) {
                                uploadingNote.setMainImg(Util.extractURLFromUPYUNResult(result));
                            } else {
                                uploadingNote.getContents().get(uploading.first)
                                        .setImgUrl(Util.extractURLFromUPYUNResult(result));
                            }
                            uploadNext.call();
                        } else {
                            if (isViewAttached()) {
                                getView().showImageUploadFailed();
                            }
                        }
                    }
                });
                return false;
            }
        }.call();
    }

    private boolean isURILocalFile(String uri) {
        // A null uri (no image set) is not local. Only "file:" URIs are treated as local, so other
        // URIs are not uploaded.
        return uri != null && uri.startsWith("file:");
    }

    /**
     * Swaps the two entries without shifting those between them, so moving 0 to 2 in [A,B,C] gives
     * [C,B,A]. The numbers are then rewritten to match.
     */
    @Override
    public void moveParagraph(int origin, int end) {
        Collections.swap(note.getContents(), origin, end);
        updateContentsNumber();
        saveNoteToDraft();
        if (isViewAttached()) {
            getView().contentItemMoved(origin, end);
        }
    }

    /**
     * Renumbering shifts the later paragraphs down: removing index 1 from [A,B,C] leaves C
     * numbered 1.
     */
    @Override
    public void deleteParagraph(int index) {
        note.getContents().remove(index);
        updateContentsNumber();
        saveNoteToDraft();
        if (isViewAttached()) {
            getView().contentItemDismissed(index);
        }
    }

    /**
     * The order is unchanged, so no renumbering is needed here.
     */
    @Override
    public void changeParagraphImage(int index, String newPath) {
        note.getContents().get(index).setImgUrl(newPath);
        saveNoteToDraft();
        updateViewContentWithModel();
    }

    /**
     * The first image becomes the header only when the header is null, so an empty-string header
     * is kept. When the header is null the list must not be empty. Each image is appended as a
     * paragraph with empty text.
     */
    @Override
    public void newParagraphsByImages(List<String> imageUris) {
        if (note.getMainImg() == null) {
            note.setMainImg(imageUris.get(0));
        }
        for (String uri : imageUris) {
            Note.Paragraph paragraph = new Note.Paragraph(uri, "");
            note.getContents().add(paragraph);
        }
        updateContentsNumber();
        saveNoteToDraft();
        updateViewContentWithModel();
    }

    @Override
    public void changeHeaderImage(String newPath) {
        note.setMainImg(newPath);
        saveNoteToDraft();
        updateViewContentWithModel();
    }

    /**
     * The empty image URL is not a "file:" URI, so uploadImages skips this paragraph.
     */
    @Override
    public void newParagraphByText(String text) {
        Note.Paragraph paragraph = new Note.Paragraph("", text);
        note.getContents().add(paragraph);
        updateContentsNumber();
        saveNoteToDraft();
        updateViewContentWithModel();
    }

    @Override
    public void editParagraphText(int index, String text) {
        note.getContents().get(index).setContent(text);
        saveNoteToDraft();
        updateViewContentWithModel();
    }

    @Override
    public String getParagraphTextForEdit(int index) {
        return note.getContents().get(index).getContent();
    }

    @Override
    public String getParagraphImageUrlForEdit(int index) {
        return note.getContents().get(index).getImgUrl();
    }

    /**
     * Fills preview-only gaps with the signed-in user's name and today's date, then passes the
     * note as JSON in the intent. The activity is launched only when a view is attached.
     */
    @Override
    public void goingToPreviewActivity(Context context) {
        String alias = PreferManager.getInstance().getUserBean().getUserName();
        String date = Util.getYYYYMMDD(new Date());
        Note.setMissingValueForPreview(note, alias, date);
        Intent intent = new Intent(context, NotePreviewActivity.class);
        intent.putExtra(NotePreviewActivity.KEY_NOTE_OBJECT_JSON,
                GsonUtil.toJsonString(note));
        if (isViewAttached()) {
            getView().gotoPreviewActivity(intent);
        }
    }

    private void updateViewContentWithModel() {
        if (isViewAttached()) {
            getView().contentUpdated(note);
        }
    }

    /**
     * Keeps each paragraph's number equal to its list position. It must run after any insert,
     * removal or reorder, because uploadImages uses the number as the list index.
     */
    private void updateContentsNumber() {
        for (int i = 0; i < note.getContents().size(); i++) {
            note.getContents().get(i).setParagraph(i);
        }
    }

    /**
     * Skipped when no view is attached, so edits made after detach are not persisted.
     */
    private void saveNoteToDraft() {
        if (isViewAttached()) {
            PreferManager.getInstance(getContext()).setNoteDraft(note);
        }
    }
}
