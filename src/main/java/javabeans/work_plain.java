/*
 * Read-only model of the work log list reply: one list of ListBean entries, each a work item with
 * its schedule parts, texts, five picture slots and a file, plus nested original file names and
 * the resident who created it. Values stay as the reply gave them; state is the only number, and
 * every other scalar, including year, month, week and day, is a string.
 */
package javabeans;

import java.util.List;

/**
 * 工作日誌項目列表 (GET /mobile_api/work_info/v1/days)
 */
public class work_plain {

    /**
     * Entries in reply order; null when the reply has no list, so guard before iterating.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        /**
         * Date parts are strings, so parse them before comparing: as text "10" sorts before "9".
         */
        private String id, comid, no, wp_id, year, month, week, day, bName, author, work_type, info, result, plan_cost, file;
        /**
         * Five fixed picture slots rather than a list, so a sixth picture has no field to land in.
         */
        private String pic1, pic2, pic3, pic4, pic5;
        /**
         * state is the only int, so a missing value reads as 0.
         */
        private int state;
        private String next_year, next_month, next_week, next_day, date, type, del;
        private String fileUrl, pic1Url, pic2Url, pic3Url, pic4Url, pic5Url;
        private OriginNameBean originName;
        private ResidentBean resident;

        public String getId() { return id; }
        public String getComid() { return comid; }
        public String getNo() { return no; }
        public String getWp_id() { return wp_id; }
        public String getYear() { return year; }
        public String getMonth() { return month; }
        public String getWeek() { return week; }
        public String getDay() { return day; }
        public String getBName() { return bName; }
        public String getAuthor() { return author; }
        public String getWork_type() { return work_type; }
        public String getInfo() { return info; }
        public String getResult() { return result; }
        public String getPlan_cost() { return plan_cost; }
        public String getFile() { return file; }
        public String getPic1() { return pic1; }
        public String getPic2() { return pic2; }
        public String getPic3() { return pic3; }
        public String getPic4() { return pic4; }
        public String getPic5() { return pic5; }
        public int getState() { return state; }
        public String getNext_year() { return next_year; }
        public String getNext_month() { return next_month; }
        public String getNext_week() { return next_week; }
        public String getNext_day() { return next_day; }
        public String getDate() { return date; }
        public String getType() { return type; }
        public String getDel() { return del; }
        public String getFileUrl() { return fileUrl; }
        public String getPic1Url() { return pic1Url; }
        public String getPic2Url() { return pic2Url; }
        public String getPic3Url() { return pic3Url; }
        public String getPic4Url() { return pic4Url; }
        public String getPic5Url() { return pic5Url; }
        public OriginNameBean getOriginName() { return originName; }
        public ResidentBean getResident() { return resident; }
    }

    /** 附件原始檔名 */
    public static class OriginNameBean {
        /**
         * Original file names of the five picture slots, held apart from the stored picture
         * fields.
         */
        private String pic1, pic2, pic3, pic4, pic5;

        public String getPic1() { return pic1; }
        public String getPic2() { return pic2; }
        public String getPic3() { return pic3; }
        public String getPic4() { return pic4; }
        public String getPic5() { return pic5; }
    }

    /** 建立項目的住戶 */
    public static class ResidentBean {
        /**
         * Four strings describing the resident; each is null when missing.
         */
        private String member, name, house, season;

        public String getMember() { return member; }
        public String getName() { return name; }
        public String getHouse() { return house; }
        public String getSeason() { return season; }
    }
}
