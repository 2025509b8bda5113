/*
 * Holds a store's image URL, its store URL and its type as public strings set by the constructor.
 */
package com.prirelor.entities;

public class Stores {

    public String Image_Url;

    public String Store_Url;

    public String Store_Type;

    public Stores(String image_Url, String store_Url, String store_Type) {
        Image_Url = image_Url;
        Store_Url = store_Url;
        Store_Type = store_Type;
    }
}
