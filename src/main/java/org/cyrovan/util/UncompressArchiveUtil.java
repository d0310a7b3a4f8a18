package org.cyrovan.util;

import java.io.File;

public class UncompressArchiveUtil {

    /**
     * Extracts a zip, 7z or rar archive into dir and deletes the archive; false for any other file
     * or a failed extraction, which keeps the file.
     */
    public static boolean uncompress(File dir, String archive) {
        String name = archive.toLowerCase();
        try {
            if (FileCompress.is7zFile(archive)) {
                FileCompress.uncompress7z(archive, dir.getAbsolutePath());
            } else if (name.endsWith(".zip")) {
                ZipUtils.unzipFile(new File(archive), dir);
            } else if (name.endsWith(".rar")) {
                FileCompress.unrar(archive, dir.getAbsolutePath(), null);
            } else {
                return false;
            }
        } catch (Exception e) {
            LogUtil.e("UncompressArchiveUtil", "uncompress failed: " + e);
            return false;
        }
        return new File(archive).delete();
    }
}
