/*
 * A DistrictBean subtype with no members of its own; only its class sets it apart.
 */
package com.melmenia.pdlx.view.pickview.bean;

public class DistrictBeanCity extends DistrictBean {

    public DistrictBeanCity() {
    }

    public DistrictBeanCity(int id, String name) {
        super(id, name);
    }
}
