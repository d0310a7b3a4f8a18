/*
 * One entry of a catalogue page, held in RomVipResponse's data list: a display name, an image
 * reference and a file name. The getters and setters check nothing.
 */
package org.cyrovan.downloader.bean;

public class RomVipData {
    private String name;
    private String image;
    private String fileName;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
