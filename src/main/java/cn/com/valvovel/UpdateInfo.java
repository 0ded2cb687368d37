/*
 * Plain holder for the update-check reply: download URL, package hash, force flag, release notes
 * and version, all kept as strings with getters and setters and no validation.
 */
package cn.com.valvovel;

/**
 * 版本检查返回的更新信息。
 */
public class UpdateInfo {
    private String url; // 安装包地址
    private String hash; // 安装包七牛 Etag
    /**
     * Stored as a string, so a forced-update check has to compare text, not an int.
     */
    private String force; // 1 为强制更新
    private String remark; // 更新说明
    private String version;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public String getForce() {
        return force;
    }

    public void setForce(String force) {
        this.force = force;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
