/*
 * Holds a name, id and thumbnail fixed at construction, while the like and dislike counts start
 * null and are filled in later through their setters, kept as the text given.
 */
package com.prirelor.entities;

/**
 * A gallery category or image: name, id, thumbnail url and its like and dislike counts.
 */
public class Album {

    private String name;
    private int id;
    private String thumbnail;
    /**
     * Null until setLikeCount is called; nothing here parses it as a number.
     */
    private String likeCount;
    private String disLikeCount;

    public Album(String name, int id, String thumbnail) {
        this.name = name;
        this.id = id;
        this.thumbnail = thumbnail;
    }

    public String getName() {
        return name;
    }

    /**
     * The id has no setter, so it stays what the constructor got.
     */
    public int getID() {
        return id;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(String likeCount) {
        this.likeCount = likeCount;
    }

    public String getDisLikeCount() {
        return disLikeCount;
    }

    public void setDisLikeCount(String disLikeCount) {
        this.disLikeCount = disLikeCount;
    }
}
