package org.cyrovan.activity;

/**
 * One entry of a bundled rom list, as Gson reads it from the list's JSON array.
 */
public class Rom {
    private String title;
    private String cover;
    private String downloadUrl;
    private String webUrl;

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getWebUrl() {
        return webUrl;
    }
}
