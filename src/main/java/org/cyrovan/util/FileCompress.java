/*
 * Detects 7z archives by their leading signature and extracts 7z and rar archives into a folder
 * using Commons Compress and junrar. Both extractors resolve every entry through
 * ZipUtils.safeTarget, which throws for names that would land outside the destination. They write
 * through ZipUtils.write, so a failure midway leaves the entries already written in place.
 */
package org.cyrovan.util;

import com.github.junrar.Archive;
import com.github.junrar.rarfile.FileHeader;

import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZFile;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

public class FileCompress {
    /**
     * The 7z format's six-byte file signature.
     */
    private static final byte[] SEVEN_Z_SIGNATURE = {'7', 'z', (byte) 0xBC, (byte) 0xAF, 0x27, 0x1C};

    /** Whether the file starts with the 7z signature. */
    public static boolean is7zFile(String path) {
        byte[] head = new byte[SEVEN_Z_SIGNATURE.length];
        try (InputStream in = new FileInputStream(path)) {
            // A file shorter than six bytes gives false, and a missing or unreadable one gives
            // false through the catch.
            return in.read(head) == head.length && Arrays.equals(head, SEVEN_Z_SIGNATURE);
        } catch (IOException e) {
            return false;
        }
    }

    /** Extracts a 7z archive into destDir. */
    public static void uncompress7z(String path, String destDir) throws IOException {
        File dest = new File(destDir);
        try (SevenZFile sevenZ = SevenZFile.builder().setFile(path).get()) {
            for (SevenZArchiveEntry entry : sevenZ.getEntries()) {
                // Checked before anything is created, so an entry like "../x" throws IOException
                // and ends the extraction.
                File target = ZipUtils.safeTarget(dest, entry.getName());
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                // An entry without a stream is written from an empty stream, producing a
                // zero-length file.
                try (InputStream in = entry.hasStream() ? sevenZ.getInputStream(entry) : new ByteArrayInputStream(new byte[0])) {
                    ZipUtils.write(in, target);
                }
            }
        }
    }

    /** Extracts a rar archive into destDir; password may be null. */
    public static void unrar(String path, String destDir, String password) throws Exception {
        File dest = new File(destDir);
        try (Archive archive = new Archive(new File(path), password)) {
            for (FileHeader header : archive) {
                // Backslashes become slashes, so nested rar paths create subfolders and safeTarget
                // checks the real path.
                File target = ZipUtils.safeTarget(dest, header.getFileName().replace('\\', '/'));
                if (header.isDirectory()) {
                    target.mkdirs();
                } else {
                    try (InputStream in = archive.getInputStream(header)) {
                        ZipUtils.write(in, target);
                    }
                }
            }
        }
    }
}
