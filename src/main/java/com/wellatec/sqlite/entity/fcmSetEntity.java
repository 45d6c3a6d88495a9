/*
 * Holds one named feature with a boxed on/off flag. Both values are set through the constructor
 * and can be changed later with plain setters.
 */
package com.wellatec.sqlite.entity;

public class fcmSetEntity {

    public static final String TABLE_EXPENSE="fcm_push_set";

    private String feature_name;
    /**
     * This is a Boolean, so it can be null, and unboxing null into a primitive boolean throws
     * NullPointerException.
     */
    private Boolean open;

    public String getFeature_name() {
        return feature_name;
    }

    public void setFeature_name(String feature_name) {
        this.feature_name = feature_name;
    }

    public Boolean getOpen() {
        return open;
    }

    public void setOpen(Boolean open) {
        this.open = open;
    }

    public fcmSetEntity(String feature_name,Boolean open){
        this.feature_name=feature_name;
        this.open=open;
    }
}
