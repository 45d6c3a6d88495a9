/*
 * Carries one announcement record for the push_msg_announce table. The constructor fills every
 * column except id, which is set afterward with setId, and each field has a getter and a setter
 * that store values without checks. id and group_id are primitive ints, while status is the one
 * boxed Integer field.
 */
package com.wellatec.sqlite.entity;

/**
 * Row of the push_msg_announce table. id is assigned by the database; status may be null.
 */
public class pushMsgAnnounceEntity {

    public static final String TABLE_EXPENSE = "push_msg_announce";

    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    private int group_id;

    public int getGroup_id() {
        return group_id;
    }

    public void setGroup_id(int group_id) {
        this.group_id = group_id;
    }

    private String annTitle;

    public String getAnnTitle() {
        return annTitle;
    }

    public void setAnnTitle(String annTitle) {
        this.annTitle = annTitle;
    }

    private String annContext;

    public String getAnnContext() {
        return annContext;
    }

    public void setAnnContext(String annContext) {
        this.annContext = annContext;
    }

    private String hid;

    public String getHid() {
        return hid;
    }

    public void setHid(String hid) {
        this.hid = hid;
    }

    private String cmc_title;

    public String getCmc_title() {
        return cmc_title;
    }

    public void setCmc_title(String cmc_title) {
        this.cmc_title = cmc_title;
    }

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    private String custid;

    public String getCustid() {
        return custid;
    }

    public void setCustid(String custid) {
        this.custid = custid;
    }

    /**
     * startTime and endTime are kept as plain strings; the class does not parse them or check that
     * one comes before the other.
     */
    private String startTime;

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    private String endTime;

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    /**
     * Boxed, so a missing value survives as null; unboxing a null status into an int throws
     * NullPointerException.
     */
    private Integer status;

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    //在该构造函数里面把在里面的变量初始化
    public pushMsgAnnounceEntity(int group_id, String annTitle, String annContext, String hid, String cmc_title, String name, String custid, String startTime, String endTime, Integer status) {
        // Each argument is assigned as given, and status keeps null if null is passed.
        this.group_id = group_id;
        this.annTitle = annTitle;
        this.annContext = annContext;
        this.hid = hid;
        this.cmc_title = cmc_title;
        this.name = name;
        this.custid = custid;
        this.startTime = startTime;
        this.endTime = endTime;
        this.status = status;
    }
}
