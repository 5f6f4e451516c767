package com.garlevan.android.tikapp.modules.advanced.models;

/**
 * A row of ListConfigDatabase: a list's path and the columns it shows.
 */
public class ListConfig {
    public String path;
    public String showfields;

    public ListConfig(String path, String showfields) {
        this.path = path;
        this.showfields = showfields;
    }
}
