/*
 * Note model whose fields cover the three shapes named by Type (brief, detail and editing), with
 * its body held as a list of nested Paragraph objects. Image setters turn a bare local path into a
 * file: URI, image getters decode file: URIs back, and getThumbedImgUrl appends a resize suffix to
 * upaiyun.com URLs. Static helpers build trimmed copies for saving and deleting, fill preview
 * fields in place, and copy the detail-side id and image into the edit-side fields. setId writes
 * both noteId and id, and setMainImg writes both mainImg and mainImgUrl, so each pair stays
 * aligned when set through those setters.
 */
package com.dalrerio.jiayou.jiayou.model;

import android.net.Uri;
import android.text.TextUtils;

import com.dalrerio.jiayou.jiayou.utils.GsonUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Note {

    /**
     * Starts at -1 rather than 0. getTrimmedNoteForSaving resets it to 0, and
     * getTrimmedNoteForDeleting copies it across unchanged.
     */
    private long noteId = -1;
    private long talentId;
    private String talentAlias;
    private String headImgUrl;
    private String title;
    private String cityName;
    private String publishDate;
    private String mainImgUrl;
    private int readNum;
    private int favorNum;
    /**
     * Starts as an empty list, so getContents is non-null unless setContents is given null.
     */
    private List<Paragraph> contents = new ArrayList<>();
    /**
     * id and mainImg are the editing-side counterparts of noteId and mainImgUrl; setId and
     * setMainImg write both members of each pair.
     */
    private long id;
    private String mainImg;
    /**
     * No method in the class assigns it; it can only be filled through parsing and is read by
     * getMastertIdForFavList.
     */
    private long mastertId;

    /**
     * The result matches new Note(): noteId -1, other numbers 0, strings null and an empty
     * contents list.
     */
    public static Note emptyObj() {
        Note obj = new Note();
        obj.setContents(new ArrayList<Paragraph>());
        return obj;
    }

    /**
     * Fills only the fields the requested Type uses. BRIEF sets the author, image and counters;
     * DETAIL adds city and 5 paragraphs; EDITING sets id (not noteId), mainImg and 5 paragraphs. A
     * null type returns a bare Note.
     */
    public static Note testObj(Type type) {
        Note obj = new Note();
        if (type == Type.BRIEF) {
            obj.noteId = 1;
            obj.talentId = 1;
            obj.talentAlias = "Lorem user";
            obj.headImgUrl = "http://placehold.it/100x100/384c38/ffffff?text=brief";
            obj.title = "Lorem brief title";
            obj.publishDate = "2001-01-01";
            obj.mainImgUrl = "http://placehold.it/600x400?text=brief photo 600×400";
            obj.readNum = 42;
            obj.favorNum = 24;
        } else if (type == Type.DETAIL) {
            obj.noteId = 1;
            obj.talentId = 1;
            obj.talentAlias = "Lorem user";
            obj.title = "Lorem detail title";
            obj.cityName = "Lorem city";
            obj.publishDate = "2001-02-02";
            obj.mainImgUrl = "http://placehold.it/600x400?text=detail photo 600×400";
            obj.readNum = 84;
            obj.favorNum = 48;
            obj.contents = Paragraph.testObjList(5, false);
        } else if (type == Type.EDITING) {
            obj.id = 1;
            obj.title = "Lorem edit title";
            obj.cityName = "Lorem city";
            obj.mainImg = "http://placehold.it/600x400?text=edit photo 600×400";
            obj.contents = Paragraph.testObjList(5, true);
        }
        return obj;
    }

    /**
     * Calls testObj size times, so every element is its own object with the same values.
     */
    public static List<Note> testObjList(int size, Type type) {
        List<Note> objs = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            objs.add(testObj(type));
        }
        return objs;
    }

    /**
     * Serialises the note and parses it back into trimmed, then blanks the author, counter, date
     * and mainImgUrl fields. noteId and talentId become 0 whatever they held. Title, city, id,
     * mainImg, mastertId and contents are carried over from the JSON.
     */
    public static Note getTrimmedNoteForSaving(Note note) {
        Note trimmed = GsonUtil.getBean(GsonUtil.toJsonString(note), Note.class);
        trimmed.noteId = 0;//remove null;
        trimmed.talentId = 0;//remove null;
        trimmed.talentAlias = null;//remove unused;
        trimmed.headImgUrl = null;//remove unused;
        trimmed.publishDate = null;//remove undefined;
        trimmed.mainImgUrl = null;//remove unused;
        trimmed.readNum = 0;//remove undefined;
        trimmed.favorNum = 0;//remove undefined;
        return trimmed;
    }

    /**
     * Carries only noteId; every other field keeps its new Note() default, including an empty
     * contents list.
     */
    public static Note getTrimmedNoteForDeleting(Note note) {
        Note trimmed = new Note();
        trimmed.noteId = note.getNoteId();
        return trimmed;
    }

    /**
     * Mutates the given note in place and overwrites both fields even when the arguments are null.
     */
    public static void setMissingValueForPreview(Note note, String talentAlias, String publishDate) {
        note.talentAlias = talentAlias;
        note.publishDate = publishDate;
    }

    private static String autoPathToURI(String urlOrPath) {
        if (urlOrPath != null && !urlOrPath.equals("") && !urlOrPath.startsWith("file:") &&
                !urlOrPath.startsWith("http:") && !urlOrPath.startsWith("https:")) {
            return Uri.fromFile(new File(urlOrPath)).toString();
        } else {
            return urlOrPath;
        }
    }

    private static String autoDecodeURI(String uri) {
        if (uri != null && !uri.equals("") && uri.startsWith("file:")) {
            return Uri.decode(uri);
        } else {
            return uri;
        }
    }

    /**
     * Appends the suffix only to values that start with http, contain upaiyun.com and have no '!'
     * yet, so an already-suffixed URL is not extended twice. file: URIs, empty strings and other
     * URLs come back unchanged.
     */
    private static String getThumbVersionURI(String upYunUri) {
        final String thumbVer = "!/max/1600/format/jpg/quality/90";
        if (!TextUtils.isEmpty(upYunUri) && upYunUri.startsWith("http") && !upYunUri.contains("!") && upYunUri.contains("upaiyun.com")) {
            return upYunUri + thumbVer;
        }
        return upYunUri;
    }

    /**
     * setId also rewrites noteId with its own value. setMainImg stores the decoded mainImgUrl into
     * both image fields, so a file: URI containing %20 is stored back with a literal space.
     */
    public static void syncEditFieldsWithDetailFields(Note note) {
        note.setId(note.getNoteId());
        note.setMainImg(note.getMainImgUrl());
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        // The chained assignment sets both ids, so getId and getNoteId agree after any setId call.
        this.noteId = this.id = id;
    }

    public long getNoteId() {
        return noteId;
    }

    public long getTalentId() {
        return talentId;
    }

    public String getTalentAlias() {
        return talentAlias;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getPublishDate() {
        return publishDate;
    }

    /**
     * Decodes on every read while the stored value keeps its encoded form.
     */
    public String getMainImg() {
        return autoDecodeURI(mainImg);
    }

    // 可接受 URI 或 Path
    public void setMainImg(String urlOrPath) {
        // Both fields receive the same converted string, keeping the detail and edit image fields
        // in step.
        this.mainImg = autoPathToURI(urlOrPath);
        this.mainImgUrl = autoPathToURI(urlOrPath);
    }

    public String getMainImgUrl() {
        return autoDecodeURI(mainImgUrl);
    }

    public int getReadNum() {
        return readNum;
    }

    public int getFavorNum() {
        return favorNum;
    }

    public void setFavorNum(int favorNum) {
        this.favorNum = favorNum;
    }

    public List<Paragraph> getContents() {
        return contents;
    }

    /**
     * Stores the given list reference itself; passing null makes getContents return null.
     */
    public void setContents(List<Paragraph> paragraphs) {
        this.contents = paragraphs;
    }

    /**
     * In a favourites row, mastertId is the id of the favourite note.
     */
    public long getMastertIdForFavList() {
        return mastertId;
    }

    /**
     * Selects which set of fields testObj fills.
     */
    public enum Type {
        BRIEF, DETAIL, EDITING
    }

    /**
     * Static nested, so it is constructed without a Note. paragraph holds the index that testObj
     * sets from 0, and imgUrl is kept in URI form like the Note image fields.
     */
    public static class Paragraph {
        private int paragraph;
        private String content;
        private String imgUrl;

        /**
         * Leaves every field at its default, for the setters or a parser to fill.
         */
        public Paragraph() {

        }

        /**
         * Runs the path through autoPathToURI like setImgUrl; paragraph stays 0, so the index must
         * be set separately.
         */
        public Paragraph(String urlOrPath, String content) {
            this.imgUrl = autoPathToURI(urlOrPath);
            this.content = content;
        }

        /**
         * index goes into paragraph and also prefixes content; isLocal changes only the image URL
         * text.
         */
        public static Paragraph testObj(int index, boolean isLocal) {
            Paragraph obj = new Paragraph();
            obj.paragraph = index;
            obj.content = index + " Lorem ipsum dolor sit amet, consectetur adipiscing elit, sed do eiusmod tempor incididunt ut labore et dolore magna aliqua.";
            obj.imgUrl = isLocal
                    ? "http://placehold.it/600x400?text=Local photo 600×400"
                    : "http://placehold.it/600x400?text=Online photo 600×400";
            return obj;
        }

        /**
         * Indexes run from 0 to size-1, so paragraph numbers start at 0.
         */
        public static List<Paragraph> testObjList(int size, boolean isLocal) {
            List<Paragraph> objs = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                objs.add(testObj(i, isLocal));
            }
            return objs;
        }

        public int getParagraph() {
            return paragraph;
        }

        public void setParagraph(int paragraph) {
            this.paragraph = paragraph;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getImgUrl() {
            return autoDecodeURI(imgUrl);
        }

        // 返回缩略图地址
        public String getThumbedImgUrl() {
            // Decodes first, so a file: URI comes back readable and never gets the suffix. An
            // upaiyun.com http URL ending in a.jpg gains the suffix right after a.jpg.
            return getThumbVersionURI(autoDecodeURI(imgUrl));
        }

        // 可接受 URI 或 Path
        public void setImgUrl(String urlOrPath) {
            // Same conversion as the two-argument constructor: a bare path becomes a file: URI,
            // and URLs are stored as given.
            this.imgUrl = autoPathToURI(urlOrPath);
        }
    }
}
