/*
 * Carries one record of ten values: three string keys, an int count, six image strings and a
 * recognition string. Every value comes in through the ten-argument constructor, which is the only
 * constructor, so an instance cannot be built empty. Each field then has a plain getter and setter
 * that store and return it unchanged, with no checks or conversion.
 */
package com.wellatec.sqlite.entity;

public class personalImageEntity {
    /**
     * This is static and final, so one fixed string is shared by every instance and cannot be
     * reassigned; it is not one of the per-record values.
     */
    public static final String TABLE_EXPENSE = "person_image";

    private String hid;
    public String getHid() {
        return hid;
    }

    public void setHid(String hid) {
        this.hid = hid;
    }

    private String iintid;
    public String getIintid() {
        return iintid;
    }

    public void setIintid(String iintid) {
        this.iintid = iintid;
    }

    private String comid;
    public String getComid() {
        return comid;
    }

    public void setComid(String comid) {
        this.comid = comid;
    }

    /**
     * This is a primitive int, so unlike the string fields around it, it can never be null.
     */
    private int inner_count;
    public int getInner_count() {
        return inner_count;
    }

    public void setInner_count(int inner_count) {
        this.inner_count = inner_count;
    }

    private String company_image_white;
    public String getCompany_image_white() {
        return company_image_white;
    }

    public void setCompany_image_white(String company_image_white) {
        this.company_image_white = company_image_white;
    }

    private String company_image_inner;
    public String getCompany_image_inner() {
        return company_image_inner;
    }

    public void setCompany_image_inner(String company_image_inner) {
        this.company_image_inner = company_image_inner;
    }

    private String company_image_startup;
    public String getCompany_image_startup() {
        return company_image_startup;
    }

    public void setCompany_image_startup(String company_image_startup) {
        this.company_image_startup = company_image_startup;
    }

    /**
     * building_image_inners and origin_building_image_inners are separate strings, and no setter
     * copies one into the other, so each must be set on its own.
     */
    private String building_image_inners;
    public String getBuilding_image_inners() {
        return building_image_inners;
    }

    public void setBuilding_image_inners(String building_image_inners) {
        this.building_image_inners = building_image_inners;
    }

    private String origin_building_image_inners;
    public String getOrigin_building_image_inners() {
        return origin_building_image_inners;
    }

    public void setOrigin_building_image_inners(String origin_building_image_inners) {
        this.origin_building_image_inners = origin_building_image_inners;
    }

    private String recognition;
    public String getRecognition() {
        return recognition;
    }

    public void setRecognition(String recognition) {
        this.recognition = recognition;
    }

    //在该构造函数里面把在里面的变量初始化
    public personalImageEntity(String hid
            , String iintid
            , String comid
            , int inner_count
            , String company_image_white
            , String company_image_inner
            , String company_image_startup
            , String building_image_inners
            , String origin_building_image_inners
            , String  recognition
                    ) {
        // Copies the arguments in declaration order. Nine of the ten are Strings, so two swapped
        // String arguments compile without error and land in each other's fields. Null arguments
        // are stored as they are.
        this.hid = hid;
        this.iintid = iintid;
        this.comid = comid;
        this.inner_count = inner_count;
        this.company_image_white = company_image_white;
        this.company_image_inner = company_image_inner;
        this.company_image_startup = company_image_startup;
        this.building_image_inners = building_image_inners;
        this.origin_building_image_inners = origin_building_image_inners;
        this.recognition = recognition;

    }

}
