/*
 * Plain holder of five strings with unchecked getters and setters. ParseFeedbackJson fills one per
 * array item and maps two keys whose names differ from the fields: feedback_title comes from
 * "feedback_description" and feedback_status from "feedback_type". Id, html and datetime use
 * same-named keys, and any absent key is stored as "", so parsed instances hold no nulls.
 */
package com.elnenix.zj315.info;

/**
 * @功能：我的反馈信息对象
*/
public class FeedbackInfo {
    private String feedback_id;
    private String feedback_title;
    private String feedback_status;
    private String feedback_html;
    private String feedback_datetime;

    public String getFeedback_id() {
        return feedback_id;
    }

    public void setFeedback_id(String feedback_id) {
        this.feedback_id = feedback_id;
    }

    public String getFeedback_title() {
        return feedback_title;
    }

    public void setFeedback_title(String feedback_title) {
        this.feedback_title = feedback_title;
    }

    public String getFeedback_html() {
        return feedback_html;
    }

    public void setFeedback_html(String feedback_html) {
        this.feedback_html = feedback_html;
    }

    public String getFeedback_status() {
        return feedback_status;
    }

    public void setFeedback_status(String feedback_status) {
        this.feedback_status = feedback_status;
    }

    public String getFeedback_datetime() {
        return feedback_datetime;
    }

    public void setFeedback_datetime(String feedback_datetime) {
        this.feedback_datetime = feedback_datetime;
    }
}
