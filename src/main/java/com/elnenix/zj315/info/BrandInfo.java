package com.elnenix.zj315.info;

/**
 * @功能：品牌信息对象
*/
public class BrandInfo {
    /**
     * Plain holder for brand data. Every field, id and datetime included, is kept as an unparsed
     * string.
     */
    private String brand_id;
    private String brand_name;
    private String brand_cover;
    private String brand_html;
    private String brand_datetime;

    public String getBrand_id() {
        return brand_id;
    }

    public void setBrand_id(String brand_id) {
        this.brand_id = brand_id;
    }

    public String getBrand_name() {
        return brand_name;
    }

    public void setBrand_name(String brand_name) {
        this.brand_name = brand_name;
    }

    public String getBrand_cover() {
        return brand_cover;
    }

    public void setBrand_cover(String brand_cover) {
        this.brand_cover = brand_cover;
    }

    public String getBrand_html() {
        return brand_html;
    }

    public void setBrand_html(String brand_html) {
        this.brand_html = brand_html;
    }

    public String getBrand_datetime() {
        return brand_datetime;
    }

    public void setBrand_datetime(String brand_datetime) {
        this.brand_datetime = brand_datetime;
    }
}
