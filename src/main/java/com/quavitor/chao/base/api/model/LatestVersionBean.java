/*
 * Holds the version string, release notes and download link of the newest release; the class does
 * not compare versions itself.
 */
package com.quavitor.chao.base.api.model;

/**
 * The newest app version the config announces.
 */
public class LatestVersionBean extends BaseBean {

    /**
     * Kept as text, so ordering versions needs parsing. Compared as strings, "1.10" sorts before
     * "1.9".
     */
    private String version;
    private String description;
    private String download_link;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDownload_link() {
        return download_link;
    }

    public void setDownload_link(String download_link) {
        this.download_link = download_link;
    }
}
