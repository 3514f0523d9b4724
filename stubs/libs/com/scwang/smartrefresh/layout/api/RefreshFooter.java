// Stand-in for com.scwang.smartrefresh.layout.api.RefreshFooter (SmartRefreshLayout library): a footer the
// refresh container shows past the end of its content while it is pulled. getView() gives the view shown
// (a footer that is itself a View returns this).
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface RefreshFooter {

    View getView();
}
