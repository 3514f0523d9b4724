// Stand-in for com.stx.xhb.xbanner.entity.SimpleBannerInfo (XBanner library): the base of the app's banner
// beans, which say through getXBannerUrl() what a banner shows. (No layout uses XBanner itself.)
package com.stx.xhb.xbanner.entity;

public abstract class SimpleBannerInfo {

    public abstract Object getXBannerUrl();
}
