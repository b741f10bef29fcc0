/*
 * Receives the one answer to a single Nammu permission request.
 */
package com.melmenia.aextreme.afinal.nammu;

public interface PermissionCallback {

    void permissionGranted();

    void permissionRefused();
}
