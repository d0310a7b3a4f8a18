package org.cyrovan.downloader.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * One catalogue page: its entries and the number of pages in all.
 */
public class RomVipResponse {
    private int all;
    private List<RomVipData> data = new ArrayList<>();

    public int getAll() {
        return all;
    }

    public List<RomVipData> getData() {
        if (data == null) {
            data = new ArrayList<>();
        }
        return data;
    }
}
