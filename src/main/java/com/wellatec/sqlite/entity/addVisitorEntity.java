/*
 * Holds one visitor record in memory: a caller builds it through the constructor with now_id, the
 * contact and parking fields and up to five image strings, then reads or changes each field
 * through its getter and setter. The table name is published as the constant TABLE_EXPENSE, so
 * callers share one spelling of it. id is not a constructor parameter, so a freshly built object
 * carries 0 until setId is called.
 */
package com.wellatec.sqlite.entity;

/**
 * Row of the visitor_add_picture table. id is assigned by the database; rows are addressed by now_id.
 */
public class addVisitorEntity {

    /**
     * Static, so every caller reads the same string; changing it changes the table name that all
     * code using this constant addresses.
     */
    public static final String TABLE_EXPENSE = "visitor_add_picture";

    /**
     * Primitive int, so an unset id reads as 0 rather than null.
     */
    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    private int now_id;

    public int getNow_id() {
        return now_id;
    }

    public void setNow_id(int now_id) {
        this.now_id = now_id;
    }

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    private String cellphone;

    public String getCellphone() {
        return cellphone;
    }

    public void setCellphone(String cellphone) {
        this.cellphone = cellphone;
    }

    private String parkType;

    public String getParkType() {
        return parkType;
    }

    public void setParkType(String parkType) {
        this.parkType = parkType;
    }

    private String carColor;

    public String getCarColor() {
        return carColor;
    }

    public void setCarColor(String carColor) {
        this.carColor = carColor;
    }

    private String parkid;

    public String getParkid() {
        return parkid;
    }

    public void setParkid(String parkid) {
        this.parkid = parkid;
    }

    private String carLabel;

    public String getCarLabel() {
        return carLabel;
    }

    public void setCarLabel(String carLabel) {
        this.carLabel = carLabel;
    }

    private String carId;

    public String getCarId() {
        return carId;
    }

    public void setCarId(String carId) {
        this.carId = carId;
    }

    /**
     * The five image slots are independent strings; the class puts no order or non-null rule on
     * them, so any slot holds null when the caller passed null.
     */
    private String image1;

    public String getImage1() {
        return image1;
    }

    public void setImage1(String image1) {
        this.image1 = image1;
    }

    private String image2;

    public String getImage2() {
        return image2;
    }

    public void setImage2(String image2) {
        this.image2 = image2;
    }

    private String image3;

    public String getImage3() {
        return image3;
    }

    public void setImage3(String image3) {
        this.image3 = image3;
    }

    private String image4;

    public String getImage4() {
        return image4;
    }

    public void setImage4(String image4) {
        this.image4 = image4;
    }

    private String image5;

    public String getImage5() {
        return image5;
    }

    public void setImage5(String image5) {
        this.image5 = image5;
    }

    //在该构造函数里面把在里面的变量初始化
    public addVisitorEntity(int now_id, String name, String cellphone, String parkType, String carColor, String parkid, String carLabel, String carId, String image1, String image2, String image3, String image4, String image5) {
        // Every field except id is copied straight from its parameter with no check, so null
        // strings are stored as null and the getters later return them unchanged.
        this.now_id = now_id;
        this.name = name;
        this.cellphone = cellphone;
        this.parkType = parkType;
        this.carColor = carColor;
        this.parkid = parkid;
        this.carLabel = carLabel;
        this.carId = carId;
        this.image1 = image1;
        this.image2 = image2;
        this.image3 = image3;
        this.image4 = image4;
        this.image5 = image5;
    }
}
