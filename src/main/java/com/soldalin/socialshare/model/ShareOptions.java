package com.soldalin.socialshare.model;

/**
 * Description:  采用链式调用
 * Also the result the share handlers report (the ShareResult names): message is the title, token the url (WeChat code or
 * QQ/Weibo access token), uid the placeholder (QQ openId, Weibo uid).
 */
public class ShareOptions {
    /**
     * Each with* method returns this so calls can be chained. Fields left unset stay null.
     */
    String title;
    String url;
    String placeholder;

    public String getTitle() {
        return title;
    }

    public String getToken() {
        return getUrl();
    }

    public String getMessage() {
        return getTitle();
    }

    public String getUrl() {
        return url;
    }

    public ShareOptions withTitle(String title) {
        this.title = title;
        return this;
    }

    public String getPlaceholder() {
        return placeholder;
    }

    public ShareOptions withPlaceholder(String placeholder) {
        this.placeholder = placeholder;
        return this;
    }

    public ShareOptions withUrl(String url) {
        this.url = url;
        return this;
    }

    public void setMessage(String message) {
        withTitle(message);
    }

    public void setToken(String token) {
        withUrl(token);
    }

    public void setUid(String uid) {
        withPlaceholder(uid);
    }
}
