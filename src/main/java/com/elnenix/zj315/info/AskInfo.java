/*
 * Plain holder of five strings with unchecked getters and setters. ParseQuestionJson creates one
 * per array item, filling ask_sources from the "ask_source" key and ask_html from
 * "ask_answerHtml", and writes "" for any absent key, so instances it returns have no null fields.
 */
package com.elnenix.zj315.info;

/**
 * @功能：咨询投诉信息对象
*/
public class AskInfo {
    private String ask_id;
    private String ask_question;
    private String ask_sources;
    private String ask_html;
    private String ask_datetime;

    public String getAsk_id() {
        return ask_id;
    }

    public void setAsk_id(String ask_id) {
        this.ask_id = ask_id;
    }

    public String getAsk_question() {
        return ask_question;
    }

    public void setAsk_question(String ask_question) {
        this.ask_question = ask_question;
    }

    public String getAsk_sources() {
        return ask_sources;
    }

    public void setAsk_sources(String ask_sources) {
        this.ask_sources = ask_sources;
    }

    public String getAsk_html() {
        return ask_html;
    }

    public void setAsk_html(String ask_html) {
        this.ask_html = ask_html;
    }

    public String getAsk_datetime() {
        return ask_datetime;
    }

    public void setAsk_datetime(String ask_datetime) {
        this.ask_datetime = ask_datetime;
    }
}
