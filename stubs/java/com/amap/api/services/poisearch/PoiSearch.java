// Stand-in for the AMap search SDK (com.amap.api.services.poisearch.PoiSearch): there is no map
// server here, so it searches a small place list around 人民广场, 上海 (31.2304,121.4737) by
// keyword (title or snippet contains it) and by distance from the bound's centre, and answers
// onPoiSearched(result, 0) on the main thread.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Objects;

/**
 * Only the keyword, the bound and the page settings steer this search, and the context is not
 * used. Type and city take part only in equals and hashCode, whereas the AMap service also narrows
 * its results by POI category and city.
 */
public class PoiSearch {
    /** title, snippet, latitude, longitude */
    private static final Object[][] PLACES = {
            {"人民广场", "黄浦区人民大道", 31.2317, 121.4751},
            {"上海博物馆", "黄浦区人民大道201号", 31.2284, 121.4755},
            {"上海大剧院", "黄浦区人民大道300号", 31.2312, 121.4707},
            {"上海城市规划展示馆", "黄浦区人民大道100号", 31.2330, 121.4770},
            {"人民公园", "黄浦区南京西路231号", 31.2335, 121.4705},
            {"来福士广场", "黄浦区西藏中路268号", 31.2334, 121.4778},
            {"新世界城", "黄浦区南京西路2-68号", 31.2348, 121.4727},
            {"南京东路步行街", "黄浦区南京东路", 31.2358, 121.4800},
            {"大世界", "黄浦区西藏南路1号", 31.2290, 121.4780},
            {"外滩", "黄浦区中山东一路", 31.2400, 121.4900},
            {"豫园", "黄浦区安仁街218号", 31.2272, 121.4921},
            {"静安寺", "静安区南京西路1686号", 31.2235, 121.4453},
            {"东方明珠广播电视塔", "浦东新区世纪大道1号", 31.2397, 121.4998},
            {"上海火车站", "静安区秣陵路303号", 31.2497, 121.4559},
    };

    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void searchPOIAsyn() {
        ArrayList<PoiItem> found = new ArrayList<>();
        for (Object[] p : PLACES) {
            PoiItem item = new PoiItem(new LatLonPoint((Double) p[2], (Double) p[3]), (String) p[0], (String) p[1]);
            // A null keyword counts as empty, and an empty keyword matches every listed place,
            // because every string contains the empty string.
            String key = query.keyword == null ? "" : query.keyword;
            if (!item.getTitle().contains(key) && !item.getSnippet().contains(key)) {
                continue;
            }
            if (bound != null && distance(bound.center, item.getLatLonPoint()) > bound.radius) {
                continue;
            }
            found.add(item);
        }
        if (bound != null && bound.distanceSort) {
            Collections.sort(found, new Comparator<PoiItem>() {
                @Override
                public int compare(PoiItem a, PoiItem b) {
                    return Double.compare(distance(bound.center, a.getLatLonPoint()), distance(bound.center, b.getLatLonPoint()));
                }
            });
        }
        int from = Math.min(query.pageNum * query.pageSize, found.size());
        int to = Math.min(from + query.pageSize, found.size());
        final PoiResult result = new PoiResult(query, new ArrayList<>(found.subList(from, to)));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPoiSearched(result, 0);
                }
            }
        });
    }

    /** Great-circle (haversine) distance in metres. */
    private static double distance(LatLonPoint a, LatLonPoint b) {
        double lat1 = Math.toRadians(a.getLatitude());
        double lat2 = Math.toRadians(b.getLatitude());
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    public static class Query {
        private final String keyword;
        private final String type;
        private final String city;
        private int pageSize = 20;
        private int pageNum;

        public Query(String keyword, String type, String city) {
            this.keyword = keyword;
            this.type = type;
            this.city = city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof Query)) {
                return false;
            }
            Query q = (Query) o;
            return Objects.equals(keyword, q.keyword) && Objects.equals(type, q.type) && Objects.equals(city, q.city)
                    && pageSize == q.pageSize && pageNum == q.pageNum;
        }

        @Override
        public int hashCode() {
            return Objects.hash(keyword, type, city, pageSize, pageNum);
        }
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int radius;
        private final boolean distanceSort;

        public SearchBound(LatLonPoint center, int radiusInMeters, boolean isDistanceSort) {
            this.center = center;
            this.radius = radiusInMeters;
            this.distanceSort = isDistanceSort;
        }
    }
}
