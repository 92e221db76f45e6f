// Stand-in for AMap search SDK's com.amap.api.services.geocoder.GeocodeSearch (AMap's search service can't be reached from here): answers from StandInPlaces.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Geocoding from the small place list in StandInPlaces. A hit answers rCode 1000; a miss answers
 * CODE_NO_PLACE with a null result. Callbacks run on the main thread.
 * Name lookup: the longest place name the query contains, else the first place whose name or
 * address contains the query. Point lookup: the nearest place within MAX_DISTANCE_M.
 */
public class GeocodeSearch {
    public static final String AMAP = "amap";
    static final int CODE_OK = 1000;
    static final int CODE_NO_PLACE = 1900;
    static final double MAX_DISTANCE_M = 50000;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    /**
     * Unlike the AMap SDK, which sends the name to AMap's geocoding web service, this stub matches
     * it only against the fixed StandInPlaces.PLACES list and answers with at most one place.
     */
    public void getFromLocationNameAsyn(GeocodeQuery query) {
        final String[] place = findByName(query.locationName, query.city);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null)
                    return;
                if (place == null) {
                    listener.onGeocodeSearched(null, CODE_NO_PLACE);
                } else {
                    List<GeocodeAddress> list = new ArrayList<>();
                    list.add(new GeocodeAddress(new LatLonPoint(Double.parseDouble(place[2]), Double.parseDouble(place[3])), place[1]));
                    listener.onGeocodeSearched(new GeocodeResult(list), CODE_OK);
                }
            }
        });
    }

    /**
     * The AMap SDK reverse-geocodes the point through its web service and gives that spot's own
     * address; this stub instead answers with the address of the nearest listed place within
     * MAX_DISTANCE_M.
     */
    public void getFromLocationAsyn(RegeocodeQuery query) {
        final String[] place = findNearest(query.point);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null)
                    return;
                if (place == null)
                    listener.onRegeocodeSearched(null, CODE_NO_PLACE);
                else
                    listener.onRegeocodeSearched(new RegeocodeResult(new RegeocodeAddress(place[1])), CODE_OK);
            }
        });
    }

    private static String[] findByName(String name, String city) {
        if (name == null || name.trim().isEmpty())
            return null;
        String q = name.trim();
        String[] best = null;
        for (String[] p : StandInPlaces.PLACES) {
            if (city != null && !p[1].contains(city))
                continue;
            if (q.contains(p[0]) && (best == null || p[0].length() > best[0].length()))
                best = p;
        }
        if (best != null)
            return best;
        for (String[] p : StandInPlaces.PLACES) {
            if (city != null && !p[1].contains(city))
                continue;
            if (p[0].contains(q) || p[1].contains(q))
                return p;
        }
        return null;
    }

    private static String[] findNearest(LatLonPoint point) {
        if (point == null)
            return null;
        String[] best = null;
        double bestDistance = MAX_DISTANCE_M;
        for (String[] p : StandInPlaces.PLACES) {
            double d = distance(point.getLatitude(), point.getLongitude(), Double.parseDouble(p[2]), Double.parseDouble(p[3]));
            if (d <= bestDistance) {
                bestDistance = d;
                best = p;
            }
        }
        return best;
    }

    /** Great-circle distance in metres. */
    private static double distance(double lat1, double lon1, double lat2, double lon2) {
        double r = 6371000;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * r * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }
}
