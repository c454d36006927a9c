package com.zenvatro.alifunction.model;

/**
 * A video solution shown on the main screen: its title and icon.
 */
public class SvideoItem {

    private String title;
    private int iconRes;

    public SvideoItem(String title, int iconRes) {
        this.title = title;
        this.iconRes = iconRes;
    }
}
