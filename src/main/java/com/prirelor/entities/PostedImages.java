/*
 * Holds one post's fields, all as strings, set together by the constructor and each replaceable
 * through its own setter. Nothing here parses them, so the like count and creation date stay
 * exactly the text that was passed in.
 */
package com.prirelor.entities;

/**
 * One contest post.
 */
public class PostedImages {

    /**
     * Kept as text, unlike the int id of Album.
     */
    private String id;
    private String category_name;
    private String like_count;
    /**
     * Stored as given, with no format checked.
     */
    private String create_date;
    private String img_url;
    private String uname;
    private String user_pic;

    /**
     * Seven string arguments in the order id, category_name, like_count, create_date, img_url,
     * uname, user_pic; the compiler cannot catch two of them swapped.
     */
    public PostedImages(String id, String category_name, String like_count, String create_date, String img_url, String uname, String user_pic) {
        this.id = id;
        this.category_name = category_name;
        this.like_count = like_count;
        this.create_date = create_date;
        this.img_url = img_url;
        this.uname = uname;
        this.user_pic = user_pic;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public String getLike_count() {
        return like_count;
    }

    public void setLike_count(String like_count) {
        this.like_count = like_count;
    }

    public String getCreate_date() {
        return create_date;
    }

    public void setCreate_date(String create_date) {
        this.create_date = create_date;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getUser_pic() {
        return user_pic;
    }

    public void setUser_pic(String user_pic) {
        this.user_pic = user_pic;
    }
}
