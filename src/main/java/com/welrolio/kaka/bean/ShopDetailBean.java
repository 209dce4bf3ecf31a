/*
 * Declares a class with no members and no explicit superclass.
 */
package com.welrolio.kaka.bean;

public class ShopDetailBean {

}
