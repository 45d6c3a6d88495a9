/*
 * Read-only nested holder: getData gives the DataBean, and its getSetting gives the SettingBean.
 * Each level stays null when it was not filled, so callers should check before chaining.
 */
package javabeans;

/**
 * 定位事件建立後的回應: {"data":{"id":..,"uuid":"..","setting":{"phone":"..","frequency":".."}}}
 */
public class eventsBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * id is a primitive int, so an absent id reads as 0, not null.
         */
        private int id;
        private String uuid;
        private SettingBean setting;

        public int getId() {
            return id;
        }

        public String getUuid() {
            return uuid;
        }

        public SettingBean getSetting() {
            return setting;
        }
    }

    public static class SettingBean {
        private String phone;
        private String frequency;

        public String getPhone() {
            return phone;
        }

        public String getFrequency() {
            return frequency;
        }
    }
}
