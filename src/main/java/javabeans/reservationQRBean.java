/*
 * Holds a result string and a list of public-field records like reservationBean's, without phone,
 * name, subject or location but with guest_qrcode_valid_time; no behavior.
 */
package javabeans;

import java.util.List;

public class reservationQRBean {

    public String result;
    public List<DataBean> data;

    public static class DataBean {

        /**
         * Unset int fields stay 0, so absence can't be told from a real 0.
         */
        public int id;
        public String uuid;
        public int comid;
        public int subject_id;
        public int company_id;
        public String ref_id;
        public String category;
        public int num_reserve;
        public int num_arrived;
        public int num_leave;
        public String date_start;
        public String date_end;
        public int status;
        public int qrcode_issue_count;
        public String qrcode;
        public String qrcode_issue;
        public int v_comid;
        public String v_iintid;
        public String v_custid;
        public String guest_qrcode_valid_time;
        public String v_name;
    }
}
