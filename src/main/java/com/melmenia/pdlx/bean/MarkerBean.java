/*
 * Immutable map marker with an int id, a latitude and a longitude as doubles, and an image string.
 * The constructor takes lat before lng, so swapping the two arguments silently misplaces the
 * marker.
 */
package com.melmenia.pdlx.bean;

public class MarkerBean {
    private int id;
    private double lat;
    private double lng;
    private String img;

    public MarkerBean(int id, double lat, double lng, String img) {
        this.id = id;
        this.lat = lat;
        this.lng = lng;
        this.img = img;
    }

    public int getId() {
        return id;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public String getImg() {
        return img;
    }
}
