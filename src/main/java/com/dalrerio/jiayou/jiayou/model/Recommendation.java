/*
 * Mutable holder for a recommendation (classic id, title, read and favourite counts, content and
 * the two image URLs imgUrl and imgMainUrl) with plain getters and setters and no conversion.
 */
package com.dalrerio.jiayou.jiayou.model;

public class Recommendation {
    private long classicId;
    private String title;
    /**
     * Counts are ints that read 0 until set, and the setters accept any value, including
     * negatives.
     */
    private int readNum;
    private int favorNum;
    /**
     * imgUrl and imgMainUrl are independent; setting one leaves the other alone, unlike
     * Note.setMainImg, which writes two fields.
     */
    private String imgUrl;
    private String content;
    private String imgMainUrl;
    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getClassicId() {
        return classicId;
    }

    public void setClassicId(long classicId) {
        this.classicId = classicId;
    }

    public int getReadNum() {
        return readNum;
    }

    public void setReadNum(int readNum) {
        this.readNum = readNum;
    }

    public int getFavorNum() {
        return favorNum;
    }

    public void setFavorNum(int favorNum) {
        this.favorNum = favorNum;
    }

    public String getImgMainUrl() {
        return imgMainUrl;
    }

    public void setImgMainUrl(String imgMainUrl) {
        this.imgMainUrl = imgMainUrl;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
