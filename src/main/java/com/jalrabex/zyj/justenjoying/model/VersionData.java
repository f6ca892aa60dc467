/*
 * Holds one epoch-millisecond value so it can be serialised together with VersionModel; toString
 * prints only that number, for logs.
 */
package com.jalrabex.zyj.justenjoying.model;

import java.io.Serializable;

/**
 * The creation date of a VersionModel, a serialised Java date of which only "time" (epoch
 * milliseconds) is kept. Serializable because VersionModel is.
 */
public class VersionData implements Serializable {

    private long time;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public String toString() {
        return "VersionData{" +
                "time=" + time +
                '}';
    }
}
