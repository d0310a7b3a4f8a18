/*
 * Immutable record of one indexed rom: its file name, absolute path, title without the extension,
 * and system folder name. toString supplies the row text that ArrayAdapter shows, such as "Zelda
 * (wii)".
 */
package com.pelreno.lemuroid.lib.library.db.entity;

import java.io.Serializable;

/**
 * A rom of the library: a file under roms/&lt;systemId&gt;/.
 */
public class Game implements Serializable {
    private final String fileName;
    private final String path;
    private final String title;
    private final String systemId;

    public Game(String fileName, String path, String title, String systemId) {
        this.fileName = fileName;
        this.path = path;
        this.title = title;
        this.systemId = systemId;
    }

    public String getFileName() {
        return fileName;
    }

    public String getPath() {
        return path;
    }

    public String getTitle() {
        return title;
    }

    public String getSystemId() {
        return systemId;
    }

    @Override
    public String toString() {
        return title + " (" + systemId + ")";
    }
}
