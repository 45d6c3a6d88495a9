/*
 * Read-only model of the customer reply: result holds the status and DataBeanX holds the account
 * fields, the app version info and the customer's households. Each household carries its
 * community, unit ids, balances, push switches, news items, enabled software modules, images and
 * an unread-counter map. Nothing here is computed: every value comes back through a getter, unset
 * references read as null and unset ints read as 0.
 */
package javabeans;

import java.util.List;
import java.util.Map;

/**
 * User info of the logged-in customer, as the login page hands it to Myfare_startup_webview.getvlu
 * and as tool.userinfoThread reads it from the server: {"result": "success", "data": {...}}.
 */
public class userinfo {

    /**
     * Reply status string; null when the reply has none.
     */
    private String result;
    /**
     * The customer payload; null if the reply carried none, so check it before reading nested
     * fields.
     */
    private DataBeanX data;

    public String getResult() {
        return result;
    }

    public DataBeanX getData() {
        return data;
    }

    /**
     * Account-level data of the logged-in customer, shared by every household in cust_hids.
     */
    public static class DataBeanX {
        private String nickname;
        private String account;
        private String email;
        /**
         * sex and customer_id are primitives, so a missing value reads as 0, not null.
         */
        private int sex;
        private String profile;
        private int customer_id;
        private String username;
        private String logintype;
        /**
         * Version info of the app for this customer; null when the reply omits it.
         */
        private MyfareVersionBean myfareVersion;
        /**
         * Households in reply order; the list may be null or empty, so check it before taking an
         * index.
         */
        private List<CustHidsBean> cust_hids;

        public String getNickname() {
            return nickname;
        }

        public String getAccount() {
            return account;
        }

        public String getEmail() {
            return email;
        }

        public int getSex() {
            return sex;
        }

        public String getProfile() {
            return profile;
        }

        public int getCustomer_id() {
            return customer_id;
        }

        public String getUsername() {
            return username;
        }

        public String getLogintype() {
            return logintype;
        }

        public MyfareVersionBean getMyfareVersion() {
            return myfareVersion;
        }

        public List<CustHidsBean> getCust_hids() {
            return cust_hids;
        }

        /**
         * App version info: a version string, a numeric update flag and a store link, all as given
         * in the reply.
         */
        public static class MyfareVersionBean {
            private String version;
            /**
             * Primitive, so a missing flag reads as 0.
             */
            private int update_status;
            private String store_url;

            public String getVersion() {
                return version;
            }

            public int getUpdate_status() {
                return update_status;
            }

            public String getStore_url() {
                return store_url;
            }
        }

        /**
         * One household (community + unit) of the customer.
         */
        public static class CustHidsBean {
            /**
             * id and comid are numbers while hid and the unit ids below are strings, so compare
             * the strings with equals, not ==.
             */
            private int id;
            private int comid;
            private String comname;
            private String hid;
            private String iintid;
            private String iextid;
            private String ipasswd;
            private String title;
            /**
             * ivalue, ivalue_bought and imoney are kept as strings; parse them before doing
             * arithmetic, and expect null when one is missing.
             */
            private String ivalue;
            private String ivalue_bought;
            private String imoney;
            private String vip;
            /**
             * The whole settings object may be null, as may each switch inside it.
             */
            private NotifySettingBean notify_setting;
            private List<NewsBean> news;
            /**
             * Primitive count, 0 when missing.
             */
            private int inner_count;
            private String company_image_white;
            /**
             * Image fields are plain strings as the reply gives them; none is parsed or checked
             * here.
             */
            private String company_image_inner;
            private String company_image_startup;
            private String building_image_inners;
            private String origin_building_image_inners;
            private String recognition;
            /**
             * Modules enabled for this household; null when the reply has none.
             */
            private List<SoftwaresBean> softwares;
            private String company_id;
            private String cmc_title;
            private Map<String, String> unread; // the household's counters under the pref names the badges read

            public int getId() {
                return id;
            }

            public int getComid() {
                return comid;
            }

            public String getComname() {
                return comname;
            }

            public String getHid() {
                return hid;
            }

            public String getIintid() {
                return iintid;
            }

            public String getIextid() {
                return iextid;
            }

            public String getIpasswd() {
                return ipasswd;
            }

            public String getTitle() {
                return title;
            }

            public String getIvalue() {
                return ivalue;
            }

            public String getIvalue_bought() {
                return ivalue_bought;
            }

            public String getImoney() {
                return imoney;
            }

            public String getVip() {
                return vip;
            }

            public NotifySettingBean getNotify_setting() {
                return notify_setting;
            }

            public List<NewsBean> getNews() {
                return news;
            }

            public int getInner_count() {
                return inner_count;
            }

            public String getCompany_image_white() {
                return company_image_white;
            }

            public String getCompany_image_inner() {
                return company_image_inner;
            }

            public String getCompany_image_startup() {
                return company_image_startup;
            }

            public String getBuilding_image_inners() {
                return building_image_inners;
            }

            public String getOrigin_building_image_inners() {
                return origin_building_image_inners;
            }

            public String getRecognition() {
                return recognition;
            }

            public List<SoftwaresBean> getSoftwares() {
                return softwares;
            }

            public String getCompany_id() {
                return company_id;
            }

            public String getCmc_title() {
                return cmc_title;
            }

            public Map<String, String> getUnread() {
                return unread;
            }

            /**
             * A software module enabled for the household (row of the Room softwares table).
             */
            public static class SoftwaresBean {
                /**
                 * All five values are plain strings with no defaults, so each reads as null when
                 * missing.
                 */
                private String softwares_name;
                private String softwares_code;
                private String softwares_type;
                private String function_name;
                private String action;

                public String getSoftwares_name() {
                    return softwares_name;
                }

                public String getSoftwares_code() {
                    return softwares_code;
                }

                public String getSoftwares_type() {
                    return softwares_type;
                }

                public String getFunction_name() {
                    return function_name;
                }

                public String getAction() {
                    return action;
                }
            }

            /**
             * Push switches of the household; null means not set.
             */
            public static class NotifySettingBean {
                /**
                 * Boxed Boolean rather than boolean, so the three states survive; unboxing a null
                 * switch into a boolean throws NullPointerException.
                 */
                private Boolean set_comm_push;
                private Boolean set_pub_push;
                private Boolean set_mail_push;
                private Boolean set_repair_push;
                private Boolean set_pushmsg_push;
                private Boolean set_visitor_push;
                private Boolean set_housekeeper_push;

                public Boolean getSet_comm_push() {
                    return set_comm_push;
                }

                public Boolean getSet_pub_push() {
                    return set_pub_push;
                }

                public Boolean getSet_mail_push() {
                    return set_mail_push;
                }

                public Boolean getSet_repair_push() {
                    return set_repair_push;
                }

                public Boolean getSet_pushmsg_push() {
                    return set_pushmsg_push;
                }

                public Boolean getSet_visitor_push() {
                    return set_visitor_push;
                }

                public Boolean getSet_housekeeper_push() {
                    return set_housekeeper_push;
                }
            }

            /**
             * A news item (community document) of the household.
             */
            public static class NewsBean {
                private String ddesc;
                private String remarks;
                /**
                 * dtype is the only primitive here and reads as 0 when missing; the file name and
                 * preview stay as strings.
                 */
                private int dtype;
                private String dfilename;
                private String preview;

                public String getDdesc() {
                    return ddesc;
                }

                public String getRemarks() {
                    return remarks;
                }

                public int getDtype() {
                    return dtype;
                }

                public String getDfilename() {
                    return dfilename;
                }

                public String getPreview() {
                    return preview;
                }
            }
        }
    }
}
