/*
 * Holds a result string and a list of reservation records, each a set of public fields written and
 * read directly, with no checks or behavior.
 */
package javabeans;

import java.util.List;

public class reservationBean {

    public String result;
    public List<DataBean> data;

    public static class DataBean {

        /**
         * Unset int fields read as 0, so a missing number and a real 0 look the same; String
         * fields read as null.
         */
        public int id;
        public String uuid;
        public int comid;
        public int subject_id;
        public int company_id;
        public String ref_id;
        public String phone;
        public String name;
        public String category;
        public String subject;
        public int num_reserve;
        public int num_arrived;
        public int num_leave;
        public String date_start;
        public String date_end;
        public int status;
        public String location;
        public int qrcode_issue_count;
        public String qrcode;
        public String qrcode_issue;
        public String v_name;
        public int v_comid;
        public String v_iintid;
        public String v_custid;
    }
}
