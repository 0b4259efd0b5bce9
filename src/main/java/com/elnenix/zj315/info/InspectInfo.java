/*
 * Groups a vote total with its VoteInfo entries; ParseVoteJson sets the total from the "total"
 * string, defaulting to "0", and the list from "details".
 */
package com.elnenix.zj315.info;

import java.util.ArrayList;

/**
 * @功能：检验结果信息对象
*/
public class InspectInfo {
    private String vote_count;
    private ArrayList<VoteInfo> vote_list;

    public String getVote_count() {
        return vote_count;
    }

    public void setVote_count(String vote_count) {
        this.vote_count = vote_count;
    }

    public ArrayList<VoteInfo> getVote_list() {
        return vote_list;
    }

    public void setVote_list(ArrayList<VoteInfo> vote_list) {
        this.vote_list = vote_list;
    }
}
