/*
 * Groups a folder, a title and a type string in public fields.
 */
package com.prirelor.entities;

public class Services {

    public String folder, title, type;

    public Services(String folder, String title, String type){
        this.folder=folder;
        this.title=title;
        this.type=type;
    }
}
