/*
 * Computes the great-circle distance between two longitude/latitude points with the spherical law
 * of cosines on a fixed Earth radius, and returns it as text in metres or kilometres. One shared
 * instance, created on the first call to the synchronized getInstance, holds the constants.
 */
package com.welbebex.mocha.util;

import java.text.DecimalFormat;

public class DistanceCalculator {

    private static DistanceCalculator instance;

    private double pi;
    private double r,tmpMathPI_180,tmpMathPI_360;

    private DistanceCalculator(){

        pi=3.14159265359;
        // 2 * pi
        tmpMathPI_360=6.28318530712;
        //pi / 180
        tmpMathPI_180=(0.01745329252);
        r = 6370693.5f;	// 地球半径  米
    }

    public static synchronized DistanceCalculator getInstance() {
        if (instance == null) {
            instance = new DistanceCalculator();
        }
        return instance;
    }

    // 球面余弦定理计算两点间的距离
    public String calculateDistance(double lng1, double lat1, double lng2, double lat2 ) {
        double d = 0;
        // Degrees become radians by multiplying by the pi/180 constant; note that the arguments
        // take longitude before latitude.
        double radLat1 = lat1 * tmpMathPI_180;
        double radLat2 = lat2 * tmpMathPI_180;
        double b = (lng1 * tmpMathPI_180) - (lng2 * tmpMathPI_180);

        double s = Math.sin(radLat1)*Math.sin(radLat2)+Math.cos(radLat1)*Math.cos(radLat2)*Math.cos(b);
        // Floating-point rounding can push the cosine slightly outside [-1, 1], where Math.acos
        // returns NaN, so it is clamped first.
        if(s > 1){
            s =1;
        }else if(s < -1){
            s =-1;
        }
        s= Math.acos(s);
        d = r * s;

        return formatDistance(d);
    }

    private String formatDistance(double d) {

        boolean isKM = false;
        // The unit is chosen before rounding, so 999.999 m stays in metres and prints "1000.00m",
        // while 1234.5 m prints "1.23km"; the ".00" pattern has no integer digit, so 0.5 m prints
        // ".50m".
        if (d >= 1000) {
            isKM = true;
            d = d / 1000;
        }else {
            isKM = false;
        }

        DecimalFormat df = new DecimalFormat(".00");
        String dist = df.format(d);

        if (isKM) {
            dist = dist + "km";
         } else {
            dist = dist + "m";
        }
        return dist;

    }
}
