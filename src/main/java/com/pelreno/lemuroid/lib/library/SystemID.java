/*
 * Names the supported systems; each dbname is compared with a Game's systemId, which is a roms/
 * subfolder name.
 */
package com.pelreno.lemuroid.lib.library;

public enum SystemID {
    DOS("dos"),
    MAME("mame"),
    FBNEO("fbneo"),
    WII("wii"),
    PSX("psx"),
    PS2("ps2"),
    PSP("psp");

    private final String dbname;

    SystemID(String dbname) {
        this.dbname = dbname;
    }

    public String getDbname() {
        return dbname;
    }
}
