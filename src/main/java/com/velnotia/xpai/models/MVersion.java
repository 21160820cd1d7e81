package com.velnotia.xpai.models;

/**
 * App更新版本model
 */
public class MVersion {
    public String version_code;//版本号
    public String version_address;//版本下载链接
    /**
     * 0 lets the user choose to upgrade, 1 forces the upgrade.
     */
    public int update_type; //更新类型 0:用户手动升级，1：用户强制升级
    public String update_descript;//升级描述
    public int apptype;//app类型
}
