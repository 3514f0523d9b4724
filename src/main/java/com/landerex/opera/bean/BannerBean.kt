/*
 * Holds one banner item; the carousel's base class calls getXBannerUrl, which supplies the cover
 * as its image.
 */
package com.landerex.opera.bean

import com.stx.xhb.xbanner.entity.SimpleBannerInfo

class BannerBean(
    var id: String,
    var title: String,
    var link_url: String,
    var item_id: String,
    var type: Int,
    var cover: String
) : SimpleBannerInfo() {

    override fun getXBannerUrl(): Any {
        return cover
    }
}
