package com.evravan.jewelflowpro.common.models;

/** One status tab of the order list: id, title, and file holding the is_selected flag. */
public class OrderImage {
    public String id;
    public String title;
    public String file;
}
