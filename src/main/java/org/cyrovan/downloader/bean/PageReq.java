package org.cyrovan.downloader.bean;

/**
 * A catalogue page request: the page to fetch and an optional search key.
 */
public class PageReq {
    private int page;
    private String queryKey;

    public PageReq(int page) {
        this.page = page;
    }

    public synchronized int getPage() {
        return page;
    }

    public synchronized void setPage(int page) {
        this.page = page;
    }

    /** Returns the current page and moves on to the next one. */
    public synchronized int getAndAddPage() {
        return page++;
    }

    public synchronized String getQueryKey() {
        return queryKey;
    }

    public synchronized void setQueryKey(String queryKey) {
        this.queryKey = queryKey;
    }
}
