package com.soldalin.socialshare.model;

/**
 * Description:  采用链式调用
 */
public class ShareOptions {
    /**
     * Each with* method returns this so calls can be chained. Fields left unset stay null.
     */
    String title;
    String url;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public ShareOptions withTitle(String title) {
        this.title = title;
        return this;
    }

    public ShareOptions withPlaceholder(String placeholder) {
        return this;
    }

    public ShareOptions withUrl(String url) {
        this.url = url;
        return this;
    }
}
