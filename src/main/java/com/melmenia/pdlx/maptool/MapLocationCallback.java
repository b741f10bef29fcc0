/*
 * Receives the outcome of one location request: a fix, or a failure message.
 */
package com.melmenia.pdlx.maptool;

import com.amap.api.location.AMapLocation;

public interface MapLocationCallback {

    void locationSuccess(AMapLocation location);

    void locationFail(String message);
}
