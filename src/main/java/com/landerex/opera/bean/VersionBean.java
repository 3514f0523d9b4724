/*
 * Holds version data as four plain fields: a version string, an int version_no that can be
 * compared numerically, an int is_update value and a download URL string, with getters and setters
 * that store values unchecked.
 */
package com.landerex.opera.bean;

public class VersionBean extends BaseBean {

    private String version;
    private int version_no;
    private int is_update;
    private String download_url;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getVersion_no() {
        return version_no;
    }

    public void setVersion_no(int version_no) {
        this.version_no = version_no;
    }

    public int getIs_update() {
        return is_update;
    }

    public void setIs_update(int is_update) {
        this.is_update = is_update;
    }

    public String getDownload_url() {
        return download_url;
    }

    public void setDownload_url(String download_url) {
        this.download_url = download_url;
    }
}
