/*
 * Immutable holder for one matching push message; the outer class only groups the nested
 * search_context type. All seven values are set once through the constructor and read back through
 * getters, with the id as an int and the group, user, title, profile, text and creation date as
 * strings.
 */
package javabeans;

/**
 * Result rows of the push message searches in pushMsgDescDao: one matching message each.
 */
public class pushmsg_search_context {

    public static class search_context {
        private int id;
        private String group_id;
        private String username;
        private String title;
        private String profile;
        private String context;
        private String create_date;

        /**
         * Arguments are stored in the order given, and none is checked or trimmed, so a null
         * argument reaches its getter unchanged.
         */
        public search_context(int id, String group_id, String username, String title, String profile, String context, String create_date) {
            this.id = id;
            this.group_id = group_id;
            this.username = username;
            this.title = title;
            this.profile = profile;
            this.context = context;
            this.create_date = create_date;
        }

        public int getId() {
            return id;
        }

        public String getGroup_id() {
            return group_id;
        }

        public String getUsername() {
            return username;
        }

        public String getTitle() {
            return title;
        }

        public String getProfile() {
            return profile;
        }

        public String getContext() {
            return context;
        }

        public String getCreate_date() {
            return create_date;
        }
    }
}
