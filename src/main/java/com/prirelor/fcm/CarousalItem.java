/*
 * Carries five strings, four set by the constructor and pkgname only through its setter, and
 * flattens them into a Parcel and back. writeToParcel and the Parcel constructor must handle the
 * fields in the same order, id, title, type, imgurl, pkgname, because a Parcel stores values by
 * position, not by name.
 */
package com.prirelor.fcm;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One entry of a carousel notification. It travels inside the click broadcast, hence Parcelable.
 */
public class CarousalItem implements Parcelable {

    /**
     * pkgname stays null unless setPkgname is called; a null string comes back from the parcel as
     * null.
     */
    private String id, title, type, imgurl, pkgname;

    public CarousalItem(String id, String title, String type, String imgurl) {
        this.id = id;
        this.title = title;
        this.type = type;
        this.imgurl = imgurl;
    }

    protected CarousalItem(Parcel in) {
        id = in.readString();
        title = in.readString();
        type = in.readString();
        imgurl = in.readString();
        pkgname = in.readString();
    }

    /**
     * The platform calls this to rebuild items from a parcel, such as when a broadcast's extras
     * are read.
     */
    public static final Creator<CarousalItem> CREATOR = new Creator<CarousalItem>() {
        @Override
        public CarousalItem createFromParcel(Parcel in) {
            return new CarousalItem(in);
        }

        @Override
        public CarousalItem[] newArray(int size) {
            return new CarousalItem[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are held, so no special contents flag is needed.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(type);
        dest.writeString(imgurl);
        dest.writeString(pkgname);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getPkgname() {
        return pkgname;
    }

    public void setPkgname(String pkgname) {
        this.pkgname = pkgname;
    }
}
