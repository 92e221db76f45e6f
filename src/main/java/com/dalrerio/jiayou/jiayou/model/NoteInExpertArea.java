/*
 * Holds an int image id, an author and a title, all set once by the constructor. There are no
 * setters, and the getters use capitalised names.
 */
package com.dalrerio.jiayou.jiayou.model;

// NoteInExpertArea is a model
public class NoteInExpertArea {
    private int imageId;
    private String author;
    private String title;

    public NoteInExpertArea(int argImageId, String argAuthor, String argTitle) {
        this.imageId = argImageId;
        this.author = argAuthor;
        this.title = argTitle;
    }

    public int GetImageId() {
        return this.imageId;
    }

    public String GetAuthor() {
        return this.author;
    }

    public String GetTitle() {
        return this.title;
    }
}
