/*
 * Read-only holder for one survey or event notice; with no constructor or setters, values arrive
 * only by field-level binding, and unset strings stay null.
 */
package javabeans;

/** POST /questionnaire/api/survey/noticelist 的一筆問卷/活動通知 */
public class quest_list {
    private String title;
    private String context;
    private String send_date;
    private String event_id;
    private String event_url;
    private String survey_url;
    /**
     * A primitive, so a missing value reads as false rather than null.
     */
    private boolean survey;
    private String system;

    public String getTitle() { return title; }
    public String getContext() { return context; }
    public String getSend_date() { return send_date; }
    public String getEvent_id() { return event_id; }
    public String getEvent_url() { return event_url; }
    public String getSurvey_url() { return survey_url; }
    public boolean getSurvey() { return survey; }
    public String getSystem() { return system; }
}
