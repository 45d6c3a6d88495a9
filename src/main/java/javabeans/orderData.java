/*
 * Holds a result string and a list of order records, each a group of public fields with no
 * behavior.
 */
package javabeans;

import java.io.Serializable;
import java.util.List;

public class orderData {

    public String result;
    public List<Data> data;

    /**
     * Only Data is Serializable; its Integer fields can be null, unlike int.
     */
    public static class Data implements Serializable {

        public String person_order_id;
        public String person_id;
        public Integer company_id;
        public Integer device_type;
        public String device_type_name;
        public Integer comid;
        public String device_id;
        public String bluetooth_uid;
        public String device_number;
        public String device_name;
        public String start_date;
        public String end_date;
        public String created_at;
        public String updated_at;
    }
}
