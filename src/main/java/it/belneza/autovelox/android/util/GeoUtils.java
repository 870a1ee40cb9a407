/*
 * Static helpers for distance and speed arithmetic, alert ranges, warning text and a few
 * preference checks. distanceMeters and the two speed methods work in metres and milliseconds.
 * speedParams picks the alert radius used by AutoveloxService.onLocation, and buildWarning builds
 * the text the service shows and speaks. The remaining methods read cached positions from
 * LocationManager, turn a map viewport into a BoundingBox, and compare a stored timestamp with
 * now.
 */
package it.belneza.autovelox.android.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.preference.PreferenceManager;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.VisibleRegion;

import it.belneza.autovelox.android.api.Autovelox;
import it.belneza.autovelox.android.enums.AutoveloxType;
import it.belneza.autovelox.android.model.AddressInfo;
import it.belneza.autovelox.android.model.AlertRange;
import it.belneza.autovelox.android.model.BoundingBox;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class GeoUtils
{
    public static double distanceMeters(Location from, Location to)
    {
        // Haversine formula on a sphere of radius 6371000 m; swapping from and to gives the same
        // result. Two points 0.001 degrees of latitude apart come out at about 111 m.
        int R = 6371000; // m
        double dLat = Math.toRadians(from.getLatitude()-to.getLatitude());
        double dLon = Math.toRadians(from.getLongitude()-to.getLongitude());
        double lat1 = Math.toRadians(to.getLatitude());
        double lat2 = Math.toRadians(from.getLatitude());
        double a = Math.sin(dLat/2) * Math.sin(dLat/2) +
                        Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon/2) * Math.sin(dLon/2);
        double c = 2 * Math.asin(Math.sqrt(a));
        return R * c;
    }

    public static Float speedKmhFromLocations(double totalDistanceMeters, Location from, Location to)
    {
        double elapsedMs = ((from.getTime() - to.getTime()));
        // Metres per millisecond times 3600 is km/h, so 100 m over 10000 ms gives 36 km/h. from
        // must be the later fix. Equal times divide by zero and give Infinity or NaN rather than
        // an exception.
        double speed = (totalDistanceMeters*3600)/elapsedMs;
        return new Float(speed);
    }

    public static Float speedKmhFromTimes(double totalDistanceMeters, long msFrom, long msTo)
    {
        // Same conversion on raw timestamps; msFrom must be the later one.
        double elapsedMs = msFrom-msTo;
        double speed = (totalDistanceMeters*3600)/elapsedMs;
        return new Float(speed);
    }

    /**
     * Recupero l'ultima posizione conosciuta con preferenza sul segnale GPS
     * @param context
     * @return Location
     */
    public static Location lastKnownLocation(Context context)
    {
        Location location = null;
        try
        {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // GPS is tried first; the network provider is used only when GPS is disabled or has no
            // cached fix.
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
            {
                location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }
            if (location == null && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
            {
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        }
        catch (Exception ex)
        {
           // Any exception, such as a missing location permission, is printed and null is
           // returned.
           ex.printStackTrace();
        }
        return location;
    }
    /**
     * Last known GPS location, or null when the GPS provider is disabled
     * @param context
     * @return Location
     */
    public static Location lastGpsLocation(Context context)
    {
        Location location = null;
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
        {
            location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        }
        return location;
    }

    public static AlertRange speedParams(int speedKmh)
    {
        // These defaults serve the 70 to 110 km/h band for range and the 140 km/h and above band
        // for bearing tolerance, which is why those branches set only one value.
        int range = 30;
        int bearingTolerance = 20;
        float alertRange;
        // Bands are half-open: 30 km/h falls in the second band and 110 in the fourth. At 85 km/h
        // the result is alert range 0.6, bearing tolerance 30 and range 30; at 150 km/h it is 0.9,
        // 20 and 20. Negative speeds land in the first band.
        if (speedKmh < 30)
        {
            range = 45;
            bearingTolerance = 45;
            alertRange = 0.4f;
        }
        else if (speedKmh >= 30 && speedKmh < 70)
        {
            range = 40;
            bearingTolerance = 40;
            alertRange = 0.5f;
        }
        else if (speedKmh >= 70 && speedKmh < 110)
        {
            bearingTolerance = 30;
            alertRange = 0.6f;
        }
        else if (speedKmh >= 110 && speedKmh < 140)
        {
            range = 20;
            bearingTolerance = 25;
            alertRange = 0.8f;
        }
        else
        {
            range = 20;
            alertRange = 0.9f;
        }
        return new AlertRange(alertRange, bearingTolerance, range);
    }

    public static AddressInfo buildWarning(Autovelox autovelox, boolean withTitle, boolean withAddress, boolean longUnit)
    {
        StringBuffer warning = new StringBuffer();
        AddressInfo addressInfo = new AddressInfo();
        // FISSO and SEMIPERMANENTE share one title; unknown type ids get the generic one.
        if (autovelox.getTypeId() == AutoveloxType.FISSO.getCode() ||
                autovelox.getTypeId() == AutoveloxType.SEMIPERMANENTE.getCode())
        {
            addressInfo.setTitle("Attenzione! Autovelox! ");
        }
        else if (autovelox.getTypeId() == AutoveloxType.MOBILE.getCode())
        {
            addressInfo.setTitle("Attenzione! Autovelox mobile! ");
        }
        else if (autovelox.getTypeId() == AutoveloxType.ZTL.getCode())
        {
            addressInfo.setTitle("Attenzione! ZTL! ");
        }
        else if (autovelox.getTypeId() == AutoveloxType.SEMAFORO.getCode())
        {
            addressInfo.setTitle("Attenzione! Semaforo! ");
        }
        else
        {
            addressInfo.setTitle("Attenzione! ");
        }
        // The title is stored on addressInfo even when withTitle is false. The limit phrase is
        // added only for a positive, non-null limit.
        if (withTitle)
        {
            warning.append(addressInfo.getTitle());
            if (autovelox.getSpeedLimit() != null && autovelox.getSpeedLimit() > 0)
            {
                warning.append("Limite "+autovelox.getSpeedLimit().intValue()).append(" fra ");
            }
        }
        // Distances are in km. From 1 km upward they are rounded to one decimal, so 1.26 shows as
        // 1.3 Km.
        if (autovelox.getDistance() >= 1.f)
        {
            warning.append(Math.round(autovelox.getDistance()*10f)/10f).append(" Km");
        }
        else
        {
            // Below 1 km they are rounded to the nearest 50 m: 0.437 times 20 is 8.74, which
            // rounds to 9, and 9 divided by 20 is 0.45, shown as 450.
            warning.append((int)(1000.0*(Math.round(autovelox.getDistance()*20.0)/20.0)));
            if (longUnit)
            {
                warning.append(" metri");
            }
            else
            {
               warning.append(" m");
            }
        }
        if (withAddress)
        {
            if (autovelox.getAddress() != null)
            {
                warning.append(" ").append(autovelox.getAddress());
            }
        }
        addressInfo.setText(warning.toString());
        return addressInfo;
    }

    public static BoundingBox visibleBounds(GoogleMap googleMap)
    {
        // The corners of latLngBounds give the four edges; for a rotated or tilted view this is
        // the smallest box enclosing what is visible.
        VisibleRegion visibleRegion = googleMap.getProjection().getVisibleRegion();
        BoundingBox box = new BoundingBox();
        box.setWest(visibleRegion.latLngBounds.southwest.longitude);
        box.setNorth(visibleRegion.latLngBounds.northeast.latitude);
        box.setEast(visibleRegion.latLngBounds.northeast.longitude);
        box.setSouth(visibleRegion.latLngBounds.southwest.latitude);
        return box;
    }

    public static boolean isAdsExpired(Context context)
    {
        boolean expired = false;
        try
        {
            final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            // Without a saved end date, the default parses to a past time, so the result is
            // expired.
            String endDate = prefs.getString("END_NO_ADV", "2010-01-01T00:00");
            if (endDate != null)
            {
                Date toDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm").parse(endDate);
                Date today = new Date();
                // Only a strictly later current time counts as expired; an unparseable value ends
                // in the catch and returns false.
                if (toDate == null || today.after(toDate))
                {
                    expired = true;
                }
            }
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }
        return expired;
    }
}
