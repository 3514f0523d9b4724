package com.landerex.opera.bean

/**
 * Temporary upload credentials (get_oss_config, get_vod_config). endpoint is the OSS address the
 * OSS client is built on.
 */
class AliOssBean : BaseBean() {
    var endpoint: String = ""
    var accessKeyId: String = ""
    var accessKeySecret: String = ""
    var securityToken: String = ""
    var expiration: String = ""
}
