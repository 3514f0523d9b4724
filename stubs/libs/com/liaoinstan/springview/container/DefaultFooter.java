// Stand-in for com.liaoinstan.springview.container.DefaultFooter (SpringView library), written from the app's calls.
// A text line below the content of a SpringView that tells the load-more state.
package com.liaoinstan.springview.container;

import android.content.Context;

public class DefaultFooter extends DefaultHeader {

    public DefaultFooter(Context context) {
        super(context, "上拉加载更多", "松开加载更多", "正在加载...");
    }
}
