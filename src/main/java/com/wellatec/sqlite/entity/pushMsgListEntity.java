/*
 * Holds one list record of sixteen values, including ids, a mode, member data with a member count,
 * boxed show and join flags, an icon, a badge number, and creation and deletion time strings. All
 * sixteen are set by the single constructor and then exposed through plain getters and setters
 * that store and return values unchanged. Unlike pushMsgDescEntity, no getter here replaces null
 * or empty text.
 */
package com.wellatec.sqlite.entity;

public class pushMsgListEntity {

    /**
     * A class constant shared by every instance; it is separate from the sixteen values each
     * record carries.
     */
    public static final String TABLE_EXPENSE = "push_msg_list";

//  datetime, id, iintid, group_id, hid, mode, group_members_data, group_members_count, is_show, is_join,icon, profile, badge, context, create_date, delete_time



    private String datetime;

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    private int id;

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    private String group_id;


    public String getIintid() {
        return iintid;
    }

    public void setIintid(String iintid) {
        this.iintid = iintid;
    }

    private String iintid;

    public String getHid() {
        return hid;
    }

    public void setHid(String hid) {
        this.hid = hid;
    }

    private String hid;


    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    private String mode;


    public String getGroup_members_data() {
        return group_members_data;
    }

    public void setGroup_members_data(String group_members_data) {
        this.group_members_data = group_members_data;
    }

    /**
     * group_members_data and group_members_count are independent, and setting one never updates
     * the other, so the caller must keep the count in step with the data.
     */
    private String group_members_data;

    public int getGroup_members_count() {
        return group_members_count;
    }

    public void setGroup_members_count(int group_members_count) {
        this.group_members_count = group_members_count;
    }

    private int group_members_count;



    /**
     * Returns the boxed value, which may be null, and assigning null to a primitive boolean throws
     * NullPointerException, so test for null first. The same holds for getIs_join.
     */
    public Boolean getIs_show() {
        return is_show;
    }

    public void setIs_show(Boolean is_show) {
        this.is_show = is_show;
    }

    private Boolean is_show;

    public Boolean getIs_join() {
        return is_join;
    }

    public void setIs_join(Boolean is_join) {
        this.is_join = is_join;
    }

    private Boolean is_join;


    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    private String icon;


    public String getProfile() {
        return profile;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    private String profile;



    /**
     * This is a primitive int returned as stored, with no lower bound, so a negative badge passes
     * through as it is.
     */
    public int getBadge() {
        return badge;
    }

    public void setBadge(int badge) {
        this.badge = badge;
    }

    private int badge;

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    private String context;

    public String getCreate_date() {
        return create_date;
    }

    public void setCreate_date(String create_date) {
        this.create_date = create_date;
    }

    private String create_date;

    /**
     * Returns null when no deletion time was given, since no getter in this class converts null to
     * empty text.
     */
    public String getDelete_time() {
        return delete_time;
    }

    public void setDelete_time(String delete_time) {
        this.delete_time = delete_time;
    }

    private String delete_time;

//在该构造函数里面把在里面的变量初始化
    public pushMsgListEntity(
                              String datetime
                            , int id
                            , String group_id
                            , String iintid
                            , String hid
                            , String mode
                            , String group_members_data
                            , int group_members_count
                            , Boolean is_show
                            , Boolean is_join
                            , String icon
                            , String profile
                            , int badge
                            , String context
                            , String create_date
                            , String delete_time
            ) {

        // The parameters come in the order datetime, id, group_id, iintid, which differs from the
        // column list noted above, where iintid comes before group_id. Both are Strings, so
        // swapping them compiles and stores each value in the other's field.
        this.datetime = datetime;
        this.id = id;
        this.group_id = group_id;
        this.iintid = iintid;
        this.hid = hid;
        this.mode = mode;
        this.group_members_data = group_members_data;
        this.group_members_count = group_members_count;
        this.is_show = is_show;
        this.is_join = is_join;
        this.icon = icon;
        this.profile = profile;
        this.badge = badge;
        this.context = context;
        this.create_date = create_date;
        this.delete_time = delete_time;
    }
}
