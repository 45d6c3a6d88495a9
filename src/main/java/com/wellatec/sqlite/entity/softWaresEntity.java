/*
 * Holds one record of eight values: an int id and seven strings. The seven-argument constructor
 * sets every field except id, which stays 0 until setId is called. All getters and setters pass
 * values through unchanged.
 */
package com.wellatec.sqlite.entity;

public class softWaresEntity {
    public static final String TABLE_EXPENSE = "softwares";
//        ID	comid	iintid	softwares_name	softwares_code	softwares_type	function_name	action

    public int getId() {
        // id is not a constructor parameter, so a freshly built instance reports 0 here, even
        // though the column list above starts with ID.
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    private int id;

    public String getComid() {
        return comid;
    }

    public void setComid(String comid) {
        this.comid = comid;
    }

    private String comid;

    public String getIintid() {
        return iintid;
    }

    public void setIintid(String iintid) {
        this.iintid = iintid;
    }
    private String iintid;

    public String getSoftwares_name() {
        return softwares_name;
    }

    public void setSoftwares_name(String softwares_name) {
        this.softwares_name = softwares_name;
    }
    private String softwares_name;

    public String getSoftwares_code() {
        return softwares_code;
    }

    public void setSoftwares_code(String softwares_code) {
        this.softwares_code = softwares_code;
    }
    private String softwares_code;

    public String getSoftwares_type() {
        return softwares_type;
    }

    public void setSoftwares_type(String softwares_type) {
        this.softwares_type = softwares_type;
    }
    private String softwares_type;

    public String getFunction_name() {
        return function_name;
    }

    public void setFunction_name(String function_name) {
        this.function_name = function_name;
    }
    private String function_name;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }
    private String action;

//在该构造函数里面把在里面的变量初始化
    public softWaresEntity(String comid, String iintid, String softwares_name, String softwares_code
            , String softwares_type, String function_name, String action) {
        // The seven parameters are all Strings, so their order must exactly match comid, iintid,
        // softwares_name, softwares_code, softwares_type, function_name, action. A swapped pair
        // compiles and stores values in the wrong fields. Null arguments are kept as null.
        this.comid = comid;
        this.iintid = iintid;
        this.softwares_name = softwares_name;
        this.softwares_code = softwares_code;
        this.softwares_type = softwares_type;

        this.function_name = function_name;
        this.action=action;
    }
}
