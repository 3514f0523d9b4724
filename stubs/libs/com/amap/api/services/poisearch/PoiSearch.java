// Stand-in for the AMap search SDK's PoiSearch: a place search service that is not rebuilt.
// searchPOIAsyn answers, on the main thread, from the small place list below: places whose name or
// address contains the query's keyword (all places for a blank keyword), inside the search bound's circle
// when a bound is set (then sorted by distance from its centre), one page of pageSize from pageNum (1 = first).
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class PoiSearch {
    /** AMap's success code. */
    private static final int CODE_SUCCESS = 1000;

    /** The stand-in's places: name, address, latitude, longitude. */
    private static final Object[][] PLACES = {
            {"梅兰芳大剧院", "北京市西城区平安里西大街", 39.9335, 116.3585},
            {"长安大戏院", "北京市东城区建国门内大街", 39.9072, 116.4268},
            {"湖广会馆大戏楼", "北京市西城区虎坊路", 39.8895, 116.3875},
            {"天蟾逸夫舞台", "上海市黄浦区福州路", 31.2355, 121.4772},
            {"上海大剧院", "上海市黄浦区人民大道", 31.2296, 121.4690},
            {"广州大剧院", "广州市天河区珠江西路", 23.1156, 113.3233},
            {"易俗社剧场", "西安市碑林区西一路", 34.2660, 108.9530},
            {"河南艺术中心", "郑州市郑东新区商务外环路", 34.7610, 113.7290},
    };

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public Query getQuery() {
        return query;
    }

    public void setQuery(Query query) {
        this.query = query;
    }

    public SearchBound getBound() {
        return bound;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    /**
     * In this stub the search runs at once on the calling thread over the fixed PLACES list, and
     * only the callback is posted. AMap instead sends the query to its servers in the background.
     * The listener always gets CODE_SUCCESS here, so network or key errors never reach it.
     */
    public void searchPOIAsyn() {
        final PoiResult result = search(query, bound);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onPoiSearched(result, CODE_SUCCESS);
            }
        });
    }

    private static PoiResult search(Query query, SearchBound bound) {
        String keyword = query == null || query.keyword == null ? "" : query.keyword.trim();
        ArrayList<PoiItem> found = new ArrayList<>();
        for (Object[] place : PLACES) {
            String name = (String) place[0];
            String address = (String) place[1];
            if (!keyword.isEmpty() && !name.contains(keyword) && !address.contains(keyword)) continue;
            PoiItem item = new PoiItem(new LatLonPoint((Double) place[2], (Double) place[3]), name, address);
            if (bound != null) {
                int distance = (int) Math.round(metres(bound.center, item.getLatLonPoint()));
                if (distance > bound.radius) continue;
                item.setDistance(distance);
            }
            found.add(item);
        }
        if (bound != null) {
            Collections.sort(found, new Comparator<PoiItem>() {
                @Override
                public int compare(PoiItem a, PoiItem b) {
                    return Integer.compare(a.getDistance(), b.getDistance());
                }
            });
        }
        int size = query == null || query.pageSize <= 0 ? found.size() : query.pageSize;
        int from = query == null ? 0 : Math.max(0, query.pageNum - 1) * size;
        ArrayList<PoiItem> page = new ArrayList<>();
        for (int i = from; i < found.size() && i < from + size; i++) page.add(found.get(i));
        return new PoiResult(page);
    }

    /** Great-circle distance in metres. */
    private static double metres(LatLonPoint a, LatLonPoint b) {
        double lat1 = Math.toRadians(a.getLatitude()), lat2 = Math.toRadians(b.getLatitude());
        double dLat = lat2 - lat1, dLon = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * 6371000.0 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        private final String keyword;
        private int pageSize = 20;
        private int pageNum = 1;

        /**
         * ctgr and city are ignored in this stub, unlike AMap, where they limit the search to a
         * place category and a city.
         */
        public Query(String keyword, String ctgr, String city) {
            this.keyword = keyword;
        }

        public int getPageSize() {
            return pageSize;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public int getPageNum() {
            return pageNum;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int radius;

        public SearchBound(LatLonPoint center, int radiusInMeters) {
            this.center = center;
            this.radius = radiusInMeters;
        }
    }
}
