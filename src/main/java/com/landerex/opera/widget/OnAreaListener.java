package com.landerex.opera.widget;

/**
 * What AddressDialog reports when a province (type 0) or a city (type 1) is chosen: its area id.
 */
public interface OnAreaListener {

    void change(String areaId, int type);
}
