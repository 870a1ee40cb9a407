package it.belneza.autovelox.android.service;

import android.content.Context;
import android.content.res.Resources;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.SystemClock;

import it.belneza.autovelox.R;
import it.belneza.autovelox.android.model.CameraQuery;
import it.belneza.autovelox.android.model.TripStats;
import it.belneza.autovelox.android.task.LoadCameraDetailTask;
import it.belneza.autovelox.android.util.GeoUtils;

import java.util.Calendar;

/**
 *
 * Questa classe implementa il listener di aggiornamento posizione tramite GPS.
 *
 */
public class LocationUpdateListener implements LocationListener {

    Context context;
    final AutoveloxService service;

    public LocationUpdateListener(AutoveloxService aService, Context mContext) {
        service = aService;
        context = mContext;
    }

    @Override
    public void onLocationChanged(Location location) {
        try {

            // Only GPS fixes update speed, distance and trip stats. Fixes from other providers
            // skip to the camera query.
            boolean gpsUpdate = location.getProvider().equals(LocationManager.GPS_PROVIDER);
            // When the service is no longer running, the listener unregisters itself, drops the
            // manager and stops the service. The current fix is still processed below.
            if (!AutoveloxService.running && service.locationManager != null) {
                service.locationManager.removeUpdates(this);
                service.locationManager = null;
                service.stopSelf();
            }
            service.lastLocation = location;
            if (gpsUpdate) {
                service.lastGpsFixTime = SystemClock.elapsedRealtime();
            }
            boolean queryCameras = true;
            int currentSpeed = 0;
            Double currentDistance = 0.0;
            TripStats tripStats = new TripStats();
            // Read the newest stored fix before appending the current one, so this holds the
            // previous position, or null on the first fix. One entry is removed and one added on
            // each update.
            Location lastLocationRegistered = service.recentLocations.peekLast();
            service.recentLocations.pollFirst();
            service.recentLocations.put(location);

            // The first fix seeds the reference point for the 50 m camera-query check.
            if (service.lastSpeedLocation == null) {
                service.lastSpeedLocation = location;
            }

            if (gpsUpdate) {
                if (lastLocationRegistered != null) {
                    currentDistance = GeoUtils.distanceMeters(location, lastLocationRegistered);
                    // Movements of 5 m or less count as standing still: speed is 0 and nothing is
                    // added to the trip distance.
                    if (currentDistance > 5) {
                        // se la posizione è cambiata e se è disponibile la velocità associata restituita dall'oggetto Location si utilizza questa per convertirla in km/h
                        if (location.hasSpeed()) {
                            // m/s × 3.6 = km/h, e.g. 10 m/s → 36 km/h, truncated to an int.
                            currentSpeed = new Float(location.getSpeed() * 3.6).intValue();// converti la velocità da m/s in km/h
                        } else { // altrimenti si effettua il calcolo in base alla distanza percorsa rispetto alla posizione precedentemente registrata
                            currentSpeed = GeoUtils.speedKmhFromLocations(currentDistance, location, lastLocationRegistered).intValue();// converti la velocità da m/s in km/h
                        }
                        service.distanceTotal += currentDistance;
                    } else {
                        currentSpeed = 0;
                    }
                    // viene calcolato anche l'intervallo di tempo intercorso dal momento in cui si è avviato il tracking dei dati di navigazione rispetto al momento
                    // dell'ultima registrazione
                    long intervallo = Calendar.getInstance().getTimeInMillis();
                    tripStats.setAverageSpeed(GeoUtils.speedKmhFromTimes(service.distanceTotal, intervallo, service.startTime).intValue());
                    tripStats.setDistance(service.distanceTotal);
                    tripStats.setStartTime(service.startTime);
                    tripStats.setEndTime(intervallo);
                    // A fix within 50 m of the last query point suppresses the camera query.
                    // Otherwise it becomes the new reference point.
                    if (GeoUtils.distanceMeters(location, service.lastSpeedLocation) < 50) {
                        queryCameras = false;
                    } else {
                        service.lastSpeedLocation = location;
                    }
                }
                tripStats.setSpeed(currentSpeed);
                // maxSpeed keeps the highest speed seen so far.
                if (currentSpeed > service.maxSpeed) {
                    service.maxSpeed = currentSpeed;
                }
                tripStats.setMaxSpeed(service.maxSpeed);
                // Broadcast the speed to the app
                service.broadcastSpeed(tripStats);
            }

            // The nearby cameras are queried unless a GPS fix is less than 50 m away
            // from the last position used for the query
            if (queryCameras) {
                // get the approximate bearing of this velocity
                float bearing;
                // prefer to get it directly from the GPS, if reported
                if (location.hasBearing()) {
                    bearing = location.getBearing();
                }
                // otherwise, calculate it from the current and latest velocity readings
                else if (lastLocationRegistered != null) {
                    // Bearing from the previous fix toward the current one.
                    bearing = lastLocationRegistered.bearingTo(location);
                } else {
                    bearing = 0;
                }

                double latitude = location.getLatitude();
                double longitude = location.getLongitude();

                // create a point that contains the current location and respective bearing
                CameraQuery currentPoint = new CameraQuery();
                currentPoint.setLatitude(latitude);
                currentPoint.setLongitude(longitude);
                currentPoint.setSpeed(currentSpeed);
                currentPoint.setBearing(bearing);
                String message = service.getResources().getString(R.string.service_autovelox_guida);
                new LoadCameraDetailTask(service.getApplicationContext(), service, currentSpeed, location).execute(message, currentPoint, null);
            }

        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /*
       * (non-Javadoc)
       *
       * @see
       * android.location.LocationListener#onProviderDisabled(java.lang.String)
       */
    @Override
    public void onProviderDisabled(String provider) {
        if (provider.equals(LocationManager.GPS_PROVIDER)) {
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * android.location.LocationListener#onProviderEnabled(java.lang.String)
     */
    @Override
    public void onProviderEnabled(String provider) {
        if (provider.equals(LocationManager.GPS_PROVIDER)) {
        }
        // Broadcast for any provider, not only GPS.
        service.broadcastExtra("PROVIDER_ENABLED", Boolean.TRUE);
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * android.location.LocationListener#onStatusChanged(java.lang.String, int,
     * android.os.Bundle)
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

}
