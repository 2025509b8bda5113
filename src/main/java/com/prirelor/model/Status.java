package com.prirelor.model;

import java.io.File;

/**
 * One file of the WhatsApp status folder.
 */
public class Status {

    private final File file;
    private final boolean isVideo;

    public Status(File file, boolean isVideo) {
        this.file = file;
        this.isVideo = isVideo;
    }

    public File getFile() {
        return file;
    }

    public boolean isVideo() {
        return isVideo;
    }
}
