/*
 * Read-only holder: its fields are private, with getters and no setters or constructor, so values
 * arrive only through reflection-based parsing, and any field missing from the input stays null.
 */
package javabeans;

import java.util.List;

/**
 * Answer of com_info/v1/communities: the community's calendar events, each with the dates it shows on.
 */
public class calendar_comm {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String webid;
        private String type;
        private String datetime;
        private String file;
        private String f_type;
        private String title;
        private String desc;
        /**
         * disdates is an array rather than a list, and getDisdates returns that same array, so
         * changes made by a caller show up in this object.
         */
        private String[] disdates;

        public String getWebid() {
            return webid;
        }

        public String getType() {
            return type;
        }

        public String getDatetime() {
            return datetime;
        }

        public String getFile() {
            return file;
        }

        public String getF_type() {
            return f_type;
        }

        public String getTitle() {
            return title;
        }

        public String getDesc() {
            return desc;
        }

        public String[] getDisdates() {
            return disdates;
        }
    }
}
