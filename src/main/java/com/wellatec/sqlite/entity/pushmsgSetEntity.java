/*
 * Holds one push-time setting as four strings (weekday, start time, end time, custid) plus an int
 * id that the caller sets separately through setId.
 */
package com.wellatec.sqlite.entity;

/**
 * Row of the pushmsgTime table. id is not set by the constructor and stays 0.
 */
public class pushmsgSetEntity {

    public static final String TABLE_EXPENSE = "pushmsgTime";

    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    private String weekday;

    public String getWeekday() {
        return weekday;
    }

    public void setWeekday(String weekday) {
        this.weekday = weekday;
    }

    /**
     * starttime and endtime are unparsed strings; nothing here checks their format or their order.
     */
    private String starttime;

    public String getStarttime() {
        return starttime;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    private String endtime;

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    private String custid;

    public String getCustid() {
        return custid;
    }

    public void setCustid(String custid) {
        this.custid = custid;
    }

    //在该构造函数里面把在里面的变量初始化
    public pushmsgSetEntity(String weekday, String starttime, String endtime, String custid) {
        // Assigns the arguments without checks, so null is kept as null.
        this.weekday = weekday;
        this.starttime = starttime;
        this.endtime = endtime;
        this.custid = custid;
    }
}
