/*
 * Holds an app release record: description, version text, publish date, an immediate-upgrade flag
 * and a download url. All of them are strings with plain getters and setters.
 */
package com.dalrerio.jiayou.jiayou.model;

public class Version {
    private String appDesc;
    private String appVersion;
    private String publishDate;
    /**
     * A string flag, not a boolean.
     */
    private String upgradeImmFlag;
    private String url;

    /**
     * @return appDesc
     * 描述
     */
    public String getAppDesc() {
        return appDesc;
    }

    public void setAppDesc(String appDesc) {
        this.appDesc = appDesc;
    }

    /**
     * @return appVersion
     * 版本号
     */
    public String getAppVersion() {
        // Returned as raw text; nothing here parses or orders version numbers.
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    /**
     * @return publishDate
     * 发布日期
     */
    public String getPublishDate() {
        return publishDate;
    }

    public void setPublishDate(String publishDate) {
        this.publishDate = publishDate;
    }

    /**
     * @return upgradeImmFlag
     * 是否需要更新
     */
    public String getUpgradeImmFlag() {
        return upgradeImmFlag;
    }

    public void setUpgradeImmFlag(String upgradeImmFlag) {
        this.upgradeImmFlag = upgradeImmFlag;
    }

    /**
     * @return url
     * 下载链接
     */
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
