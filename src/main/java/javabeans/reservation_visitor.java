/*
 * Models a response with a status string and one DataBean that splits records into three lists:
 * history, appointment and pending. Each list holds records of identical shape, and each record
 * carries a list of visitor entries with name, phone, car and image fields. Every class is a plain
 * holder with private fields and getter/setter pairs; no method validates, copies or converts
 * anything, so each setter stores exactly the reference it is given and each getter hands that
 * same reference back. Fields never set read as null, or 0 for int.
 */
package javabeans;

import java.util.List;

/**
 * Top-level holder; both fields start null, so callers reading getData() or getStatus() on a fresh
 * instance get null and must check before use.
 */
public class reservation_visitor {

    /**
     * Kept as free text; no set of allowed values is enforced here.
     */
    private String status;
    /**
     * Single nested holder; the three record lists live inside it rather than on this class.
     */
    private DataBean data;

    /**
     * Returns the stored status text, or null on a fresh instance.
     */
    public String getStatus() {
        return status;
    }

    /**
     * Stores the argument unchanged; null and empty text are both accepted.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Returns the stored instance itself, so changes made through it show up on this object.
     */
    public DataBean getData() {
        return data;
    }

    /**
     * Stores the reference as given; null is accepted and later returned by getData().
     */
    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Groups records into three separately typed lists whose element classes share the same
     * fields; putting a record in one list needs an object of that list's own class.
     */
    public static class DataBean {
        /**
         * Each list starts null rather than empty, so iterating it without a null check throws
         * NullPointerException.
         */
        private List<HistoryBean> history;
        private List<AppointmentBean> appointment;
        private List<PendingBean> pending;

        /**
         * Accessors here are ordered appointment, history, pending, not in field order; the list
         * returned is the stored one, so adding to it changes this bean.
         */
        public List<AppointmentBean> getAppointment() {
            return appointment;
        }

        /**
         * Keeps the caller's list, not a copy; later edits by the caller are seen through
         * getAppointment().
         */
        public void setAppointment(List<AppointmentBean> appointment) {
            this.appointment = appointment;
        }

        /**
         * Returns the history list itself; for example, calling add on it grows the list this bean
         * holds.
         */
        public List<HistoryBean> getHistory() {
            return history;
        }

        /**
         * Like the other list setters, shares the given list and allows null.
         */
        public void setHistory(List<HistoryBean> history) {
            this.history = history;
        }

        /**
         * Same sharing as the other getters: the returned list is the bean's own.
         */
        public List<PendingBean> getPending() {
            return pending;
        }

        /**
         * Stores the list reference; setting null makes getPending() return null again.
         */
        public void setPending(List<PendingBean> pending) {
            this.pending = pending;
        }

        /**
         * One past record; its fields and accessors match AppointmentBean and PendingBean one for
         * one, but its visitor entries use its own VisitorsBeanX class, so a list of one type
         * can't be passed to another record's setVisitors.
         */
        public static class HistoryBean {

            /**
             * The int fields here (id, comid, r_type, v_num, del) read 0 when never set, so a real
             * 0 and a missing value look alike.
             */
            private int id;
            private String uuid;
            private int comid;
            private String iintid;
            private String hid;
            private String custid;
            private String i_name;
            private String i_remarks;
            private String v_type;
            private int r_type;
            /**
             * Start and end are held as raw strings; nothing here parses them or checks that start
             * comes before end.
             */
            private String r_s_datetime;
            private String r_e_datetime;
            private int v_num;
            private int del;
            private String created_at;
            private String c_operator;
            /**
             * These four are typed Object, so any value or null can be stored; a reader must test
             * the runtime type with instanceof before casting, or risk ClassCastException.
             */
            private Object u_operator;
            private Object updated_at;
            private Object deleted_at;
            private Object d_operator;
            private String visitor_audit;
            private String visitor_custid;
            /**
             * Day entries are kept as strings; nothing checks their format or removes duplicates.
             */
            private List<String> r_weekdays;
            private String qrcode;
            private String qrcode_issue;
            /**
             * A String here, while reservationBean and reservationQRBean hold a field of the same
             * name as int, so moving values between them requires a parse such as
             * Integer.parseInt, which throws on non-numeric text.
             */
            private String qrcode_issue_count;
            /**
             * Element type is VisitorsBeanX, the one place a visitor class differs in name from
             * the others.
             */
            private List<VisitorsBeanX> visitors;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            /**
             * Returns the stored comid, 0 when unset.
             */
            public int getComid() {
                return comid;
            }

            public void setComid(int comid) {
                this.comid = comid;
            }

            public String getIintid() {
                return iintid;
            }

            public void setIintid(String iintid) {
                this.iintid = iintid;
            }

            public String getHid() {
                return hid;
            }

            public void setHid(String hid) {
                this.hid = hid;
            }

            public String getCustid() {
                return custid;
            }

            public void setCustid(String custid) {
                this.custid = custid;
            }

            public String getI_name() {
                return i_name;
            }

            public void setI_name(String i_name) {
                this.i_name = i_name;
            }

            public String getI_remarks() {
                return i_remarks;
            }

            public void setI_remarks(String i_remarks) {
                this.i_remarks = i_remarks;
            }

            public String getV_type() {
                return v_type;
            }

            public void setV_type(String v_type) {
                this.v_type = v_type;
            }

            /**
             * Returns 0 both for a stored 0 and for a value never set.
             */
            public int getR_type() {
                return r_type;
            }

            public void setR_type(int r_type) {
                this.r_type = r_type;
            }

            /**
             * Returns the text exactly as stored; to compare times a caller parses it first.
             */
            public String getR_s_datetime() {
                return r_s_datetime;
            }

            public void setR_s_datetime(String r_s_datetime) {
                this.r_s_datetime = r_s_datetime;
            }

            public String getR_e_datetime() {
                return r_e_datetime;
            }

            public void setR_e_datetime(String r_e_datetime) {
                this.r_e_datetime = r_e_datetime;
            }

            public int getV_num() {
                return v_num;
            }

            /**
             * Any int is accepted, including negatives; no range is checked.
             */
            public void setV_num(int v_num) {
                this.v_num = v_num;
            }

            public int getDel() {
                return del;
            }

            /**
             * Stores the value as given; nothing here restricts it to particular codes.
             */
            public void setDel(int del) {
                this.del = del;
            }

            /**
             * Creation time is kept as text, like the start and end strings; no parsing happens
             * here.
             */
            public String getCreated_at() {
                return created_at;
            }

            public void setCreated_at(String created_at) {
                this.created_at = created_at;
            }

            public String getC_operator() {
                return c_operator;
            }

            public void setC_operator(String c_operator) {
                this.c_operator = c_operator;
            }

            /**
             * Return type is Object, so the caller decides how to interpret the value.
             */
            public Object getUpdated_at() {
                return updated_at;
            }

            /**
             * Accepts any object, so a later getter may return a type other than what a reader
             * expects.
             */
            public void setUpdated_at(Object updated_at) {
                this.updated_at = updated_at;
            }

            public Object getU_operator() {
                return u_operator;
            }

            public void setU_operator(Object u_operator) {
                this.u_operator = u_operator;
            }

            public Object getDeleted_at() {
                return deleted_at;
            }

            public void setDeleted_at(Object deleted_at) {
                this.deleted_at = deleted_at;
            }

            public Object getD_operator() {
                return d_operator;
            }

            public void setD_operator(Object d_operator) {
                this.d_operator = d_operator;
            }

            /**
             * Returns the stored list or null; no empty default is supplied.
             */
            public List<String> getR_weekdays() {
                return r_weekdays;
            }

            public void setR_weekdays(List<String> r_weekdays) {
                this.r_weekdays = r_weekdays;
            }

            /**
             * Returns the shared list of VisitorsBeanX entries; each entry's own fields may each
             * be null.
             */
            public List<VisitorsBeanX> getVisitors() {
                return visitors;
            }

            public void setVisitors(List<VisitorsBeanX> visitors) {
                this.visitors = visitors;
            }


            /**
             * The uuid accessors sit after the visitor accessors, not beside the id field; the
             * same holds in the other two record classes.
             */
            public String getUuid() {
                return uuid;
            }

            public void setUuid(String uuid) {
                this.uuid = uuid;
            }

            public String getVisitor_custid() {
                return visitor_custid;
            }

            public void setVisitor_custid(String visitor_custid) {
                this.visitor_custid = visitor_custid;
            }

            /**
             * visitor_audit is text, not a flag; any string, including null, is stored as given.
             */
            public String getVisitor_audit() {
                return visitor_audit;
            }

            public void setVisitor_audit(String visitor_audit) {
                this.visitor_audit = visitor_audit;
            }

            public String getQrcode() {
                return qrcode;
            }

            public void setQrcode(String qrcode) {
                this.qrcode = qrcode;
            }

            public String getQrcode_issue() {
                return qrcode_issue;
            }

            public void setQrcode_issue(String qrcode_issue) {
                this.qrcode_issue = qrcode_issue;
            }

            /**
             * Returns the count as text; it is null when unset rather than 0.
             */
            public String getQrcode_issue_count() {
                return qrcode_issue_count;
            }

            /**
             * Any string is accepted, including one that isn't a number.
             */
            public void setQrcode_issue_count(String qrcode_issue_count) {
                this.qrcode_issue_count = qrcode_issue_count;
            }

            /**
             * One visitor entry for a history record; its fields match VisitorsBean in the other
             * two record classes, but the types are unrelated, so converting means copying field
             * by field.
             */
            public static class VisitorsBeanX {

                private String name;
                private String cellphone;
                private String flr;
                /**
                 * Each car field is an independent string; no code here ties carId, parkid,
                 * carColor, carLabel or parkType together.
                 */
                private String carId;
                private String parkid;
                private String carColor;
                private String carLabel;
                private String parkType;
                /**
                 * Image entries as strings; null until setImgs is called.
                 */
                private List<String> imgs;

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public String getCellphone() {
                    return cellphone;
                }

                public void setCellphone(String cellphone) {
                    this.cellphone = cellphone;
                }

                public String getFlr() {
                    return flr;
                }

                public void setFlr(String flr) {
                    this.flr = flr;
                }

                /**
                 * Returns the stored car id text; null if never set.
                 */
                public String getCarId() {
                    return carId;
                }

                public void setCarId(String carId) {
                    this.carId = carId;
                }

                public String getParkid() {
                    return parkid;
                }

                public void setParkid(String parkid) {
                    this.parkid = parkid;
                }

                public String getCarColor() {
                    return carColor;
                }

                public void setCarColor(String carColor) {
                    this.carColor = carColor;
                }

                public String getCarLabel() {
                    return carLabel;
                }

                public void setCarLabel(String carLabel) {
                    this.carLabel = carLabel;
                }

                public String getParkType() {
                    return parkType;
                }

                public void setParkType(String parkType) {
                    this.parkType = parkType;
                }

                /**
                 * Hands back the stored list, so edits by the caller change this entry.
                 */
                public List<String> getImgs() {
                    return imgs;
                }

                /**
                 * Keeps the given list without copying; null is allowed.
                 */
                public void setImgs(List<String> imgs) {
                    this.imgs = imgs;
                }
            }
        }

        /**
         * One appointment record with the same fields as HistoryBean; visitors use a VisitorsBean
         * class nested inside this one, which is a distinct type from PendingBean.VisitorsBean
         * despite the same name and fields.
         */
        public static class AppointmentBean {

            private int id;
            private String uuid;
            private int comid;
            private String iintid;
            private String hid;
            private String custid;
            private String i_name;
            private String i_remarks;
            private String v_type;
            private int r_type;
            private String r_s_datetime;
            private String r_e_datetime;
            /**
             * v_num is an int that starts at 0; no code here ties it to the size of the visitors
             * list.
             */
            private int v_num;
            private int del;
            private String created_at;
            private String c_operator;
            /**
             * Object-typed as in HistoryBean; callers cast only after checking the type.
             */
            private Object u_operator;
            private Object updated_at;
            private Object deleted_at;
            private Object d_operator;
            private String visitor_audit;
            private String visitor_custid;
            /**
             * String list; stays null until setR_weekdays is called.
             */
            private List<String> r_weekdays;
            private String qrcode;
            private String qrcode_issue;
            /**
             * Count stored as a String, not an int; it may hold any text.
             */
            private String qrcode_issue_count;
            /**
             * References AppointmentBean.VisitorsBean; an import or qualified name is needed to
             * tell it from PendingBean.VisitorsBean.
             */
            private List<VisitorsBean> visitors;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            /**
             * Returns 0 when comid was never assigned, same as a stored 0.
             */
            public int getComid() {
                return comid;
            }

            public void setComid(int comid) {
                this.comid = comid;
            }

            public String getIintid() {
                return iintid;
            }

            public void setIintid(String iintid) {
                this.iintid = iintid;
            }

            public String getHid() {
                return hid;
            }

            public void setHid(String hid) {
                this.hid = hid;
            }

            public String getCustid() {
                return custid;
            }

            public void setCustid(String custid) {
                this.custid = custid;
            }

            public String getI_name() {
                return i_name;
            }

            public void setI_name(String i_name) {
                this.i_name = i_name;
            }

            public String getI_remarks() {
                return i_remarks;
            }

            public void setI_remarks(String i_remarks) {
                this.i_remarks = i_remarks;
            }

            public String getV_type() {
                return v_type;
            }

            public void setV_type(String v_type) {
                this.v_type = v_type;
            }

            /**
             * Returns the stored int; 0 if never assigned.
             */
            public int getR_type() {
                return r_type;
            }

            public void setR_type(int r_type) {
                this.r_type = r_type;
            }

            /**
             * Start time text as stored; an empty string and null are kept distinct.
             */
            public String getR_s_datetime() {
                return r_s_datetime;
            }

            public void setR_s_datetime(String r_s_datetime) {
                this.r_s_datetime = r_s_datetime;
            }

            public String getR_e_datetime() {
                return r_e_datetime;
            }

            public void setR_e_datetime(String r_e_datetime) {
                this.r_e_datetime = r_e_datetime;
            }

            public int getV_num() {
                return v_num;
            }

            public void setV_num(int v_num) {
                this.v_num = v_num;
            }

            public int getDel() {
                return del;
            }

            public void setDel(int del) {
                this.del = del;
            }

            public String getCreated_at() {
                return created_at;
            }

            public void setCreated_at(String created_at) {
                this.created_at = created_at;
            }

            public String getC_operator() {
                return c_operator;
            }

            public void setC_operator(String c_operator) {
                this.c_operator = c_operator;
            }

            /**
             * Returns whatever object was stored, possibly null or of any class.
             */
            public Object getUpdated_at() {
                return updated_at;
            }

            public void setUpdated_at(Object updated_at) {
                this.updated_at = updated_at;
            }

            public Object getU_operator() {
                return u_operator;
            }

            public void setU_operator(Object u_operator) {
                this.u_operator = u_operator;
            }

            public Object getDeleted_at() {
                return deleted_at;
            }

            public void setDeleted_at(Object deleted_at) {
                this.deleted_at = deleted_at;
            }

            public Object getD_operator() {
                return d_operator;
            }

            public void setD_operator(Object d_operator) {
                this.d_operator = d_operator;
            }

            public List<String> getR_weekdays() {
                return r_weekdays;
            }

            public void setR_weekdays(List<String> r_weekdays) {
                this.r_weekdays = r_weekdays;
            }

            /**
             * Returns the stored list, shared with whoever set it.
             */
            public List<VisitorsBean> getVisitors() {
                return visitors;
            }

            /**
             * Elements must be AppointmentBean.VisitorsBean; HistoryBean and PendingBean visitor
             * types are rejected at compile time.
             */
            public void setVisitors(List<VisitorsBean> visitors) {
                this.visitors = visitors;
            }

            public String getUuid() {
                return uuid;
            }

            public void setUuid(String uuid) {
                this.uuid = uuid;
            }

            /**
             * Returns the stored visitor_custid, null if unset; nothing links it to custid.
             */
            public String getVisitor_custid() {
                return visitor_custid;
            }

            public void setVisitor_custid(String visitor_custid) {
                this.visitor_custid = visitor_custid;
            }

            public String getVisitor_audit() {
                return visitor_audit;
            }

            public void setVisitor_audit(String visitor_audit) {
                this.visitor_audit = visitor_audit;
            }

            public String getQrcode() {
                return qrcode;
            }

            public void setQrcode(String qrcode) {
                this.qrcode = qrcode;
            }

            public String getQrcode_issue() {
                return qrcode_issue;
            }

            public void setQrcode_issue(String qrcode_issue) {
                this.qrcode_issue = qrcode_issue;
            }

            /**
             * Returns null when unset, not the text "0".
             */
            public String getQrcode_issue_count() {
                return qrcode_issue_count;
            }

            public void setQrcode_issue_count(String qrcode_issue_count) {
                this.qrcode_issue_count = qrcode_issue_count;
            }

            /**
             * Visitor entry for an appointment; same fields as VisitorsBeanX, but a separate
             * class.
             */
            public static class VisitorsBean {

                private String name;
                private String cellphone;
                private String flr;
                private String carId;
                private String parkid;
                private String carColor;
                private String carLabel;
                private String parkType;
                private List<String> imgs;

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public String getCellphone() {
                    return cellphone;
                }

                public void setCellphone(String cellphone) {
                    this.cellphone = cellphone;
                }

                public String getFlr() {
                    return flr;
                }

                public void setFlr(String flr) {
                    this.flr = flr;
                }

                /**
                 * Returns the car id text as stored for this appointment visitor.
                 */
                public String getCarId() {
                    return carId;
                }

                public void setCarId(String carId) {
                    this.carId = carId;
                }

                public String getParkid() {
                    return parkid;
                }

                public void setParkid(String parkid) {
                    this.parkid = parkid;
                }

                public String getCarColor() {
                    return carColor;
                }

                public void setCarColor(String carColor) {
                    this.carColor = carColor;
                }

                public String getCarLabel() {
                    return carLabel;
                }

                public void setCarLabel(String carLabel) {
                    this.carLabel = carLabel;
                }

                public String getParkType() {
                    return parkType;
                }

                public void setParkType(String parkType) {
                    this.parkType = parkType;
                }

                /**
                 * Returns the stored list itself; changes through it affect this entry.
                 */
                public List<String> getImgs() {
                    return imgs;
                }

                public void setImgs(List<String> imgs) {
                    this.imgs = imgs;
                }
            }
        }

        /**
         * One pending record; fields and accessors match AppointmentBean, and its visitors also
         * use a nested VisitorsBean, declared here as a separate type.
         */
        public static class PendingBean {

            private int id;
            private String uuid;
            private int comid;
            private String iintid;
            private String hid;
            private String custid;
            private String i_name;
            private String i_remarks;
            private String v_type;
            private int r_type;
            private String r_s_datetime;
            private String r_e_datetime;
            /**
             * Starts at 0 and accepts any int, including negatives.
             */
            private int v_num;
            private int del;
            private String created_at;
            private String c_operator;
            /**
             * Four Object fields as in the other records; no type is enforced on set.
             */
            private Object u_operator;
            private Object updated_at;
            private Object deleted_at;
            private Object d_operator;
            private String visitor_audit;
            private String visitor_custid;
            private List<String> r_weekdays;
            private String qrcode;
            private String qrcode_issue;
            private String qrcode_issue_count;
            /**
             * Element type is PendingBean.VisitorsBean; an AppointmentBean.VisitorsBean list
             * doesn't fit even though the fields match.
             */
            private List<VisitorsBean> visitors;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public int getComid() {
                return comid;
            }

            /**
             * Stores any int, including 0 and negatives, without checks.
             */
            public void setComid(int comid) {
                this.comid = comid;
            }

            public String getIintid() {
                return iintid;
            }

            public void setIintid(String iintid) {
                this.iintid = iintid;
            }

            public String getHid() {
                return hid;
            }

            public void setHid(String hid) {
                this.hid = hid;
            }

            public String getCustid() {
                return custid;
            }

            public void setCustid(String custid) {
                this.custid = custid;
            }

            public String getI_name() {
                return i_name;
            }

            public void setI_name(String i_name) {
                this.i_name = i_name;
            }

            public String getI_remarks() {
                return i_remarks;
            }

            public void setI_remarks(String i_remarks) {
                this.i_remarks = i_remarks;
            }

            public String getV_type() {
                return v_type;
            }

            public void setV_type(String v_type) {
                this.v_type = v_type;
            }

            public int getR_type() {
                return r_type;
            }

            public void setR_type(int r_type) {
                this.r_type = r_type;
            }

            /**
             * Returns raw start text; parse before any time comparison.
             */
            public String getR_s_datetime() {
                return r_s_datetime;
            }

            public void setR_s_datetime(String r_s_datetime) {
                this.r_s_datetime = r_s_datetime;
            }

            public String getR_e_datetime() {
                return r_e_datetime;
            }

            public void setR_e_datetime(String r_e_datetime) {
                this.r_e_datetime = r_e_datetime;
            }

            /**
             * Returns 0 when never set.
             */
            public int getV_num() {
                return v_num;
            }

            public void setV_num(int v_num) {
                this.v_num = v_num;
            }

            public int getDel() {
                return del;
            }

            public void setDel(int del) {
                this.del = del;
            }

            public String getCreated_at() {
                return created_at;
            }

            public void setCreated_at(String created_at) {
                this.created_at = created_at;
            }

            public String getC_operator() {
                return c_operator;
            }

            public void setC_operator(String c_operator) {
                this.c_operator = c_operator;
            }

            /**
             * Returns an Object; a cast without an instanceof check can fail at run time.
             */
            public Object getUpdated_at() {
                return updated_at;
            }

            public void setUpdated_at(Object updated_at) {
                this.updated_at = updated_at;
            }

            public Object getU_operator() {
                return u_operator;
            }

            public void setU_operator(Object u_operator) {
                this.u_operator = u_operator;
            }

            public Object getDeleted_at() {
                return deleted_at;
            }

            public void setDeleted_at(Object deleted_at) {
                this.deleted_at = deleted_at;
            }

            public Object getD_operator() {
                return d_operator;
            }

            public void setD_operator(Object d_operator) {
                this.d_operator = d_operator;
            }

            public List<String> getR_weekdays() {
                return r_weekdays;
            }

            public void setR_weekdays(List<String> r_weekdays) {
                this.r_weekdays = r_weekdays;
            }

            /**
             * Returns the list reference held by this record, or null.
             */
            public List<VisitorsBean> getVisitors() {
                return visitors;
            }

            /**
             * Stores the caller's list as is, without copying or filtering entries.
             */
            public void setVisitors(List<VisitorsBean> visitors) {
                this.visitors = visitors;
            }

            public String getUuid() {
                return uuid;
            }

            public void setUuid(String uuid) {
                this.uuid = uuid;
            }

            /**
             * Returns the stored visitor_custid string, or null.
             */
            public String getVisitor_custid() {
                return visitor_custid;
            }

            public void setVisitor_custid(String visitor_custid) {
                this.visitor_custid = visitor_custid;
            }

            public String getVisitor_audit() {
                return visitor_audit;
            }

            public void setVisitor_audit(String visitor_audit) {
                this.visitor_audit = visitor_audit;
            }

            public String getQrcode() {
                return qrcode;
            }

            public void setQrcode(String qrcode) {
                this.qrcode = qrcode;
            }

            public String getQrcode_issue() {
                return qrcode_issue;
            }

            public void setQrcode_issue(String qrcode_issue) {
                this.qrcode_issue = qrcode_issue;
            }

            /**
             * Returns the count text as stored; parsing it as a number is left to the caller and
             * fails on non-numeric text.
             */
            public String getQrcode_issue_count() {
                return qrcode_issue_count;
            }

            public void setQrcode_issue_count(String qrcode_issue_count) {
                this.qrcode_issue_count = qrcode_issue_count;
            }

            /**
             * Visitor entry for a pending record; same nine fields as the other two visitor
             * classes, with no shared supertype between them.
             */
            public static class VisitorsBean {

                private String name;
                private String cellphone;
                private String flr;
                private String carId;
                private String parkid;
                private String carColor;
                private String carLabel;
                private String parkType;
                /**
                 * Image strings; null until setImgs runs.
                 */
                private List<String> imgs;

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public String getCellphone() {
                    return cellphone;
                }

                public void setCellphone(String cellphone) {
                    this.cellphone = cellphone;
                }

                public String getFlr() {
                    return flr;
                }

                public void setFlr(String flr) {
                    this.flr = flr;
                }

                /**
                 * Returns the car id for this pending visitor, null if unset.
                 */
                public String getCarId() {
                    return carId;
                }

                public void setCarId(String carId) {
                    this.carId = carId;
                }

                public String getParkid() {
                    return parkid;
                }

                public void setParkid(String parkid) {
                    this.parkid = parkid;
                }

                public String getCarColor() {
                    return carColor;
                }

                public void setCarColor(String carColor) {
                    this.carColor = carColor;
                }

                public String getCarLabel() {
                    return carLabel;
                }

                public void setCarLabel(String carLabel) {
                    this.carLabel = carLabel;
                }

                public String getParkType() {
                    return parkType;
                }

                public void setParkType(String parkType) {
                    this.parkType = parkType;
                }

                /**
                 * Returns the shared image list, not a copy.
                 */
                public List<String> getImgs() {
                    return imgs;
                }

                /**
                 * Keeps the given list reference; null is accepted.
                 */
                public void setImgs(List<String> imgs) {
                    this.imgs = imgs;
                }
            }
        }
    }
}
