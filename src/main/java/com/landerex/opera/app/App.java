package com.landerex.opera.app;

import android.app.Application;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.landerex.opera.bean.AliOssBean;
import com.landerex.opera.bean.ShareBean;
import com.liulishuo.filedownloader.FileDownloader;
import com.lzx.starrysky.StarrySky;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The application: sets up the downloader, the audio player and push for the screens, keeps the
 * share link bases (util/get_share_urls) and the OSS client built from the credentials of
 * util/get_oss_config.
 */
public class App extends Application {

    private static App instance;

    private List<ShareBean> shares = new ArrayList<>();

    private volatile OSSClient oss;

    /**
     * Set when the audio player lost its service; the audio screen then reconnects before playing.
     */
    private boolean isDisconnect = false;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        FileDownloader.setup(this);
        StarrySky.init(this);
        PushServiceFactory.init(this);
    }

    public void setShares(List<ShareBean> shares) {
        this.shares = shares == null ? new ArrayList<ShareBean>() : shares;
    }

    /**
     * The share link base for a kind of content (1 user, 2 clip, 3 opera video, 4 audio, 5 album,
     * 6 activity); "" until the list arrived.
     */
    public String getShare(int type) {
        for (ShareBean bean : shares) {
            if (bean.getType() == type) {
                return bean.getUrl();
            }
        }
        return "";
    }

    /**
     * Builds the OSS client on the address and temporary credentials handed over. The bucket goes
     * into the path (http://host:port/bucket/object), since the endpoint is a plain host rather
     * than an OSS domain.
     */
    public void initOss(AliOssBean bean) {
        OSSCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(
                bean.getAccessKeyId(), bean.getAccessKeySecret(), bean.getSecurityToken());
        ClientConfiguration conf = new ClientConfiguration();
        String host = URI.create(bean.getEndpoint()).getHost();
        if (host != null) {
            conf.setCustomCnameExcludeList(Collections.singletonList(host));
        }
        conf.setPathStyleAccessEnable(true);
        oss = new OSSClient(this, bean.getEndpoint(), credentialProvider, conf);
    }

    public OSSClient getOss() {
        return oss;
    }

    public boolean isDisconnect() {
        return isDisconnect;
    }

    public void setDisconnect(boolean disconnect) {
        isDisconnect = disconnect;
    }
}
