/*
 * Models one message record with thirty-one fields: ids, the from_ and to_ values, a read flag,
 * user and title text, file details such as MIME type, size and dimensions, a URL, and paging
 * counters. The constructor fills thirty of them, and next stays null until setNext is called.
 * Setters store values raw, while twelve string getters normalise on the way out, turning null or
 * empty into "", and getIs_read clamps values at zero. Three getters also turn the literal text
 * "null" into "", so what a getter returns can differ from what was stored.
 */
package com.wellatec.sqlite.entity;

import android.text.TextUtils;

public class pushMsgDescEntity {

    /**
     * A class-level constant, not a column value; the constructor and setters never touch it.
     */
    public static final String TABLE_EXPENSE = "push_msg_desc";
    /**
     * Returns the stored value as it is, so it can be null, unlike getCreate_date, which maps null
     * and empty to "".
     */
    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    private String datetime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    private int id;

    /**
     * The identifier getters from here through getTheid return the stored strings untouched,
     * including null and the literal text "null", so callers must check those cases themselves.
     */
    public String getIintid() {
        return iintid;
    }

    public void setIintid(String iintid) {
        this.iintid = iintid;
    }

    private String iintid;

    public String getCustid() {
        return custid;
    }

    public void setCustid(String custid) {
        this.custid = custid;
    }

    private String custid;

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    private String group_id;

    public String getFrom_identity() {
        return from_identity;
    }

    public void setFrom_identity(String from_identity) {
        this.from_identity = from_identity;
    }

    private String from_identity;

    public String getFrom_iintid() {
        return from_iintid;
    }

    public void setFrom_iintid(String from_iintid) {
        this.from_iintid = from_iintid;
    }

    private String from_iintid;

    public String getFrom_custid() {
        return from_custid;
    }

    public void setFrom_custid(String from_custid) {
        this.from_custid = from_custid;
    }

    private String from_custid;

    public String getTo_identity() {
        return to_identity;
    }

    public void setTo_identity(String to_identity) {
        this.to_identity = to_identity;
    }

    private String to_identity;

    public String getTheid() {
        return theid;
    }

    public void setTheid(String theid) {
        this.theid = theid;
    }

    private String theid;

    public int getIs_read() {
        // Zero and negative values both come back as 0: a stored -3 is returned as 0, while 2 is
        // returned as 2. The field itself still holds -3, because the setter and constructor store
        // the raw value.
        if (this.is_read<=0){
            return 0;
        }
        return is_read;
    }

    public void setIs_read(int is_read) {
        this.is_read = is_read;
    }

    private int is_read;

    public String getHid() {
        // Returns "" for null, for empty, or for the exact lowercase text "null", while "NULL" or
        // a single space pass through unchanged. The isEmpty check runs first, so a null value
        // never reaches the comparison.
        if (TextUtils.isEmpty(hid) || TextUtils.equals(hid, "null")) {
            return "";
        }
        return hid;
    }

    public void setHid(String hid) {
        this.hid = hid;
    }

    private String hid;

    public String getUsername() {
        // Follows the same rule as getHid, as does getTitle below: null, empty and "null" all come
        // back as "".
        if (TextUtils.isEmpty(username) || TextUtils.equals(username, "null")) {
            return "";
        }
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    private String username;

    public String getTitle() {
        if (TextUtils.isEmpty(title) || TextUtils.equals(title, "null")) {
            return "";
        }
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    private String title;

    public String getProfile() {
        // Here only null and empty map to "", and unlike getHid, the literal text "null" is
        // returned as it is. The getters for status, type, context, original_name, mime_type, url,
        // create_date and next use this same check.
        if (TextUtils.isEmpty(profile))
            return "";
        return profile;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    private String profile;

    public String getStatus() {
        if (TextUtils.isEmpty(status))
            return "";
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    private String status;

    public String getType() {
        if (TextUtils.isEmpty(type))
            return "";
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    private String type;

    public String getContext() {
        if (TextUtils.isEmpty(context))
            return "";
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    private String context;

    public String getOriginal_name() {
        if (TextUtils.isEmpty(original_name))
            return "";
        return original_name;
    }

    public void setOriginal_name(String original_name) {
        this.original_name = original_name;
    }

    private String original_name;

    public String getMime_type() {
        if (TextUtils.isEmpty(mime_type))
            return "";
        return mime_type;
    }

    public void setMime_type(String mime_type) {
        this.mime_type = mime_type;
    }

    private String mime_type;

    public int getWidth() {
        // Width, height and size are plain ints returned unchanged, so negative values are not
        // clamped the way is_read is.
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    private int width;

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    private int height;

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    private int size;

    public String getUrl() {
        if (TextUtils.isEmpty(url))
            return "";
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    private String url;

    public String getCreate_date() {
        if (TextUtils.isEmpty(create_date))
            return "";
        return create_date;
    }

    public void setCreate_date(String create_date) {
        this.create_date = create_date;
    }

    private String create_date;

    public int getTotal() {
        // The paging counters total, count, per_page, current_page and total_pages are each stored
        // and returned on their own, and the class does not relate them to each other.
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    private int total;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    private int count;

    public int getPer_page() {
        return per_page;
    }

    public void setPer_page(int per_page) {
        this.per_page = per_page;
    }

    private int per_page;

    public int getCurrent_page() {
        return current_page;
    }

    public void setCurrent_page(int current_page) {
        this.current_page = current_page;
    }

    private int current_page;

    public int getTotal_pages() {
        return total_pages;
    }

    public void setTotal_pages(int total_pages) {
        this.total_pages = total_pages;
    }

    private int total_pages;

    public String getNext() {
        // next is not a constructor parameter, so on a new instance it is null and this getter
        // returns "" until setNext stores a value.
        if (TextUtils.isEmpty(next))
            return "";
        return next;
    }

    public void setNext(String next) {
        this.next = next;
    }

    private String next;


    //在该构造函数里面把在里面的变量初始化
    public pushMsgDescEntity(
             String datetime
            , int id
            , String iintid
            , String custid
            , String group_id
            , String from_identity
            , String from_iintid
            , String from_custid
            , String to_identity
            , String theid
            , int is_read
            , String hid
            , String username
            , String title
            , String profile
            , String status
            , String type
            , String context
            , String original_name
            , String mime_type
            , int width
            , int height
            , int size
            , String url
            , String create_date
            , int total
            , int count
            , int per_page
            , int current_page
            , int total_pages
            ) {

        // Assigns all thirty parameters by position, and next is the only field not set here. The
        // parameters come in long runs of Strings and ints, so swapping two neighbours of the same
        // type compiles and silently stores values in the wrong fields. Raw values are kept,
        // including a negative is_read or the text "null", and are normalised only when read.
        this.datetime = datetime;
        this.id = id;
        this.iintid = iintid;
        this.custid = custid;
        this.group_id = group_id;
        this.from_identity = from_identity;
        this.from_iintid = from_iintid;
        this.from_custid = from_custid;
        this.to_identity = to_identity;
        this.theid = theid;
        this.is_read = is_read;
        this.hid = hid;
        this.username = username;
        this.title = title;
        this.profile = profile;
        this.status = status;
        this.type = type;
        this.context = context;
        this.original_name = original_name;
        this.mime_type = mime_type;
        this.width = width;
        this.height = height;
        this.size = size;
        this.url = url;
        this.create_date = create_date;
        this.total = total;
        this.count = count;
        this.per_page = per_page;
        this.current_page = current_page;
        this.total_pages = total_pages;
    }
}
