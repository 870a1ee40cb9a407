/*
 * Shows speed cameras and ZTL zones on a Google map, with the navigation drawer and an optional
 * banner ad. onCreate reads the intent extras and sets up the map once. It places the camera on a
 * given camera's position or, when asked, on the user's location. refreshAreaIfNeeded, also run on
 * configuration changes, fetches cameras for the enlarged visible region when the zoom is at least
 * 12 and the view leaves the last fetched area, then loads ZTL zones for the view. The completion
 * callback onFinished starts a task over the same marker collections with a margin-enlarged view.
 * The service is started if needed and bound in onStart, and released in onStop and onDestroy.
 */
package it.belneza.autovelox.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.util.SparseArray;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.VisibleRegion;

import it.belneza.ads.BannerAd;
import it.belneza.autovelox.R;
import it.belneza.autovelox.android.listener.CompletionCallback;
import it.belneza.autovelox.android.api.Autovelox;
import it.belneza.autovelox.android.api.Zone;
import it.belneza.autovelox.android.fragment.MapTouchListener;
import it.belneza.autovelox.android.model.BoundingBox;
import it.belneza.autovelox.android.service.AutoveloxService;
import it.belneza.autovelox.android.task.RemoveHiddenMarkersTask;
import it.belneza.autovelox.android.task.SearchCamerasTask;
import it.belneza.autovelox.android.task.SearchZtlTask;
import it.belneza.autovelox.android.util.GeoUtils;

import java.util.HashMap;
import java.util.Map;

public class MapActivity extends NavigationActivity implements CompletionCallback, MapTouchListener {
    /**
     * Static, so every instance shares it. It starts true and is cleared in onDestroy and whenever
     * the map is touched. Nothing in this class sets it back to true.
     */
    static boolean isActive = true;
    private BannerAd adManager;
    AutoveloxService service;

    /**
     * Null until setupMap gets it from the fragment, and it stays null if getMap returns null.
     * currentVisibleArea needs it to be non-null.
     */
    GoogleMap map;

    /**
     * In this class it is set only by moveToCurrentLocation, when a last known location exists.
     */
    LatLng userLocation;
    private boolean cameFromList = false;
    boolean serviceBound = false;
    private ServiceConnection serviceConnection = new MapServiceConnection(this);

    /**
     * The marker is the key and the camera data the value. The same instance, together with
     * markerIds, is handed to every SearchCamerasTask and RemoveHiddenMarkersTask.
     */
    Map<Marker, Autovelox> markerListings = new HashMap<>();
    private final SparseArray<Marker> markerIds = new SparseArray<>();

    /**
     * Holds the enlarged box of the last camera fetch, or null before the first fetch. A visible
     * area lying inside it starts no new fetch.
     */
    private BoundingBox lastArea = null;
    /**
     * The same instance is passed to every SearchZtlTask.
     */
    private SparseArray<Zone> zonesById = new SparseArray<>();
    /**
     * Keeps the most recent SearchCamerasTask, and is replaced on each fetch.
     */
    private SearchCamerasTask areaTask = null;
    boolean areaShown = false;
    private BroadcastReceiver broadcastReceiver = null;
    private TextView zoomHint = null;

    // get visible area around the current point
    private BoundingBox currentVisibleArea() {
        // returns the bounding box corners visible at the moment
        VisibleRegion region = this.map.getProjection().getVisibleRegion();

        BoundingBox area = new BoundingBox();
        // The corners map as follows: west is the southwest longitude, north the northeast
        // latitude, east the northeast longitude, and south the southwest latitude.
        area.setWest(region.latLngBounds.southwest.longitude);
        area.setNorth(region.latLngBounds.northeast.latitude);
        area.setEast(region.latLngBounds.northeast.longitude);
        area.setSouth(region.latLngBounds.southwest.latitude);

        return area;
    }

    @Override public void onBackPressed() {
        // if the map was opened from the list, go back to the list, else to the speed activity
        if (!this.cameFromList) {
            // go to main activity
            startActivity(new Intent(this, SpeedActivity.class));
        } else {  // go back to list triggered activity
            // No call to super, so the back press never finishes this activity, whichever screen
            // it opens.
            startActivity(new Intent(this, ListActivity.class));
        }
    }

    @Override public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (this.adManager != null) {
            this.adManager.reset();
        }

        // A handled change such as rotation can change the visible region, so the need for a fetch
        // is checked again.
        refreshAreaIfNeeded();
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);

        super.setupDrawer(savedInstanceState);

        this.zoomHint = (TextView) findViewById(R.id.zoom_in_markers);

        // The extra defaults to false, so the map centers on the user only when the caller asks
        // for it.
        boolean centerOnUser = getIntent().getBooleanExtra("start", false);
        // When present with a non-null getPosition, this camera centers the map at zoom 14 instead of
        // the user's location.
        Autovelox autovelox = (Autovelox) getIntent().getSerializableExtra("AutoveloxCentro");
        // Defaults to false, which sends a back press to SpeedActivity.
        this.cameFromList = getIntent().getBooleanExtra("BackList", false);
        // prevent detection start if user returns back to the map
        getIntent().removeExtra("start");

        // Created before onStart registers it.
        this.broadcastReceiver = new MapUpdateReceiver(this);

        // Runs after the extras are read, because it needs both of them.
        setupMap(centerOnUser, autovelox);

        if (GeoUtils.isAdsExpired(this)) {
            LinearLayout lBannerAd1 = (LinearLayout) findViewById(R.id.container1);
            this.adManager = new BannerAd(this, lBannerAd1, getString(R.string.admobkey_mappa));
        }
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_map, menu);
        return true;
    }

    @Override protected void onDestroy() {
        super.onDestroy();

        // Cleared together with the teardown below.
        isActive = false;

        // detach the broadcast listener
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.broadcastReceiver);
        if (this.serviceBound) {
            unbindService(this.serviceConnection);
            this.serviceBound = false;
        }

        if (this.adManager != null) {
            this.adManager.destroy();
        }
    }

    @Override public void onMapTouched() {
        // Any tap on the map clears the shared flag.
        isActive = false;
    }

    @Override public void onPause() {
        // The ad is paused before super.onPause, while onResume calls super first.
        if (this.adManager != null) {
            this.adManager.pause();
        }

        super.onPause();
    }

    @Override protected void onRestart() {
        super.onRestart();
    }

    @Override public void onResume() {
        super.onResume();

        // resume ads
        if (this.adManager != null) {
            this.adManager.resume();
        }
    }

    @Override protected void onStart() {
        super.onStart();

        Intent startUp = new Intent(this, AutoveloxService.class);
        // Started explicitly so the service outlives this binding, then bound with
        // BIND_AUTO_CREATE.
        if (!AutoveloxService.isRunning()) {
            startService(startUp);
        }

        // Receiver registration shares this branch with binding, so nothing is registered while
        // serviceBound is still true.
        if (!this.serviceBound) {
            bindService(startUp, this.serviceConnection, Context.BIND_AUTO_CREATE);

            // listen for service messages
            LocalBroadcastManager.getInstance(this)
                    .registerReceiver(this.broadcastReceiver,
                            new IntentFilter("it.belneza.autovelox.service.LocationService.REQUEST_PROCESSED_MAP"));
        }
    }

    @Override protected void onStop() {
        super.onStop();

        // Pairs with the registration in onStart. onDestroy repeats both steps.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.broadcastReceiver);
        if (this.serviceBound) {
            unbindService(this.serviceConnection);
            this.serviceBound = false;
        }
    }

    @Override public void onFinished() {
        // after the bounding area query is finished, we remove the markers not inside this area anymore
        BoundingBox boundingBox = currentVisibleArea();
        // enlarge each side of the visible area by a fixed margin
        double increaseBy = 0.01f;
        // Example: a visible south of 45.00 and north of 45.10 become 44.99 and 45.11. 0.01f is a
        // float literal, so the margin widened to double is close to 0.01 but not exactly 0.01.
        double south = boundingBox.getSouth() - increaseBy;
        double north = boundingBox.getNorth() + increaseBy;
        double west = boundingBox.getWest() - increaseBy;
        double east = boundingBox.getEast() + increaseBy;
        Object[] params = new Object[5];
        // Coordinates start at index 0 here, while the SearchCamerasTask parameters put the
        // service URL at index 0.
        params[0] = south;
        params[1] = north;
        params[2] = west;
        params[3] = east;
        // The task receives the same map and marker collections that SearchCamerasTask receives.
        new RemoveHiddenMarkersTask(this.map, this.markerListings, this.markerIds, this).execute(params);
    }

    final void refreshAreaIfNeeded() {
        try {
            // Below zoom 12 nothing is fetched and the zoom hint is shown instead. At 12 or more
            // the hint is hidden.
            if (this.map.getCameraPosition().zoom >= 12) {
                this.zoomHint.setVisibility(View.GONE);
                String serviceUrl;
                Object[] params;
                // This box is compared with lastArea, then enlarged in place and kept as the new
                // lastArea. Example: with lastArea south 44.99 and north 45.11, panning until the
                // visible north reaches 45.10 starts no fetch, while 45.12 does.
                BoundingBox boundingBox = currentVisibleArea();

                // fetch only if the visible area leaves the last fetched one
                if (this.lastArea == null || boundingBox.getSouth() < this.lastArea.getSouth() ||
                        boundingBox.getNorth() > this.lastArea.getNorth() ||
                        boundingBox.getWest() < this.lastArea.getWest() ||
                        boundingBox.getEast() > this.lastArea.getEast()) {
                    if (this.areaShown) {
                        this.areaShown = false;
                    }

                    serviceUrl = getResources().getString(R.string.service_autovelox_area);

                    // when fetched, account for some marker margin around the view port
                    double increaseBy = 0.01f;

                    // Because the stored box includes this margin, pans smaller than the margin
                    // fetch nothing, while zooming out past its edges fetches again.
                    boundingBox.setSouth(boundingBox.getSouth() - increaseBy);
                    boundingBox.setNorth(boundingBox.getNorth() + increaseBy);
                    boundingBox.setWest(boundingBox.getWest() - increaseBy);
                    boundingBox.setEast(boundingBox.getEast() + increaseBy);
                    params = new Object[5];
                    // Index 0 is the service URL, followed by south, north, west and east.
                    params[0] = serviceUrl;
                    params[1] = boundingBox.getSouth();
                    params[2] = boundingBox.getNorth();
                    params[3] = boundingBox.getWest();
                    params[4] = boundingBox.getEast();

                    // A new task is created for each fetch, and this activity is passed for both
                    // listener arguments.
                    this.areaTask = new SearchCamerasTask(this.map, this.markerListings, this.markerIds, this, this);
                    this.areaTask.execute(params);

                    // avoid reporting of multiple points for overlapping search areas
                    this.lastArea = boundingBox;

                    // update ZTL zones
                    loadZtlZones();
                }
            } else {
                this.zoomHint.setVisibility(View.VISIBLE);
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadZtlZones() {
        // Runs after each started camera fetch, and only when a map exists.
        if (this.map != null) {
            Object[] ztlParams;
            // Uses the visible area without the margin, unlike the camera fetch, and puts an empty
            // string at index 0.
            BoundingBox area = currentVisibleArea();
            ztlParams = new Object[5];
            ztlParams[0] = "";
            ztlParams[1] = area.getSouth();
            ztlParams[2] = area.getNorth();
            ztlParams[3] = area.getWest();
            ztlParams[4] = area.getEast();
            new SearchZtlTask(getApplicationContext(), this.map, this.zonesById).execute(ztlParams);
        }
    }

    // setup a map if there's none, move if needed
    private void setupMap(boolean centerOnUser, Autovelox autovelox) {
        // After the first successful setup, later calls do nothing.
        if (this.map == null) {
            SupportMapFragment fragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
            // getMap may return null. In that case no listener is attached, the camera is not
            // moved, and the map stays null.
            this.map = fragment.getMap();

            if (this.map != null) {
                this.map.setMyLocationEnabled(true);
                this.map.setOnMapClickListener(new MapStopFollowClickListener(this));
                this.map.setOnMarkerClickListener(new MapMarkerClickListener(this));
                this.map.setOnCameraChangeListener(new MapAreaCameraChangeListener(this));
                this.map.setOnMyLocationButtonClickListener(new MapMyLocationButtonListener(this));
                // Receives the camera from the intent, which may be null.
                this.map.setOnMyLocationChangeListener(new MapMyLocationChangeListener(this, autovelox));

                // move camera at an user specified location
                if (autovelox == null || autovelox.getPosition() == null) {
                    // A camera with a position takes precedence over centerOnUser. With neither,
                    // the camera keeps its default position.
                    if (centerOnUser) {
                        moveToCurrentLocation();
                    }
                } else {
                    LatLng p = new LatLng(autovelox.getPosition().getLatitude(), autovelox.getPosition().getLongitude());
                    // Zoom 14 matches the zoom used when centering on the user.
                    this.map.moveCamera(CameraUpdateFactory.newLatLngZoom(p, 14));
                }

                // show traffic on the map
                this.map.setTrafficEnabled(true);
                // manage how to displaying window with informations
                this.map.setInfoWindowAdapter(new MapInfoWindowAdapter(this));
            }
        }
    }

    private void requestLocation() {
        // make a one-time request to listen to the user current location.
        LocationManager mgr = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        Criteria criteria = new Criteria();
        MapLocationListener listener = new MapLocationListener(this);

        // With no enabled provider for the empty Criteria, nothing is requested and the camera
        // stays where it is.
        if (mgr.getBestProvider(criteria, true) != null) {
            Looper looper = Looper.myLooper();
            mgr.requestSingleUpdate(criteria, listener, looper);

            // setup a local handler to stop the radar
            Handler msgHandler = new Handler(looper);
            // The stopper gets the same manager and listener, and runs 5000 ms later on the same
            // looper.
            MapLocationStopper stopper = new MapLocationStopper(this, mgr, listener);
            // will request locations for 5 seconds
            msgHandler.postDelayed(stopper, 5000);
        }
    }

    final void moveToCurrentLocation() {
        try {
            // goes to a known location, and request a single update
            Location location = GeoUtils.lastKnownLocation(getApplicationContext());

            if (location == null) {
                // no known location yet, wait for one fix then stop
                requestLocation();
            } else {
                // Only this branch updates userLocation; the fallback request leaves it unchanged
                // here.
                this.userLocation = new LatLng(location.getLatitude(), location.getLongitude());
                this.map.moveCamera(CameraUpdateFactory.newLatLngZoom(this.userLocation, 14));
            }
        } catch (Exception e) {
            // Any exception is printed and the camera is not moved.
            e.printStackTrace();
        }
    }
}
