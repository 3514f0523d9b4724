package com.landerex.opera.bean

/**
 * The "guess" block of the catalogue: recommended operas and the running activities (the field
 * name is spelled activisties).
 */
class IndexBean : BaseBean() {
    var recommends: List<RecommendBean> = ArrayList()
    var activisties: List<ActivityBean> = ArrayList()
}
