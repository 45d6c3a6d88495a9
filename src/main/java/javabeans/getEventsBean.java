/*
 * One nested level: getData().getService_note() reads the note, and data stays null if nothing
 * filled it.
 */
package javabeans;

/**
 * 社區定位服務設定: {"data":{"service_note":".."}}
 */
public class getEventsBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String service_note;

        public String getService_note() {
            return service_note;
        }
    }
}
