/* Stand-in for the in-app downloader's start parameters (not the real library). */
package com.tachibana.downloader.ui.adddownload;

import java.io.Serializable;

public class AddInitParams implements Serializable {
    public String url;
    /** The sub-folder of the download folder that the file goes into. */
    public String category;
    public boolean showDir;
    public boolean uncompressArchive;
    public boolean replaceFile;
}
