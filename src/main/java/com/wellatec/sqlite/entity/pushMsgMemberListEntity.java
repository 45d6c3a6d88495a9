/*
 * Holds one member record of eleven values: two int ids, eight text values and a deletion time.
 * The single constructor stores every argument as given. On the way out, the eight text getters
 * from getIdentity to getItems return "" for null or empty values, while getDeleted_at returns its
 * value raw, possibly null. The setters do no checking.
 */
package com.wellatec.sqlite.entity;

import android.text.TextUtils;

public class pushMsgMemberListEntity {

    public static final String TABLE_EXPENSE = "push_msg_mem_list";


    public int getGroup_member_id() {
        return group_member_id;
    }

    public void setGroup_member_id(int group_member_id) {
        this.group_member_id = group_member_id;
    }

    private int group_member_id;

    /**
     * group_id is an int here, whereas pushMsgListEntity and pushMsgDescEntity keep group_id as a
     * String. Moving a value between them therefore needs a conversion such as Integer.parseInt,
     * which throws NumberFormatException on non-numeric text.
     */
    public int getGroup_id() {
        return group_id;
    }

    public void setGroup_id(int group_id) {
        this.group_id = group_id;
    }

    private int group_id;


    public String getIdentity() {
        // TextUtils.isEmpty treats null and "" alike, so both come back as "". The literal text
        // "null" is not filtered and is returned as it is.
        if (TextUtils.isEmpty(identity))
            return "";
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    private String identity;

    public String getIintid() {
        if (TextUtils.isEmpty(iintid))
            return "";
        return iintid;
    }

    public void setIintid(String iintid) {
        this.iintid = iintid;
    }

    private String iintid;

    public String getHid() {
        if (TextUtils.isEmpty(hid))
            return "";
        return hid;
    }

    public void setHid(String hid) {
        this.hid = hid;
    }

    private String hid;

    public String getCustid() {
        if (TextUtils.isEmpty(custid))
            return "";
        return custid;
    }

    public void setCustid(String custid) {
        this.custid = custid;
    }

    private String custid;


    public String getTitle() {
        if (TextUtils.isEmpty(title))
            return "";
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    private String title;

    public String getUsername() {
        if (TextUtils.isEmpty(username))
            return "";
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    private String username;


    public String getProfile() {
        if (TextUtils.isEmpty(profile))
            return "";
        return profile;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    private String profile;



    /**
     * items is kept as one unparsed string, and a null or empty value is reported as "".
     */
    public String getItems() {
        if (TextUtils.isEmpty(items))
            return "";
        return items;
    }

    public void setItems(String items) {
        this.items = items;
    }

    private String items;

    public String getDeleted_at() {
        // This is the only text getter here with no empty-string fallback, so callers may receive
        // null.
        return deleted_at;
    }

    public void setDeleted_at(String deleted_at) {
        this.deleted_at = deleted_at;
    }

    private String deleted_at;

//在该构造函数里面把在里面的变量初始化
    public pushMsgMemberListEntity(
                            int group_member_id
                            , int group_id
                            , String identity
                            , String iintid
                            , String hid
                            , String custid
                            , String title
                            , String username
                            , String profile
                            , String items
                            , String deleted_at
            ) {

        // Stores all eleven arguments unchanged, in parameter order. The nine Strings sit side by
        // side, so a swapped pair compiles and lands in the wrong fields.
        this.group_member_id = group_member_id;
        this.group_id = group_id;
        this.identity = identity;
        this.iintid = iintid;
        this.hid = hid;
        this.custid = custid;
        this.title = title;
        this.username = username;
        this.profile = profile;
        this.items = items;
        this.deleted_at = deleted_at;
    }
}
