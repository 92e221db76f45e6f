package com.dalrerio.jiayou.jiayou.main.note.notepreview;

import android.content.Intent;

import com.dalrerio.jiayou.jiayou.contract.BaseContract;
import com.dalrerio.jiayou.jiayou.model.Note;

/**
 * The MVP contract between the note preview screen and its presenter.
 */
interface NotePreviewContract {

    interface View extends BaseContract.View {

        /**
         * 更新笔记预览内容
         *
         * @param note 笔记
         */
        void updateContent(Note note);

        /**
         * 笔记发布完成
         *
         * @param isTalent 是否是达人
         */
        void publishFinished(boolean isTalent);

        /**
         * 笔记删除完成
         */
        void deleteFinished();

        /**
         * 请求失败
         *
         * @param msg 失败信息
         */
        void requestFailed(String msg);

        /**
         * 删除草稿确认框
         */
        void showDeleteDraftDialog();
    }

    /**
     * publishNote and deleteNote return false when a request is already running, so repeated taps
     * send no duplicate calls.
     */
    interface Presenter extends BaseContract.Presenter<View> {

        /**
         * 使用intent初始化
         * @param intent intent
         */
        void initWithIntent(Intent intent);

        /**
         * 发布笔记
         *
         * @return true发布请求已发送，false请稍后重试
         */
        boolean publishNote();

        /**
         * 删除笔记
         * @return true请求已发送，false请求未发送
         */
        boolean deleteNote();

        /**
         * 清除笔记草稿
         */
        void clearDraftNote();
    }
}
