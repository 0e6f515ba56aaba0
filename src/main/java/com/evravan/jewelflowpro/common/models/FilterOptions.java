/*
 * Holds filter choices: lists of category and city names plus entries, each with an id, title,
 * description, image address and price as text.
 */
package com.evravan.jewelflowpro.common.models;

import java.util.ArrayList;

public final class FilterOptions {
    public ArrayList<String> categories;
    public ArrayList<Entry> entries;
    public ArrayList<String> cities;

    public static final class Entry {
        public String id;
        public String title;
        public String description;
        public String imageUrl;
        public String price;
    }

    public FilterOptions() {
    }
}
