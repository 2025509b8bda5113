package com.prirelor.model;

/**
 * One quote image of the quotes feed. The field names are the feed's keys, which Gson reads.
 */
public class HomeModel {

    private String title;
    private String imgurl;
    private String cid;
    private String id;
    private String lcount;
    private String wcount;

    public HomeModel(String title, String imgurl, String cid, String id, String lcount, String wcount) {
        this.title = title;
        this.imgurl = imgurl;
        this.cid = cid;
        this.id = id;
        this.lcount = lcount;
        this.wcount = wcount;
    }

    public String getTitle() {
        return title;
    }

    public String getImgurl() {
        return imgurl;
    }

    public String getCid() {
        return cid;
    }

    public String getId() {
        return id;
    }

    public String getLcount() {
        return lcount;
    }

    public String getWcount() {
        return wcount;
    }
}
