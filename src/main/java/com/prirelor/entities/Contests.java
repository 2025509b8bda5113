/*
 * Holds one contest entry as strings: an image URL, event text, an exp_fg value, a closed date and
 * an id.
 */
package com.prirelor.entities;

public class Contests {
    private String id;
    private String event,imgurl,exp_fg,closed_date;

    /**
     * Arguments arrive image URL first and are stored under different names (evnt becomes event,
     * exp becomes exp_fg); id stays null until setId is called.
     */
    public Contests(String imgurl, String evnt, String exp, String closed){
        this.imgurl=imgurl;
        this.event=evnt;
        this.exp_fg=exp;
        this.closed_date=closed;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public String getExp_fg() {
        return exp_fg;
    }

    public void setExp_fg(String exp_fg) {
        this.exp_fg = exp_fg;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getClosed_date() {
        return closed_date;
    }

    public void setClosed_date(String closed_date) {
        this.closed_date = closed_date;
    }
}
