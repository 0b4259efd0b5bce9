/*
 * Holds one inspection entry as seven strings with unchecked getters and setters. ParseVoteJson
 * creates one per element of the "details" array, copying inspect_id, inspect_name,
 * inspect_address, inspect_producer, inspect_approves and inspect_datetime from keys of the same
 * names and writing "" when a key is missing. Every field is a String, so numeric-looking values
 * are kept as the text the JSON gives, and any arithmetic on them needs a parse by the caller.
 */
package com.elnenix.zj315.info;

/**
 * @功能：使用投票检验结果的INFO
*/
public class VoteInfo {
    private String inspect_id;
    private String inspect_name;
    private String inspect_address;
    private String inspect_producer;
    private String inspect_approves;
    private String inspect_percent;
    private String inspect_datetime;

    public String getInspect_id() {
        return inspect_id;
    }

    public void setInspect_id(String inspect_id) {
        this.inspect_id = inspect_id;
    }

    public String getInspect_name() {
        return inspect_name;
    }

    public void setInspect_name(String inspect_name) {
        this.inspect_name = inspect_name;
    }

    public String getInspect_address() {
        return inspect_address;
    }

    public void setInspect_address(String inspect_address) {
        this.inspect_address = inspect_address;
    }

    public String getInspect_producer() {
        return inspect_producer;
    }

    public void setInspect_producer(String inspect_producer) {
        this.inspect_producer = inspect_producer;
    }

    public String getInspect_datetime() {
        return inspect_datetime;
    }

    public void setInspect_datetime(String inspect_datetime) {
        this.inspect_datetime = inspect_datetime;
    }

    public String getInspect_approves() {
        return inspect_approves;
    }

    public void setInspect_approves(String inspect_approves) {
        this.inspect_approves = inspect_approves;
    }

    public String getInspect_percent() {
        return inspect_percent;
    }

    public void setInspect_percent(String inspect_percent) {
        this.inspect_percent = inspect_percent;
    }
}
