package com.quavanor.wshare.event;

/**
 * An article was shared.
 */
public class ShareEvent {
    public final String articleId;

    public ShareEvent(String articleId) {
        this.articleId = articleId;
    }
}
