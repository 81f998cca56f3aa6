/* What the game shares, and the platforms it hides. */
package com.melsalia.mixsdk.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Plain holder of one share request. JoyShare reads only title, content and url from it, and
 * fields never set stay null or 0.
 */
public class ShareParams {
    private boolean dialogMode;
    private int shareType;
    private String title;
    private String comment;
    private String content;
    private String imgPath;
    private String imgUrl;
    private String titleUrl;
    private String url;
    private String sourceUrl;
    private String sourceName;
    private int notifyIcon;
    /**
     * Created empty with the object and never reassigned. hidePlatform only appends, so the same
     * platform can appear twice and none can be removed through this class.
     */
    private final List<Integer> hiddenPlatforms = new ArrayList<Integer>();

    public void setDialogMode(boolean dialogMode) {
        this.dialogMode = dialogMode;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Read twice by JoyShare: once as the send intent's subject and once as the chooser's title.
     */
    public String getTitle() {
        return title;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * JoyShare joins content and url with one space and trims the ends, so a null content is
     * written out as the text null.
     */
    public String getContent() {
        return content;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public void setNotifyIcon(int notifyIcon) {
        this.notifyIcon = notifyIcon;
    }

    public void hidePlatform(int platform) {
        hiddenPlatforms.add(platform);
    }
}
