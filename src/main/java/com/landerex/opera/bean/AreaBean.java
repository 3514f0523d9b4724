package com.landerex.opera.bean;

import java.util.List;

/**
 * A province, city or district. city stays null until the next level has been loaded into it.
 */
public class AreaBean extends BaseBean {

    private String id;
    private String name;
    private List<AreaBean> city;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<AreaBean> getCity() {
        return city;
    }

    public void setCity(List<AreaBean> city) {
        this.city = city;
    }
}
