package com.elnenix.zj315.info;

/**
 * @功能：微博内容信息对象
*/
public class WeiboContentInfo {
    /**
     * Plain holder for one weibo post, all fields as strings. generateTime accepts created_at in
     * the "EEE MMM dd HH:mm:ss Z yyyy" form and returns any other text unchanged.
     */
    private String created_at;
    private String text;
    private String source;
    private String id;
    private String thumbnail_pic;
    private String bmiddle_pic;
    private String user_screen_name;
    private String user_pfofile_image_url;
    /**
     * The retweeted_status_ fields mirror text, thumbnail_pic, bmiddle_pic and user_screen_name
     * above, for the retweeted post.
     */
    private String retweeted_status_text;
    private String retweeted_status_thumbnail_pic;
    private String retweeted_status_bmiddle_pic;
    private String retweeted_status_user_screen_name;

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getThumbnail_pic() {
        return thumbnail_pic;
    }

    public void setThumbnail_pic(String thumbnail_pic) {
        this.thumbnail_pic = thumbnail_pic;
    }

    public String getBmiddle_pic() {
        return bmiddle_pic;
    }

    public void setBmiddle_pic(String bmiddle_pic) {
        this.bmiddle_pic = bmiddle_pic;
    }

    public String getUser_screen_name() {
        return user_screen_name;
    }

    public void setUser_screen_name(String user_screen_name) {
        this.user_screen_name = user_screen_name;
    }

    public String getUser_pfofile_image_url() {
        return user_pfofile_image_url;
    }

    public void setUser_pfofile_image_url(String user_pfofile_image_url) {
        this.user_pfofile_image_url = user_pfofile_image_url;
    }

    public String getRetweeted_status_text() {
        return retweeted_status_text;
    }

    public void setRetweeted_status_text(String retweeted_status_text) {
        this.retweeted_status_text = retweeted_status_text;
    }

    public String getRetweeted_status_thumbnail_pic() {
        return retweeted_status_thumbnail_pic;
    }

    public void setRetweeted_status_thumbnail_pic(String retweeted_status_thumbnail_pic) {
        this.retweeted_status_thumbnail_pic = retweeted_status_thumbnail_pic;
    }

    public String getRetweeted_status_bmiddle_pic() {
        return retweeted_status_bmiddle_pic;
    }

    public void setRetweeted_status_bmiddle_pic(String retweeted_status_bmiddle_pic) {
        this.retweeted_status_bmiddle_pic = retweeted_status_bmiddle_pic;
    }

    public String getRetweeted_status_user_screen_name() {
        return retweeted_status_user_screen_name;
    }

    public void setRetweeted_status_user_screen_name(String retweeted_status_user_screen_name) {
        this.retweeted_status_user_screen_name = retweeted_status_user_screen_name;
    }
}
