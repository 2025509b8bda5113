/*
 * Pairs a title with its video_id, both set by the constructor and replaceable through setters.
 */
package com.prirelor.entities;

/**
 * One video of a channel category.
 */
public class VideosCategory {

    private String title;
    private String video_id;

    /**
     * Title first, then video_id; both are strings, so a swap still compiles.
     */
    public VideosCategory(String title, String video_id) {
        this.title = title;
        this.video_id = video_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getVideo_id() {
        return video_id;
    }

    public void setVideo_id(String video_id) {
        this.video_id = video_id;
    }
}
