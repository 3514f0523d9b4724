// Stand-in for com.scwang.smartrefresh.layout.api.RefreshLayout (SmartRefreshLayout library), written from the
// app's calls on SmartRefreshHorizontal: the refresh container as its listeners see it.
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

public interface RefreshLayout {

    RefreshLayout setRefreshFooter(RefreshFooter footer);

    RefreshLayout setHeaderHeight(float heightDp);

    RefreshLayout setEnableHeaderTranslationContent(boolean enabled);

    RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener);
}
