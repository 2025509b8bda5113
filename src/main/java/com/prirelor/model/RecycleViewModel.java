package com.prirelor.model;

/**
 * One row of the dashboard feed; type is its ctype (0 text, 1 image, 2 video).
 */
public class RecycleViewModel {

    public int type;
    public String text;
    public String url;
    public String id;
    public String folder;
    public String slink;

    public RecycleViewModel(int type, String text, String url, String id, String folder, String slink) {
        this.type = type;
        this.text = text;
        this.url = url;
        this.id = id;
        this.folder = folder;
        this.slink = slink;
    }
}
