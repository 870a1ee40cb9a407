/*
 * Displays speed cameras near the user, with the navigation drawer and an optional banner ad. On
 * each resume it takes the last known location and passes its coordinates to LoadCamerasTask. When
 * no location is known, it asks for a single location fix instead. Results delivered to onResults
 * are shown through a new ListingAdapter. While the activity is started, it starts
 * AutoveloxService if the service is not running, binds to it, and registers a local broadcast
 * receiver for the list action. onStop and onDestroy undo both steps.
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
import android.view.Menu;
import android.widget.LinearLayout;
import android.widget.ListView;

import it.belneza.ads.BannerAd;
import it.belneza.autovelox.R;
import it.belneza.autovelox.android.adapters.ListingAdapter;
import it.belneza.autovelox.android.listener.ResultsListener;
import it.belneza.autovelox.android.api.Autovelox;
import it.belneza.autovelox.android.listener.EndlessScrollListener;
import it.belneza.autovelox.android.enums.Screen;
import it.belneza.autovelox.android.service.AutoveloxService;
import it.belneza.autovelox.android.task.LoadCamerasTask;
import it.belneza.autovelox.android.util.GeoUtils;

import java.util.List;

/**
 * Lists speed cameras near the user's last known location. Each result set from ResultsListener
 * replaces the list adapter.
 */
public class ListActivity extends NavigationActivity implements ResultsListener {
    AutoveloxService service;
    List<Autovelox> listings = null;
    private BannerAd adManager;
    private Screen mode = Screen.MAIN;
    /**
     * Checked before bindService and before unbindService. onStop and onDestroy clear it right
     * after unbinding, so whichever of the two runs second does not unbind again.
     */
    boolean serviceBound = false;
    private BroadcastReceiver locationReceiver = null;
    /**
     * Built in the field initializer so the same connection object reaches both bindService and
     * unbindService.
     */
    private ServiceConnection serviceConnection = new ListServiceConnection(this);

    // bridge for the helper classes of this package to the private lookup
    static void requestListings(ListActivity activity, Location location) {
        activity.requestNearbyListings(location);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);

            this.setContentView(R.layout.activity_list);

            super.setupDrawer(savedInstanceState);

            ListView view = (ListView) findViewById(R.id.listViewAutovelox);

            view.setOnScrollListener(new EndlessScrollListener());

            // The receiver must exist before onStart registers it, and onCreate always runs before
            // onStart.
            this.locationReceiver = new ListUpdateReceiver(this);

            view.setOnItemClickListener(new ListItemClickListener(this));

            // The banner is built only when GeoUtils.isAdsExpired allows it; otherwise adManager
            // stays null, hence the null checks in the lifecycle methods.
            if (GeoUtils.isAdsExpired(this)) {
                LinearLayout lBannerAd1 = (LinearLayout) findViewById(R.id.container1);
                this.adManager = new BannerAd(this, lBannerAd1, getString(R.string.admobkey_lista));
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override protected void onStart() {
        super.onStart();

        // The service is started explicitly when not running, then bound. A started service stays
        // alive after unbinding, while BIND_AUTO_CREATE alone keeps it only while bound.
        Intent startUp = new Intent(this, AutoveloxService.class);
        if (!AutoveloxService.isRunning()) {
            startService(startUp);
        }

        // Registration is in the same branch as binding, so a start with serviceBound still true
        // registers nothing.
        if (!this.serviceBound) {
            bindService(startUp, this.serviceConnection, Context.BIND_AUTO_CREATE);

            // listen for service messages
            LocalBroadcastManager.getInstance(this).registerReceiver(this.locationReceiver,
                    new IntentFilter("it.belneza.autovelox.service.LocationService.REQUEST_PROCESSED_LIST"));
        }
    }

    @Override protected void onResume() {
        super.onResume();

        // Runs on every resume, so returning to the screen reloads the list from the latest known
        // location.
        Location location = GeoUtils.lastKnownLocation(getApplicationContext());
        if (location == null) {
            // no known location yet, wait for one fix then stop
            requestSingleLocation();
        } else {
            // request listings to the service
            requestNearbyListings(location);
        }

        if (this.adManager != null) {
            this.adManager.resume();
        }
    }

    @Override protected void onPause() {
        super.onPause();

        if (this.adManager != null) {
            this.adManager.pause();
        }
    }

    @Override protected void onStop() {
        super.onStop();

        // Pairs with the registration in onStart. onDestroy repeats both steps, and by then
        // serviceBound is already false if onStop ran.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.locationReceiver);
        if (this.serviceBound) {
            unbindService(this.serviceConnection);
            this.serviceBound = false;
        }
    }

    @Override protected void onDestroy() {
        super.onDestroy();

        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.locationReceiver);
        if (this.serviceBound) {
            unbindService(this.serviceConnection);
            this.serviceBound = false;
        }

        if (this.adManager != null) {
            this.adManager.destroy();
        }
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_listing, menu);
        return true;
    }

    @Override public void onResults(List<Autovelox> listing) {
        showListings(listing);
    }

    /**
     * This callback runs only for changes the activity handles itself, such as rotation. The
     * banner is reset then, if one exists.
     */
    @Override public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (this.adManager != null) {
            this.adManager.reset();
        }
    }

    @Override public void onBackPressed() {
        // Back always opens SpeedActivity. Without a call to super, the back press does not finish
        // this activity.
        startActivity(new Intent(this, SpeedActivity.class));
    }

    private void requestNearbyListings(final Location location) {
        Object[] params;
        // show autovelox around a fixed location
        params = new Object[3];

        // The task receives its parameters in this order: the service URL string from resources,
        // then latitude and longitude as boxed doubles.
        params[0] = getResources().getString(R.string.service_autovelox_vicini);
        params[1] = location.getLatitude();
        params[2] = location.getLongitude();
        // Each request creates a new LoadCamerasTask, and this activity fills both constructor
        // arguments.
        new LoadCamerasTask(this, this).execute(params);
    }

    final void showListings(List<Autovelox> listing) {
        // receives listings and build a list viewer
        ListView view = (ListView) findViewById(R.id.listViewAutovelox);
        ListingAdapter adapter = new ListingAdapter(this, R.layout.riga_listview, listing);
        view.setAdapter(adapter);
    }

    private void requestSingleLocation() {
        LocationManager mgr = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        Criteria criteria = new Criteria();
        ListLocationListener listener = new ListLocationListener(this);

        // getBestProvider with enabledOnly true returns null when no enabled provider matches the
        // empty Criteria. In that case nothing is requested and the list stays as it was.
        if (mgr.getBestProvider(criteria, true) != null) {
            // The looper of the calling thread, the main thread in onResume, delivers both the
            // location callback and the delayed stopper on that thread.
            Looper looper = Looper.myLooper();
            mgr.requestSingleUpdate(criteria, listener, looper);

            // setup a local handler to stop the radar
            Handler msgHandler = new Handler(looper);
            // The stopper gets the same manager and listener used for the single update request.
            ListLocationStopper stopper = new ListLocationStopper(this, mgr, listener);
            // will request locations for 5 seconds
            msgHandler.postDelayed(stopper, 5000);
        }
    }
}
