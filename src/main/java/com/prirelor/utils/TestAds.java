/*
 * Holds a single shared string constant for other code to read.
 */
package com.prirelor.utils;

public class TestAds {

    /**
     * Static and final, so it is read without an instance and never reassigned.
     */
    public final static String ExistAds = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";

}
