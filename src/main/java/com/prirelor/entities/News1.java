/*
 * Holds a title, description and image url, all three set at construction and each replaceable
 * through its setter.
 */
package com.prirelor.entities;

/**
 * A list row of a title, a description (for other apps, the package name) and an image url.
 */
public class News1 {

    private String title;
    private String description;
    private String imageUrl;

    /**
     * Arguments go title, description, image url, unlike News where the url follows the title;
     * both trailing arguments are strings, so a swap still compiles.
     */
    public News1(String title, String description, String imageUrl) {
        this.title = title;
        this.description = description;
        this.imageUrl = imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
