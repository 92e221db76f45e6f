/*
 * Declares the two sides of the note editor's presenter/view split. The Presenter takes every edit
 * to the note: adding paragraphs from text or images, changing text and images, deleting, moving,
 * and setting the title and header. It also loads a draft or an existing note by id and uploads
 * images. The View is told to open editors or pickers, to redraw after location or content
 * changes, and to report load and upload outcomes.
 */
package com.dalrerio.jiayou.jiayou.main.note.editnote;

import android.content.Context;
import android.content.Intent;

import com.dalrerio.jiayou.jiayou.contract.BaseContract;
import com.dalrerio.jiayou.jiayou.model.Note;

import java.util.List;

interface EditNoteContract {

    interface View extends BaseContract.View {

        void editTextToEditExistingParagraph(int position);

        void selectImageToEditExistingParagraph(int position);

        void selectImagesToAddNewParagraphs();

        void selectImageToChangeHeader();

        void locationUpdated(Note note);

        void contentUpdated(Note note);

        void editTextToAddNewParagraph();

        void gotoPreviewActivity(Intent i);

        void loadNoteFailed(String msg);

        void contentItemDismissed(int position);

        void contentItemMoved(int fromP, int toP);

        void showUploadProgress(int total, int uploaded, int percentage);

        void showImageUploadFailed();

        void imageUploadSucceeded();
    }

    interface Presenter extends BaseContract.Presenter<View> {

        void newParagraphByText(String text);

        void newParagraphsByImages(List<String> urls);

        void editParagraphText(int position, String newText);

        void changeParagraphImage(int position, String url);

        boolean setNoteTitle(String newTitle);

        void changeHeaderImage(String url);

        /**
         * The adapter puts paragraphs at positions 0 to n-1 and the footer at n, so a paragraph
         * row's adapter position matches its index among the note's paragraphs.
         */
        String getParagraphTextForEdit(int adapterPosition);

        String getParagraphImageUrlForEdit(int adapterPosition);

        void loadNoteFromDraft();

        void goingToPreviewActivity(Context c);

        boolean isNoteEmpty();

        void uploadImages();

        void loadExistingNote(long passedInNoteId);

        void deleteParagraph(int position);

        void moveParagraph(int from, int to);
    }
}
