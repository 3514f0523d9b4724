package com.landerex.opera.bean;

/**
 * The WeChat/QQ profile the app got from the platform sign-in: unionid (WeChat unionid or QQ uid),
 * name, iconurl and type ("1" WeChat, "2" QQ). Filled in the app, never parsed.
 */
public class ThirdBean extends BaseBean {

    private String unionid;
    private String name;
    private String iconurl;
    private String type;

    public String getUnionid() {
        return unionid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconurl() {
        return iconurl;
    }

    public void setIconurl(String iconurl) {
        this.iconurl = iconurl;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
