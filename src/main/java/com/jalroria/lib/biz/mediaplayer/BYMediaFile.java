package com.jalroria.lib.biz.mediaplayer;

/**
 * One entry of a media list: its title, its playable url (null when the url is resolved later, as
 * for private resources) and whether it is locked for the user.
 */
public class BYMediaFile {
    private final String title;
    private final String url;
    private final boolean lock;

    public BYMediaFile(String title) {
        this(title, null, false);
    }

    public BYMediaFile(String title, String url, boolean lock) {
        this.title = title;
        this.url = url;
        this.lock = lock;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public boolean isLock() {
        return lock;
    }
}
