/*
 * Read-only list holder: data is a list of DataBean items, and each item is a set of string fields
 * with getters only and no setters, so nothing here changes them after parsing.
 */
package javabeans;

import java.util.List;

/**
 * latest-news 的回傳
 */
public class newsBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Every item field is a String, including release_date, which is not parsed here.
         */
        private String uuid;
        private String category_name;
        private String title;
        private String release_date;
        private String hash_name;
        private String detail_link;
        private String file_name;

        public String getUuid() {
            return uuid;
        }

        public String getCategory_name() {
            return category_name;
        }

        public String getTitle() {
            return title;
        }

        public String getRelease_date() {
            return release_date;
        }

        public String getHash_name() {
            return hash_name;
        }

        public String getDetail_link() {
            return detail_link;
        }

        public String getFile_name() {
            return file_name;
        }
    }
}
