/*
 * Returns 50 evenly spaced points on the straight line between two map coordinates, with longitude
 * as x and latitude as y.
 */
package com.taltelin;

import com.baidu.mapapi.model.LatLng;

import java.util.LinkedList;

public class LineEquation {

    private static final int SAMPLINT_FREQUENTNESS = 50;

    public static LinkedList<LatLng> lineEquation(LatLng firstPoint, LatLng secondPoint){

        LinkedList<LatLng> sectionList = new LinkedList<>();
        double x1 = firstPoint.longitude,y1 = firstPoint.latitude,x2 = secondPoint.longitude,y2 = secondPoint.latitude;
        double x = x1,y;
        double devision = (x2 - x1)/SAMPLINT_FREQUENTNESS;

        for (int i = 0; i < SAMPLINT_FREQUENTNESS; i++) {
            // Two-point line form, giving y1 at x1; the last point falls one step short of
            // secondPoint.
            y = (x - x2) * (y1 - y2)/(x1 - x2) + y2;
            sectionList.add(new LatLng(y,x));
            x += devision;
        }

        return sectionList;
    }
}
