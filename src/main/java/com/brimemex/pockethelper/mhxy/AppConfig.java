package com.brimemex.pockethelper.mhxy;

/**
 * Fixed settings of the app's screens.
 */
public class AppConfig {

    /**
     * The tab titles of a hero's page, in the order of its pages: details, fly materials, matches.
     */
    public static final String[] HERO_CONTENT_TITLE = {"资料", "飞升材料", "搭配"};
}
