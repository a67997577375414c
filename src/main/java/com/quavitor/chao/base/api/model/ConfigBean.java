/*
 * Carries app configuration: an RSA public key string, a flag for a new version, and details of
 * the latest version in a nested LatestVersionBean. The snake_case field names match the keys in
 * the class comment, so name-based JSON mapping fills the fields directly.
 */
package com.quavitor.chao.base.api.model;

public class ConfigBean extends BaseBean {

    /**
     * rsa_pub_key : <RSA_PUBLIC_KEY>
     * has_new_version : false
     * latest_version : {"app_pkg":"","change_log":"","created_at":0,"is_force_update":false,"obj_type":"","obj_version":"","version_code":"","version_name":""}
     */

    private String rsa_pub_key;
    private boolean has_new_version;
    private LatestVersionBean latest_version;

    public String getRsa_pub_key() {
        return rsa_pub_key;
    }

    public void setRsa_pub_key(String rsa_pub_key) {
        this.rsa_pub_key = rsa_pub_key;
    }

    /**
     * This is false by default when the key is absent.
     */
    public boolean isHas_new_version() {
        return has_new_version;
    }

    public void setHas_new_version(boolean has_new_version) {
        this.has_new_version = has_new_version;
    }

    public LatestVersionBean getLatest_version() {
        return latest_version;
    }

    public void setLatest_version(LatestVersionBean latest_version) {
        this.latest_version = latest_version;
    }

}
