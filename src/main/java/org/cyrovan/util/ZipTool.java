/*
 * Reads a zipped file from the app's assets and returns its first entry's bytes decoded as UTF-8
 * text.
 */
package org.cyrovan.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipInputStream;

public class ZipTool {

    /** The text of the first entry of a zipped asset, or null when it cannot be read. */
    public static String decodeFromAssets(Context context, String assetName) {
        try (ZipInputStream zip = new ZipInputStream(context.getAssets().open(assetName))) {
            // An empty zip gives null, the same as an unreadable one.
            if (zip.getNextEntry() == null) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at the end of the current entry, so only the first entry is copied.
            while ((n = zip.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            LogUtil.e("ZipTool", "cannot read " + assetName + ": " + e);
            return null;
        }
    }
}
