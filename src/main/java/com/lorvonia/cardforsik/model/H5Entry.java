/*
 * Holds a tile's name, icon and url. Only url has a getter, so name and icon can be set but cannot
 * be read back through this class.
 */
package com.lorvonia.cardforsik.model;

/**
 * One H5 page tile of the home screen: its name, icon and the url it opens.
 */
public class H5Entry {

    private String name;
    private String icon;
    private String url;

    public void setName(String name) {
        this.name = name;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
