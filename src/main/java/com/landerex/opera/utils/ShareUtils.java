/*
 * Shares a web link through the Umeng social SDK to one chosen platform with a title, description
 * and thumbnail, and reports the outcome with a long Toast on the given activity. A blank icon URL
 * falls back to the app's launcher image, and blank text falls back to a fixed description. The
 * success, error and cancel callbacks each show their own message, and onError also logs the
 * throwable's message.
 */
package com.landerex.opera.utils;

import android.app.Activity;
import android.widget.Toast;

import com.landerex.opera.R;
import com.landerex.opera.app.App;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareUtils {

    public static void share(final Activity activity, String title, String text, String shareUrl, String iconUrl, SHARE_MEDIA media) {
        UMWeb web = new UMWeb(shareUrl);
        UMImage thumb = null;
        if (StringUtils.isBlank(iconUrl)) {
            thumb = new UMImage(App.getInstance(), R.mipmap.icon_launch);
        } else {
            // Icon paths not starting with "http" are treated as relative and get the share host
            // prepended; "https" URLs also pass this check unchanged.
            if (!iconUrl.startsWith("http")) {
                iconUrl = "https://share-host.example" + iconUrl;
            }
            thumb = new UMImage(App.getInstance(), iconUrl);
        }
        web.setTitle(title);//标题
        web.setThumb(thumb);  //缩略图
        web.setDescription(StringUtils.isBlank(text) ? "地方戏，看戏、听戏、唱戏的掌上地方戏舞台" : text);//描述
        new ShareAction(activity)
                .withMedia(web)
                .setPlatform(media)
                .setCallback(new UMShareListener() {
                    // Nothing is done when sharing starts.
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        Toast.makeText(activity, "分享成功", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        CommonUtils.print(throwable.getLocalizedMessage());
                        Toast.makeText(activity, "分享失败", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                        Toast.makeText(activity, "取消分享", Toast.LENGTH_LONG).show();
                    }
                })
                .share();
    }
}
