/*
 * Read-only holder for a chat group list: result and datetime strings plus a list of DataBean
 * entries, each describing one group with its member list, flags, badge count and context text.
 * The nested classes mirror the JSON nesting, and each field defaults to null, 0 or false when
 * absent.
 */
package javabeans;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * device-list-chats/group 的回傳
 */
public class push_msg_list {

    private String result;
    private String datetime;
    private List<DataBean> data;

    public String getResult() {
        return result;
    }

    public String getDatetime() {
        return datetime;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private int group_id;
        private String mode;
        private GroupMembersBean group_members;
        /**
         * Primitive booleans, so an absent is_show or is_join reads as false.
         */
        private boolean is_show;
        private boolean is_join;
        private String icon;
        /**
         * Gson fills this field from the JSON key "profile", so renaming the Java field or
         * getPofile does not change which key is read.
         */
        @SerializedName("profile")
        private String pofile;
        private int badge;
        private String context;
        private String create_date;

        public int getId() {
            return id;
        }

        public int getGroup_id() {
            return group_id;
        }

        public String getMode() {
            return mode;
        }

        public GroupMembersBean getGroup_members() {
            return group_members;
        }

        public boolean isIs_show() {
            return is_show;
        }

        public boolean isIs_join() {
            return is_join;
        }

        public String getIcon() {
            return icon;
        }

        public String getPofile() {
            return pofile;
        }

        public int getBadge() {
            return badge;
        }

        public String getContext() {
            return context;
        }

        public String getCreate_date() {
            return create_date;
        }
    }

    public static class GroupMembersBean {
        private List<MemberBean> data;

        public List<MemberBean> getData() {
            return data;
        }
    }

    public static class MemberBean {
        private String name;
        /**
         * total is a primitive int per member and reads as 0 when absent.
         */
        private int total;

        public String getName() {
            return name;
        }

        public int getTotal() {
            return total;
        }
    }
}
