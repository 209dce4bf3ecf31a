/*
 * String keys for the five menu categories, used where code compares or sends a category type.
 */
package com.welrolio.kaka.utils;

public class MenuType {

    public static final String TYPE_FOOD = "food";
    public static final String TYPE_TRAVEL = "travel";
    public static final String TYPE_BUILD = "building";
    public static final String TYPE_HOTEL = "hotel";
    public static final String TYPE_CLOTH = "clothes";
}
