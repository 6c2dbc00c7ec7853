// Stand-in for an AMap marker: keeps its title, place and z-index.
package com.amap.api.maps.model;

public class Marker {
    private String title;
    private int x;
    private int y;
    private float zIndex;
    private boolean infoWindowShown;

    /**
     * Ignores the options' icon and position, which an AMap marker is drawn with.
     */
    public Marker(MarkerOptions options) {
        title = options.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setPositionByPixels(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
    }

    public void showInfoWindow() {
        infoWindowShown = true;
    }

    public void hideInfoWindow() {
        infoWindowShown = false;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    public void destroy() {
        infoWindowShown = false;
    }
}
