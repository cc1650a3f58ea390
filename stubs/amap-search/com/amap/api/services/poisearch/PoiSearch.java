// Stand-in for the AMap search SDK's PoiSearch (the served com.amap.api:search 7.9.0 stays for PoiItem, LatLonPoint and
// PoiResult; its search service can't be reached from here): only the members this app calls. searchPOIAsyn asks the
// stand-in server (api/place/around under the app's base URL, the mall.api.url setting) for the places it holds of the
// query's kinds within the bound around its centre, nearest first, and answers the listener on the main thread.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;

public class PoiSearch {
    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int resultCode);

        void onPoiItemSearched(PoiItem item, int resultCode);
    }

    public static class Query {
        private final String query;
        private int pageSize = 20;
        private int pageNum = 1;

        /** query: kinds of place joined by "|"; ctgr and city narrow nothing here. */
        public Query(String query, String ctgr, String city) {
            this.query = query;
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
        private final int range;

        public SearchBound(LatLonPoint center, int radiusInMeters) {
            this.center = center;
            this.range = radiusInMeters;
        }

        public LatLonPoint getCenter() {
            return center;
        }

        public int getRange() {
            return range;
        }
    }

    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public SearchBound getBound() {
        return bound;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void searchPOIAsyn() {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            PoiResult result = null;
            int code = AMapException.CODE_AMAP_SUCCESS;
            try {
                result = search();
            } catch (Exception e) {
                code = AMapException.CODE_AMAP_CLIENT_NETWORK_EXCEPTION;
            }
            PoiResult answer = result;
            int answerCode = code;
            main.post(() -> { if (listener != null) listener.onPoiSearched(answer, answerCode); });
        }).start();
    }

    private PoiResult search() throws Exception {
        JSONObject ask = new JSONObject().put("keywords", query.query).put("latitude", bound.getCenter().getLatitude())
                .put("longitude", bound.getCenter().getLongitude()).put("radius", bound.getRange())
                .put("pageSize", query.pageSize).put("currentPage", query.pageNum);
        HttpURLConnection http = (HttpURLConnection) new URL(System.getProperty("mall.api.url") + "api/place/around").openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = http.getOutputStream()) {
            out.write(ask.toString().getBytes(StandardCharsets.UTF_8));
        }
        String body;
        try (InputStream in = http.getInputStream()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        JSONObject answer = new JSONObject(body);
        JSONArray rows = answer.getJSONArray("data");
        ArrayList<PoiItem> pois = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            PoiItem poi = new PoiItem(row.getString("id"), new LatLonPoint(row.getDouble("latitude"), row.getDouble("longitude")),
                    row.getString("title"), row.getString("snippet"));
            poi.setProvinceName(row.getString("provinceName"));
            poi.setProvinceCode(row.getString("provinceCode"));
            poi.setCityName(row.getString("cityName"));
            poi.setCityCode(row.getString("cityCode"));
            poi.setAdName(row.getString("adName"));
            poi.setAdCode(row.getString("adCode"));
            poi.setDistance(row.getInt("distance"));
            pois.add(poi);
        }
        int pages = (answer.optInt("rowCount", pois.size()) + query.pageSize - 1) / query.pageSize;
        return PoiResult.createPagedResult(query, bound, Collections.emptyList(), Collections.emptyList(), query.pageSize, pages, pois);
    }
}
