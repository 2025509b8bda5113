/*
 * Holds a title and image url given at construction and a description that stays null until
 * setDescription is called; each field can be replaced through its setter.
 */
package com.prirelor.entities;

/**
 * A stored favourite or video: title, image url and description.
 */
public class News {

    private String title;
    private String imageUrl;
    private String description;

    public News(String title, String imageUrl) {
        this.title = title;
        this.imageUrl = imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * Null unless setDescription was called.
     */
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
