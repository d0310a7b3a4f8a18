/*
 * Turns FileCompress.uncompress7z's exceptions into int results: 0 for success, 8 for out of
 * memory, 2 for anything else.
 */
package org.cyrovan.util;

/**
 * Extracts a 7z archive and answers with 7-Zip's exit codes.
 */
public class SevenZProcess {
    public static final int RESULT_OK = 0;
    public static final int RESULT_FATAL = 2;
    public static final int RESULT_OUT_OF_MEMORY = 8;

    public static int ZipProcess(String src, String destDir) {
        try {
            FileCompress.uncompress7z(src, destDir);
            return RESULT_OK;
        } catch (OutOfMemoryError e) {
            return RESULT_OUT_OF_MEMORY;
        } catch (Exception e) {
            LogUtil.e("SevenZProcess", "7z failed: " + e);
            return RESULT_FATAL;
        }
    }
}
