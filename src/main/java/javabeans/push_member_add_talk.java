/*
 * Nested read-only holder: result, then a list of DataBean groups, each holding group_members,
 * whose data list carries MemberBean names.
 */
package javabeans;

import java.util.List;

/**
 * device-groups 建立群組的回傳
 */
public class push_member_add_talk {

    private String result;
    private List<DataBean> data;

    public String getResult() {
        return result;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /**
         * group_id is a String here, while push_msg_list declares a field of the same name as an
         * int.
         */
        private String group_id;
        private String mode;
        private String icon;
        private GroupMembersBean group_members;

        public String getGroup_id() {
            return group_id;
        }

        public String getMode() {
            return mode;
        }

        public String getIcon() {
            return icon;
        }

        public GroupMembersBean getGroup_members() {
            return group_members;
        }
    }

    public static class GroupMembersBean {
        private List<MemberBean> data;

        public List<MemberBean> getData() {
            return data;
        }
    }

    /**
     * MemberBean here has only name; push_msg_list has its own separate MemberBean class, which
     * also has total.
     */
    public static class MemberBean {
        private String name;

        public String getName() {
            return name;
        }
    }
}
