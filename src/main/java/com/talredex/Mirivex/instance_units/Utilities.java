/*
 * Holds two public static string keys, for a page position and an instance name.
 */
package com.talredex.Mirivex.instance_units;

public class Utilities {

    public static String KEY_PAGE_POSITION = "key_page_position";
    public static String KEY_INSTANCE_NAME = "key_instance_name";

}
