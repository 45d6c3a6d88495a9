/*
 * Reply model for the missions of one work item: a result string and a list of ListBean records.
 * Unlike the other beans, ListBean has a constructor, so records can also be built in code; all
 * five of its values are strings.
 */
package javabeans;

import java.util.List;

/**
 * 工作項目的執行紀錄 (GET /mobile_api/work_info/v1/day-missions)
 */
public class work_plain_second {

    private String result;
    private List<ListBean> list;

    public String getResult() {
        return result;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        /**
         * state is a string here, unlike the int state of work_plain entries, so compare it with
         * equals.
         */
        private String id, dp_id, mission_date, info, state;

        public ListBean(String id, String dp_id, String mission_date, String info, String state) {
            this.id = id;
            this.dp_id = dp_id;
            this.mission_date = mission_date;
            this.info = info;
            this.state = state;
        }

        public String getId() { return id; }
        public String getDp_id() { return dp_id; }
        public String getMission_date() { return mission_date; }
        public String getInfo() { return info; }
        public String getState() { return state; }
    }
}
