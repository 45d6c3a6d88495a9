/*
 * Tree of read-only holders for the reservation options reply: the top level has a status and one
 * DataBean, which lists visitor types and parking types, and each parking type nests its own
 * spaces as ItemsBean. Every level exposes only getters, so a list absent from the reply reads as
 * null, not empty.
 */
package javabeans;

import java.util.List;

/**
 * Answer of reservation-visitor/data: the visitor types and the parking types (with their spaces)
 * that a household may pick when adding a reservation.
 */
public class reservation_visitor_data {

    private String status;
    private DataBean data;

    public String getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<VisitorTypeBean> visitorType;
        private List<ParkingTypeBean> parkingType;

        public List<VisitorTypeBean> getVisitorType() {
            return visitorType;
        }

        public List<ParkingTypeBean> getParkingType() {
            return parkingType;
        }
    }

    /**
     * Each option pairs a display text with the value that identifies it.
     */
    public static class VisitorTypeBean {
        private String text;
        private String value;

        public String getText() {
            return text;
        }

        public String getValue() {
            return value;
        }
    }

    public static class ParkingTypeBean {
        private String text;
        private String value;
        private List<ItemsBean> items;

        public String getText() {
            return text;
        }

        public String getValue() {
            return value;
        }

        public List<ItemsBean> getItems() {
            return items;
        }
    }

    /**
     * One parking space, given by its id and floor, both strings.
     */
    public static class ItemsBean {
        private String parkid;
        private String flr;

        public String getParkid() {
            return parkid;
        }

        public String getFlr() {
            return flr;
        }
    }
}
