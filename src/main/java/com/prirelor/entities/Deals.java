/*
 * Carries one deal as seven public strings that the constructor fills in its parameter order.
 */
package com.prirelor.entities;

public class Deals {
    public String Image_Url;
    public String Deal_Url;
    public String Posted;
    public String Old_Price;
    public String New_Price;
    public String Store_Name;
    public String Deal_Title;

    /**
     * Old price comes before new price and the title is last, so swapped arguments fill the wrong
     * fields.
     */
    public Deals(String image_Url, String deal_Url, String posted, String old_Price, String new_Price, String store_Name, String deal_Title) {
        Image_Url = image_Url;
        Deal_Url = deal_Url;
        Posted = posted;
        Old_Price = old_Price;
        New_Price = new_Price;
        Store_Name = store_Name;
        Deal_Title = deal_Title;
    }
}
