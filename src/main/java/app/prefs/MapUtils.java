/*
 * Builds a LatLngBounds of roughly a given width and height around a point. It searches for the
 * degree offsets whose ground distance from the centre matches half of each extent.
 */
package app.prefs;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public class MapUtils {
    /**
     * width and height are in metres, the unit Location.distanceBetween reports.
     */
    public static LatLngBounds boundsAround(LatLng center, float width, float height) {
        float halfHeight = (height / 2);
        float halfWidth = (width / 2);
        float[] widthResult = new float[1];

        // Each loop searches for the degree offset whose distance from the center matches the half extent.
        boolean computed = false;
        // Bracketing search on the longitude offset named north. It doubles from 1 degree while
        // the distance is short, then halves back toward the last short value, and after that
        // moves by half the gap each step. For a 50 km half width at the equator (about 111 km per
        // degree), it tries 1, 0.5, 0.25, 0.375, 0.4375, 0.46875 and 0.453125, and stops there.
        double north = 1;
        double prevNorth = 0;
        do {
            Location.distanceBetween(center.latitude, center.longitude, center.latitude, center.longitude + north, widthResult);

            float distanceWidth = widthResult[0] - halfWidth;
            if (distanceWidth < 0) {
                double step = computed ? (north - prevNorth) / 2 : north;
                prevNorth = north;
                north += step;
            } else {
                north -= (north - prevNorth) / 2;
                computed = true;
            }
        } while (Math.abs(widthResult[0] - halfWidth) > halfWidth * 0.01f);
        LatLng latLngNorth = new LatLng(center.latitude, center.longitude + north);
        LatLng latLngSouth = new LatLng(center.latitude, center.longitude - north);


        // The same search runs separately on latitude offsets above the centre (east) and below it
        // (west).
        computed = false;
        double east = 1;
        double prevEast = 0;
        double west = 1;
        double prevWest = 0;

        do {
            Location.distanceBetween(center.latitude, center.longitude, center.latitude + east, center.longitude, widthResult);

            float distanceHeight = widthResult[0] - halfHeight;
            if (distanceHeight < 0) {
                double step = computed ? (east - prevEast) / 2 : east;
                prevEast = east;
                east += step;
            } else {
                east -= (east - prevEast) / 2;
                computed = true;
            }
        } while (Math.abs(widthResult[0] - halfHeight) > halfHeight * 0.01f);

        LatLng latLngEast = new LatLng(center.latitude + east, center.longitude);

        computed = false;
        do {
            Location.distanceBetween(center.latitude, center.longitude, center.latitude - west, center.longitude, widthResult);

            float distanceHeight = widthResult[0] - halfHeight;
            if (distanceHeight < 0) {
                double step = computed ? (west - prevWest) / 2 : west;
                prevWest = west;
                west += step;
            } else {
                west -= (west - prevWest) / 2;
                computed = true;
            }
        } while (Math.abs(widthResult[0] - halfHeight) > halfHeight * 0.01f);

        LatLng latLngWest = new LatLng(center.latitude - west, center.longitude);


        // The bounds span the centre plus and minus north in longitude, and from west below to
        // east above in latitude.
        LatLngBounds.Builder builder = LatLngBounds.builder();
        builder.include(latLngNorth);
        builder.include(latLngSouth);
        builder.include(latLngEast);
        builder.include(latLngWest);
        LatLngBounds latLngBounds = builder.build();

        return latLngBounds;
    }

}
