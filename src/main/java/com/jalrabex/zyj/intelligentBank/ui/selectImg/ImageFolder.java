/*
 * Plain holder for one image folder, filled through its setters; setDir is the only setter with a
 * side effect, since it also derives the name from the path.
 */
package com.jalrabex.zyj.intelligentBank.ui.selectImg;

/**
 * A folder of local images: its path, its name, the image shown as its cover and how many images
 * it holds.
 */
public class ImageFolder {

    private String dir;
    private String name;
    private String firstImagePath;
    private int count;

    public String getDir() {
        return dir;
    }

    /**
     * Also sets the name to the last part of the path, e.g. "/sdcard/DCIM/Camera" gives "Camera".
     */
    public void setDir(String dir) {
        this.dir = dir;
        // lastIndexOf gives -1 when there is no '/', so the whole string becomes the name. A
        // trailing '/' gives an empty name, and a null dir throws.
        this.name = dir.substring(dir.lastIndexOf('/') + 1);
    }

    public String getName() {
        return name;
    }

    public String getFirstImagePath() {
        return firstImagePath;
    }

    public void setFirstImagePath(String firstImagePath) {
        this.firstImagePath = firstImagePath;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
