/*
 * Runs a driving dashboard that shows live speed on a needle gauge, describes the nearest camera
 * in a side panel, and keeps a small map with camera markers and zones for the visible area. Speed
 * and position arrive through a background service that is bound in onStart and a local broadcast
 * receiver registered alongside it; both are released in onStop. Background tasks report back
 * through onLocation, which picks the nearest camera, and onFinished, which prunes markers. The
 * marker maps, lastBounds and nearestAutovelox are shared between these callbacks and the gauge
 * code. onCreate must run first, because it looks up every view that later methods use without
 * null checks.
 */
package it.belneza.autovelox.android.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Matrix;
import android.graphics.drawable.AnimationDrawable;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.util.SparseArray;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.facebook.AppEventsLogger;
import com.facebook.Session;
import com.facebook.SessionState;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import io.fabric.sdk.android.Fabric;
import it.belneza.ads.BannerAd;
import it.belneza.ads.InterstitialAdManager;
import it.belneza.autovelox.R;
import it.belneza.autovelox.android.api.Autovelox;
import it.belneza.autovelox.android.api.Zone;
import it.belneza.autovelox.android.listener.CompletionCallback;
import it.belneza.autovelox.android.listener.LocationCallback;
import it.belneza.autovelox.android.enums.AutoveloxType;
import it.belneza.autovelox.android.enums.Status;
import it.belneza.autovelox.android.model.AddressInfo;
import it.belneza.autovelox.android.model.AutoveloxListHolder;
import it.belneza.autovelox.android.model.BoundingBox;
import it.belneza.autovelox.android.model.CameraQuery;
import it.belneza.autovelox.android.receiver.NetworkReceiver;
import it.belneza.autovelox.android.service.AutoveloxService;
import it.belneza.autovelox.android.service.NotificationManager;
import it.belneza.autovelox.android.session.FacebookSessions;
import it.belneza.autovelox.android.task.EndNoAdvFetchTask;
import it.belneza.autovelox.android.task.LoadCameraDetailTask;
import it.belneza.autovelox.android.task.RemoveHiddenMarkersTask;
import it.belneza.autovelox.android.task.SearchCamerasTask;
import it.belneza.autovelox.android.task.SearchZtlTask;
import it.belneza.autovelox.android.task.UpdateTask;
import it.belneza.autovelox.android.util.GeoUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Activity that receives location results from tasks through LocationCallback.onLocation and task
 * completion through CompletionCallback.onFinished.
 */
public class SpeedActivity extends NavigationActivity implements LocationCallback, CompletionCallback {

    /**
     * Stays null until setupMap gets a map from the fragment; loadZtlZones checks for null before
     * using it.
     */
    GoogleMap map;
    /**
     * Only used by resetSpeed, which does nothing while this is null.
     */
    AutoveloxService service;
    InterstitialAdManager adTracker = new InterstitialAdManager();
    /**
     * Last camera chosen in onLocation; updateSpeedGauge reads it to turn the dial red, and
     * mostraAutoveloxMappa opens it on the full map.
     */
    Autovelox nearestAutovelox = null;
    TextView avgSpeedView = null;
    /**
     * Checked before binding in onStart and before unbinding in onStop and onDestroy; it is reset
     * to false after each unbind so the service is never unbound twice.
     */
    boolean serviceBound = false;
    private BannerAd adBanner;
    private ServiceConnection serviceConnection = new SpeedServiceConnection(this);
    private TextView distanceView = null;
    private ImageView gpsOffView = null;
    /**
     * Saved and restored under the key GPS_RICHIESTO so the enable-GPS dialog is not shown again
     * after the activity is recreated.
     */
    private boolean gpsRequested = false;
    Status gpsStatus = Status.UNKNOWN;
    private ImageView needleView = null;
    private ImageView symbolView = null;
    private ImageView signView = null;
    private ImageView dialView = null;
    private TextView addressView = null;
    private TextView limitView = null;
    private LocationManager locationManager = null;
    /**
     * Reverse lookup from map marker to camera; this map and markersById are passed to the search
     * and removal tasks, so the tasks and the activity share them.
     */
    private Map<Marker, Autovelox> markers = new HashMap<Marker, Autovelox>();
    private final SparseArray<Marker> markersById = new SparseArray<Marker>();
    /**
     * Padded area of the last camera search; refreshAreaIfNeeded compares the visible area against
     * it to decide whether to fetch again.
     */
    private BoundingBox lastBounds = null;
    private SparseArray<Zone> zonesById = new SparseArray<Zone>();

    TextView maxSpeedView = null;
    private TextView noAutoveloxView = null;
    /**
     * Factor applied to the needle image before rotation, computed in onCreate and capped at 1.0.
     */
    float scale = 1.0F;
    private BroadcastReceiver locationReceiver = null;
    /**
     * Radius sent with each nearest-camera lookup in requestAutoveloxLookup.
     */
    int searchRadius = 0;
    TextView speedView = null;
    private RelativeLayout signLayout = null;

    /**
     * Only refreshes the panel; unlike onLocation it leaves nearestAutovelox unchanged.
     */
    void onNearestAutovelox(Autovelox autovelox) {
        showNearestAutovelox(autovelox);
    }

    /**
     * Rotates the needle in every theme, but replaces the dial image only in the day theme; other
     * themes keep whatever dial image they already had.
     */
    void updateSpeedGauge(int speed) {
        // Speeds above 160 are clamped so the needle stops at the end of the dial.
        float f = speed > 160 ? 160.0F : speed;
        Matrix matrix = new Matrix();
        this.needleView.setScaleType(ImageView.ScaleType.MATRIX);
        if (this.scale != 1.0F) {
            matrix.postScale(this.scale, this.scale);
        }
        // The angle is 300 degrees times speed over 160, rounded and pivoted on the view centre;
        // for example speed 80 gives 150 degrees, and 200 is clamped to 160, giving 300 degrees.
        matrix.postRotate(Math.round(300.0F * (f / 160.0F)), this.needleView.getWidth() / 2, this.needleView.getHeight() / 2);
        this.needleView.setImageMatrix(matrix);
        if (getCurrentTheme().equals("AppThemeDay")) {
            // The over-limit check comes before the speed bands, so it wins at any speed. It needs
            // a camera ahead with a positive limit; for example a limit of 50 and a speed of 51
            // give the red dial.
            if (nearestAutovelox != null && nearestAutovelox.isAhead() && nearestAutovelox.getSpeedLimit() != null && nearestAutovelox.getSpeedLimit() > 0 && speed > nearestAutovelox.getSpeedLimit()) {
                dialView.setImageResource(R.drawable.tachimetrored_diurno);
            } else if (speed == 0) {
                dialView.setImageResource(R.drawable.tachimetro_diurno);
            } else if (speed > 0 && speed < 8) {
                dialView.setImageResource(R.drawable.progressione_gradient0);
            } else if (speed >= 8 && speed < 17) {
                dialView.setImageResource(R.drawable.progressione_gradient10);
            } else if (speed >= 17 && speed < 24) {
                dialView.setImageResource(R.drawable.progressione_gradient20);
            } else if (speed >= 24 && speed < 31) {
                dialView.setImageResource(R.drawable.progressione_gradient30);
            } else if (speed >= 31 && speed < 40) {
                dialView.setImageResource(R.drawable.progressione_gradient40);
            } else if (speed >= 40 && speed < 48) {
                dialView.setImageResource(R.drawable.progressione_gradient50);
            } else if (speed >= 48 && speed < 57) {
                dialView.setImageResource(R.drawable.progressione_gradient60);
            } else if (speed >= 57 && speed < 65) {
                dialView.setImageResource(R.drawable.progressione_gradient70);
            } else if (speed >= 65 && speed < 73) {
                dialView.setImageResource(R.drawable.progressione_gradient80);
            } else if (speed >= 73 && speed < 80) {
                dialView.setImageResource(R.drawable.progressione_gradient90);
            } else if (speed >= 80 && speed < 88) {
                dialView.setImageResource(R.drawable.progressione_gradient100);
            } else if (speed >= 88 && speed < 97) {
                dialView.setImageResource(R.drawable.progressione_gradient110);
            } else if (speed >= 97 && speed < 105) {
                dialView.setImageResource(R.drawable.progressione_gradient120);
            } else if (speed >= 105 && speed < 112) {
                dialView.setImageResource(R.drawable.progressione_gradient130);
            } else if (speed >= 112 && speed < 120) {
                dialView.setImageResource(R.drawable.progressione_gradient140);
            } else if (speed >= 120 && speed < 128) {
                dialView.setImageResource(R.drawable.progressione_gradient150);
            } else if (speed >= 128 && speed < 138) {
                dialView.setImageResource(R.drawable.progressione_gradient160);
            } else if (speed >= 138 && speed < 144) {
                dialView.setImageResource(R.drawable.progressione_gradient170);
            } else if (speed >= 144 && speed < 152) {
                dialView.setImageResource(R.drawable.progressione_gradient180);
            } else if (speed >= 152) {
                dialView.setImageResource(R.drawable.tachimetro_full);
            } else {
                dialView.setImageResource(R.drawable.tachimetro_diurno);
            }
        }
    }

    /**
     * Sends the position and searchRadius to LoadCameraDetailTask. The parameter array has three
     * slots, but only the URL and the query are filled, so the third is null.
     */
    void requestAutoveloxLookup(Location location) {
        double latitude = location.getLatitude();
        double longitude = location.getLongitude();

        CameraQuery cameraQuery = new CameraQuery();
        cameraQuery.setLatitude(latitude);
        cameraQuery.setLongitude(longitude);
        cameraQuery.setRadius(this.searchRadius);
        String serviceUrl = getResources().getString(R.string.service_autovelox_guida);
        Object params[] = new Object[3];
        params[0] = serviceUrl;
        params[1] = cameraQuery;
        // The activity itself is handed to the task along with the radius and the original
        // location.
        new LoadCameraDetailTask(getApplicationContext(), this, this.searchRadius, location).execute(params);
    }

    /**
     * Click handler; it does nothing until a nearest camera is known, and otherwise opens the map
     * centred on that camera.
     */
    public void mostraAutoveloxMappa(View view) {
        if (nearestAutovelox != null) {
            Intent intent = new Intent(getApplicationContext(), MapActivity.class);
            intent.putExtra("AutoveloxCentro", this.nearestAutovelox);
            intent.putExtra("BackList", false);
            startActivity(intent);
        }
    }

    /**
     * Fills or hides the nearest-camera panel. The five panel views are looked up again if null,
     * but noAutoveloxView and signLayout are not, so they depend on onCreate having run.
     */
    void showNearestAutovelox(Autovelox autovelox) {
        if (this.limitView == null) {
            limitView = (TextView) findViewById(R.id.txt_limite_autovelox_vicino);
        }
        if (this.signView == null) {
            signView = (ImageView) findViewById(R.id.img_cartello_autovelox_vicino);
        }
        if (this.symbolView == null) {
            this.symbolView = (ImageView) findViewById(R.id.img_simbolo_autovelox_vicino);
        }
        if (this.addressView == null) {
            addressView = (TextView) findViewById(R.id.txt_indirizzo_autovelox_vicino);
        }
        if (this.distanceView == null) {
            distanceView = (TextView) findViewById(R.id.txt_distanza_autovelox_vicino);
        }
        if (!autovelox.isEmpty()) {
            noAutoveloxView.setVisibility(View.GONE);

            // The sign is shown when there is a positive limit or the type is fixed, mobile or
            // semi-permanent. For example, a mobile camera with no limit shows the sign but hides
            // the number.
            if ((autovelox.getSpeedLimit() != null && autovelox.getSpeedLimit() > 0) || autovelox.getTypeId() == AutoveloxType.FISSO.getCode() || autovelox.getTypeId() == AutoveloxType.MOBILE.getCode() || autovelox.getTypeId() == AutoveloxType.SEMIPERMANENTE.getCode()) {
                signLayout.setVisibility(View.VISIBLE);
                signView.setVisibility(View.VISIBLE);
                this.signView.setImageResource(R.drawable.icona_limite);
				/* label limit */
                if (autovelox.getSpeedLimit() != null && autovelox.getSpeedLimit() > 0) {
                    Integer limit = autovelox.getSpeedLimit().intValue();
                    limitView.setVisibility(View.VISIBLE);
                    limitView.setText(limit.toString());
                } else {
                    limitView.setVisibility(View.GONE);
                }
            } else {
                signLayout.setVisibility(View.GONE);
                signView.setVisibility(View.GONE);
                limitView.setVisibility(View.GONE);
            }
            // The symbol becomes visible in every theme, but its image is chosen only in the day
            // theme.
            if (this.symbolView != null) {
                symbolView.setVisibility(View.VISIBLE);
                if (getCurrentTheme().equals("AppThemeDay")) {

                    // The fixed-camera icon is the default, so a null or unlisted type code keeps
                    // it; codes 1 and 3 also map to it.
                    symbolView.setImageResource(R.drawable.icona_veloxfisso);
                    if (autovelox.getTypeId() != null) {
                        switch (autovelox.getTypeId()) {
                            case 5:
                                symbolView.setImageResource(R.drawable.icona_ztl);
                                break;
                            case 4:
                                symbolView.setImageResource(R.drawable.icona_semaforo);
                                break;
                            case 3:
                                symbolView.setImageResource(R.drawable.icona_veloxfisso);
                                break;
                            case 2:
                                symbolView.setImageResource(R.drawable.icona_veloxmobile);
                                break;
                            case 1:
                                symbolView.setImageResource(R.drawable.icona_veloxfisso);
                                break;
                        }
                    }
                }
            }
            if (addressView != null) {
				/* set address */
                addressView.setVisibility(View.VISIBLE);
                addressView.setText(autovelox.getAddress());
            }
			/* set distance */
            if (distanceView != null) {
                // The distance text comes from GeoUtils.buildWarning with all three flags false,
                // so it is the same text the warning builder produces for those flags.
                AddressInfo warning = GeoUtils.buildWarning(autovelox, false, false, false);
                distanceView.setVisibility(View.VISIBLE);
                distanceView.setText(warning.getText());
            }
        } else {
            // An empty camera hides every panel view and shows only the no-camera message.
            this.noAutoveloxView.setVisibility(View.VISIBLE);
            signLayout.setVisibility(View.GONE);
            this.addressView.setVisibility(View.GONE);
            this.limitView.setVisibility(View.GONE);
            this.signView.setVisibility(View.GONE);
            this.distanceView.setVisibility(View.GONE);
            this.symbolView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // No request code is handled here; every result goes to the parent class.
        switch (requestCode) {

            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {


        // Back never closes the screen directly. The confirm button delegates to
        // ExitDialogClickListener, and the refuse button has a null listener, so it only dismisses
        // the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(android.R.drawable.ic_dialog_alert)
                .setMessage(R.string.close_application_message).setPositiveButton(R.string.confirm, new ExitDialogClickListener(this))
                .setNegativeButton(R.string.refuse, null).show();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The banner is reset so it can lay out again for the new configuration; it exists only
        // when ads were enabled in onCreate.
        if (adBanner != null)
            adBanner.reset();
    }

    @Override
    protected void onCreate(Bundle savedState) {
        // Crash reporting starts before the layout is set, and the layout must be set before any
        // findViewById call below.
        super.onCreate(savedState);

        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_speed);
        initSession();
        super.setupDrawer(savedState);
        this.locationManager = ((LocationManager) getSystemService(Context.LOCATION_SERVICE));
        this.speedView = ((TextView) findViewById(R.id.velocita));
        this.maxSpeedView = ((TextView) findViewById(R.id.max_speed));
        this.avgSpeedView = ((TextView) findViewById(R.id.avg_speed));
        this.dialView = ((ImageView) findViewById(R.id.img_contachilometri));
        this.needleView = ((ImageView) findViewById(R.id.img_ago));
        // The gauge dimension in pixels is divided by density to get dp, then by 200; for example
        // 150 dp gives 0.75 and 300 dp gives 1.5, which is capped to 1.0.
        this.scale = ((int) getResources().getDimension(R.dimen.tachimetro) / getResources().getDisplayMetrics().density / 200.0f);
        if (this.scale > 1.0F) {
            this.scale = 1.0F;
        }
        addressView = (TextView) findViewById(R.id.txt_indirizzo_autovelox_vicino);
        distanceView = (TextView) findViewById(R.id.txt_distanza_autovelox_vicino);
        signView = (ImageView) findViewById(R.id.img_cartello_autovelox_vicino);
        limitView = (TextView) findViewById(R.id.txt_limite_autovelox_vicino);
        symbolView = (ImageView) findViewById(R.id.img_simbolo_autovelox_vicino);
        noAutoveloxView = (TextView) findViewById(R.id.txt_no_autovelox);
        signLayout = (RelativeLayout) findViewById(R.id.view_cartello_autovelox_vicino);
        this.gpsOffView = ((ImageView) findViewById(R.id.img_gps_off));

        if (savedState != null) {
            // Restores the flag so a recreated activity does not ask again for GPS.
            this.gpsRequested = savedState.getBoolean("GPS_RICHIESTO", false);
        }
        // It keeps the screen on while the dashboard is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Runs before the receiver and map exist, so its lookup result can only affect the panel
        // and nearestAutovelox.
        showLastKnownLocation();
        this.locationReceiver = new SpeedBroadcastReceiver(this);

        Intent intent = new Intent(this, AutoveloxService.class);
        // The service is started only if it is not already running; it is bound later, in onStart.
        if (!AutoveloxService.isRunning()) {
            startService(intent);
        }
        setupMap();
        updateDatabase();
        // The same check decides both the banner here and the interstitial below.
        boolean showAds = GeoUtils.isAdsExpired(this);

        if (GeoUtils.isAdsExpired(this)) {

            LinearLayout adLayout = ((LinearLayout) findViewById(R.id.contentforall));
            // Layouts that lack contentforall fall back to speed_content for the banner.
            if (adLayout == null)
                adLayout = ((LinearLayout) findViewById(R.id.speed_content));

            adBanner = new BannerAd(this, adLayout, getString(R.string.admobkey_cruscotto));

        }
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        // The interstitial is set up only on API levels above 11, when JUST_LAUNCHED is set,
        // FIRST_RUN is not set, and ads apply. JUST_LAUNCHED is cleared first, so this happens
        // once for each time the flag is set.
        if (Build.VERSION.SDK_INT > 11 && defaultSharedPreferences.getBoolean("JUST_LAUNCHED", false) && !defaultSharedPreferences.getBoolean("FIRST_RUN", false) && showAds) {
            defaultSharedPreferences.edit().putBoolean("JUST_LAUNCHED", false).apply();
            this.adTracker.setUp(this);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflates the dashboard menu; returning true makes it visible.
        getMenuInflater().inflate(R.menu.menu_speed, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // The cleanup runs only when the activity is really finishing, not when it is
            // destroyed for recreation.
            if (isFinishing()) {

                Intent intent = new Intent(this, AutoveloxService.class);
                SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

                boolean autoRun = defaultSharedPreferences.getBoolean("auto_start_key", false);

                // The service keeps running after exit when the auto_start_key preference is true.
                if (!autoRun) {
                    stopService(intent);
                }
                if (this.serviceBound) {
                    unbindService(this.serviceConnection);
                    this.serviceBound = false;
                }

                NotificationManager notificationManager = NotificationManager.getInstance(this);

                // Cancels the notification that NotificationManager.getInstance returns for this
                // context.
                notificationManager.cancel();
            }
        } catch (Exception e) {
            // Failures are only printed, so the banner is still destroyed below.
            e.printStackTrace();
        }

        if (adBanner != null)
            adBanner.destroy();
    }

    @Override
    protected void onPause() {
        // Pauses the banner, which exists only when ads were enabled in onCreate.
        super.onPause();

        if (this.adBanner != null)
            this.adBanner.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports app activation with the Facebook app id on each resume.
        AppEventsLogger.activateApp(this, getString(R.string.facebook_app_id));

        if (this.adBanner != null)
            this.adBanner.resume();
        // An already loaded interstitial is shown first; showOrRequestAd then runs on every
        // resume.
        adTracker.showIfLoaded(this);

        adTracker.showOrRequestAd(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Stores the flag that onCreate reads back.
        bundle.putBoolean("GPS_RICHIESTO", gpsRequested);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Bound and registered again on every start, since onStop unbinds and unregisters.
        Intent intent = new Intent(this, AutoveloxService.class);
        if (!this.serviceBound) {
            // The receiver is registered only in this branch, so registration depends on
            // serviceBound, while onStop unregisters it unconditionally.
            bindService(intent, this.serviceConnection, Context.BIND_AUTO_CREATE);
            LocalBroadcastManager.getInstance(this).registerReceiver(
                    this.locationReceiver,
                    new IntentFilter(
                            "it.belneza.autovelox.service.LocationService.REQUEST_PROCESSED")
            );
        }
        // Checking the GPS provider first means a disabled provider always shows the off state,
        // whatever the service reports about a fix.
        if (!this.locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            setGpsOff();
            // The dialog is shown at most once while gpsRequested stays true, including after
            // recreation.
            if (!gpsRequested) {
                showGpsDialog();
                gpsRequested = true;
            }
        } else if (AutoveloxService.isGpsFixed()) {
            setGpsActive();
        } else {
            setGpsNotFixed();
        }
    }

    @Override
    protected void onStop() {
        // Unregistering and unbinding here means no broadcast or service callback reaches the
        // stopped activity.
        super.onStop();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(
                this.locationReceiver);
        if (this.serviceBound) {
            unbindService(this.serviceConnection);
            this.serviceBound = false;
        }
    }

    @Override
    public void onLocation(double speed, Location location, AutoveloxListHolder autoveloxListHolder) {
        Autovelox autovelox = null;

        if (autoveloxListHolder != null) {
            if (autoveloxListHolder.getSelectedAutovelox() != null) {
                autovelox = autoveloxListHolder.getSelectedAutovelox();
                // The panel is drawn before the field is updated, so showNearestAutovelox does not
                // read the new value from the field.
                showNearestAutovelox(autovelox);
                nearestAutovelox = autovelox;
            }
        }
    }

    @Override
    public void onFinished() {
        // Called when a task finishes. It pads the visible area by 0.01 degrees on each side; for
        // example south 45.00 and north 45.10 become 44.99 and 45.11.
        BoundingBox boundingBox = GeoUtils.visibleBounds(this.map);

        boundingBox.setSouth(boundingBox.getSouth() - 0.01F);
        boundingBox.setNorth(boundingBox.getNorth() + 0.01F);
        boundingBox.setWest(boundingBox.getWest() - 0.01F);
        boundingBox.setEast(boundingBox.getEast() + 0.01F);
        Object params[] = new Object[5];
        params[0] = boundingBox.getSouth();
        params[1] = boundingBox.getNorth();
        params[2] = boundingBox.getWest();
        params[3] = boundingBox.getEast();
        // The removal task receives only the four bounds, plus the map and both marker maps, which
        // it shares with the search task.
        new RemoveHiddenMarkersTask(map, markers, markersById, this).execute(params);
    }


    /**
     * Opens the full map in start mode with no centre camera and BackList set to false.
     */
    final void openMapActivity() {
        Intent intent = new Intent(getApplicationContext(), MapActivity.class);
        intent.putExtra("start", true);
        intent.removeExtra("AutoveloxCentro");
        intent.putExtra("BackList", false);
        startActivity(intent);
    }

    /**
     * Searches again only on the first call or when the visible area reaches past lastBounds on
     * any side. Because lastBounds stores the padded area, a pan of less than 0.01 degrees in any
     * direction does not trigger a request.
     */
    public void refreshAreaIfNeeded() {
        BoundingBox boundingBox = GeoUtils.visibleBounds(this.map);

        if (this.lastBounds == null || boundingBox.getSouth() < this.lastBounds.getSouth() || boundingBox.getNorth() > this.lastBounds.getNorth() || boundingBox.getWest() < this.lastBounds.getWest() || boundingBox.getEast() > this.lastBounds.getEast()) {
            String serviceUrl = getResources().getString(R.string.service_autovelox_area);
            boundingBox.setSouth(boundingBox.getSouth() - 0.01F);
            boundingBox.setNorth(boundingBox.getNorth() + 0.01F);
            boundingBox.setWest(boundingBox.getWest() - 0.01F);
            boundingBox.setEast(boundingBox.getEast() + 0.01F);
            Object params[] = new Object[5];
            params[0] = serviceUrl;
            params[1] = boundingBox.getSouth();
            params[2] = boundingBox.getNorth();
            params[3] = boundingBox.getWest();
            params[4] = boundingBox.getEast();
            // The search task shares the marker maps with onFinished's removal task and reports
            // back to this activity.
            new SearchCamerasTask(this.map, this.markers, this.markersById, this, this).execute(params);
            // lastBounds is updated as soon as the task starts, before any result, so a failed
            // search is not retried until the view moves past these bounds.
            this.lastBounds = boundingBox;
            // Zones use the same padded bounds as the camera search.
            loadZtlZones(boundingBox.getSouth(), boundingBox.getNorth(), boundingBox.getWest(), boundingBox.getEast());
        }
    }

    /**
     * Does nothing while the map is not ready.
     */
    private void loadZtlZones(double minLat, double maxLat, double minLon, double maxLon) {
        if (this.map == null)
            return;

        // The first argument is an empty string, followed by the bounds in south, north, west,
        // east order.
        Object args[] = {"", minLat, maxLat, minLon, maxLon};
        new SearchZtlTask(getApplicationContext(), this.map, this.zonesById).execute(args);
    }

    public void initSession() {
        // Does nothing unless the user is logged in with Facebook.
        if (FacebookSessions.isLoggedIn(this)) {

            // A new session is created and activated only when none is active, and it is opened
            // for reading only when it already holds a loaded token.
            if (Session.getActiveSession() == null) {
                Session session = new Session(this);
                Session.setActiveSession(session);

                if (session.getState().equals(SessionState.CREATED_TOKEN_LOADED)) {
                    session.openForRead(new Session.OpenRequest(this));
                }
            }
			/* fetch last no adv expiration date */
            Object args[] = {getResources().getString(R.string.service_scadenza_no_adv), FacebookSessions.getFacebookId(this)};
            new EndNoAdvFetchTask(this).execute(args);
        }
    }

    /**
     * Click handler; it does nothing until the service is connected and this.service is set.
     */
    public void resetSpeed(View view) {
        if (this.service != null)
            this.service.resetSpeed();
    }


    private void showLastKnownLocation() {
        // A cached fix triggers a lookup at once; with no cached fix, a single update is requested
        // instead.
        Location location = GeoUtils.lastKnownLocation(this);
        if (location == null) {
            requestLocationUpdate();
        } else {
            requestAutoveloxLookup(location);
        }
    }


    final void setGpsActive() {
        // Hides the GPS-off indicator and runs the lookup again from the latest cached fix.
        this.gpsOffView.setVisibility(View.GONE);
        this.gpsStatus = Status.ACTIVE;
        showLastKnownLocation();
    }

    final void setGpsNotFixed() {
        // Shows the indicator and zeroes the speed text and needle; in the day theme the dial
        // returns to the zero image unless the red over-limit check matches.
        this.gpsOffView.setVisibility(View.VISIBLE);
        resetSpeedDisplay();
        this.gpsStatus = Status.NOT_FIXED;
        AnimationDrawable animation = (AnimationDrawable) ((ImageView) findViewById(R.id.img_gps_off)).getBackground();
        // The animation is started only if it is not running, so repeated calls do not restart it.
        if (!animation.isRunning()) {
            animation.start();
        }
    }

    private void setGpsOff() {

        // Same display as setGpsNotFixed, but it records the OFF status; onStart chooses between
        // the two based on the provider.
        this.gpsOffView.setVisibility(View.VISIBLE);
        resetSpeedDisplay();
        this.gpsStatus = Status.OFF;
        AnimationDrawable animation = (AnimationDrawable) ((ImageView) findViewById(R.id.img_gps_off)).getBackground();
        if (!animation.isRunning()) {
            animation.start();
        }
    }

    public void setupMap() {

        // Setup happens once; if the fragment's map is still null, a later call tries again.
        if (map == null) {

            map = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.minimap)).getMap();

            // check map initialized
            if (map != null) {
                map.setMyLocationEnabled(true);
                map.setTrafficEnabled(true);
                map.getUiSettings().setZoomControlsEnabled(true);
                map.getUiSettings().setMyLocationButtonEnabled(false);
                // All gestures are disabled, so the user cannot move the mini map; taps and camera
                // moves still go to the listeners below.
                map.getUiSettings().setAllGesturesEnabled(false);
                map.setOnCameraChangeListener(new MapCameraChangeListener(this));
                map.setOnMapClickListener(new MapClickListener(this));
                map.setOnMyLocationChangeListener(new MyLocationListener(this));
                map.setOnMarkerClickListener(new MarkerClickListener(this));

                // The camera is moved only after the listeners are attached, so the camera-change
                // listener sees the first move.
                moveCameraToLocation();
            }
        }
    }

    private void resetSpeedDisplay() {
        // Speed text is zeroed only if the view exists, but the gauge update assumes needleView is
        // set.
        if (this.speedView != null)
            this.speedView.setText("0");
        updateSpeedGauge(0);
    }

    private void updateDatabase() {

        try {

            SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
            // The stored timestamp is compared with the current time; an update is attempted only
            // when the current time is later.
            String lastUpdate = defaultSharedPreferences.getString("dataRicercaUpdate", "2014-05-16T00:00");
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm");
            Date date = simpleDateFormat.parse(lastUpdate);

            if (Calendar.getInstance().getTime().after(date)) {

                ConnectivityManager connectManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo wifi = connectManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                NetworkInfo mobile = connectManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

                // With neither Wi-Fi nor mobile connected, NetworkReceiver is enabled instead of
                // fetching; DONT_KILL_APP keeps the process alive while the component state
                // changes.
                if ((wifi == null || !wifi.isConnected()) && (mobile == null || !mobile.isConnected())) {
                    // enable network receiver

                    ComponentName networkReceiver = new ComponentName(this, NetworkReceiver.class);
                    PackageManager packageManager = getPackageManager();
                    packageManager.setComponentEnabledSetting(networkReceiver, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

                } else {
                    String updateDBUrl = getResources().getString(R.string.service_autovelox_aggiornati);

                    // Fetches from the update service URL when either network is connected.
                    new UpdateTask(this).execute(updateDBUrl);
                }
            }
        } catch (Exception e) {
            // A parse failure or any other error is only logged, so onCreate continues.
            Log.e("updateDatabase", "Impossibile aggiornare database autovelox", e);
        }
    }

    private void requestLocationUpdate() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        Criteria criteria = new Criteria();
        SpeedLocationListener listener = new SpeedLocationListener(this);

        // Requests a fix only if an enabled provider matches the empty criteria; otherwise nothing
        // happens.
        if (locationManager.getBestProvider(criteria, true) != null) {
            Looper looper = Looper.myLooper();
            // The single update is delivered on the calling thread's looper.
            locationManager.requestSingleUpdate(criteria, listener, looper);
            // After 5000 ms, RemoveUpdatesTask runs on the same looper with the same listener, so
            // a request that got no fix does not stay open.
            new Handler(looper).postDelayed(new RemoveUpdatesTask(this, locationManager, listener), 5000L);
        }
    }

    final void moveCameraToLocation() {
        try {
            // With no cached fix, a single update is requested instead of moving the camera.
            Location location = GeoUtils.lastKnownLocation(getApplicationContext());
            if (location == null) {
                requestLocationUpdate();
            } else {
                LatLng latlong = new LatLng(location.getLatitude(), location.getLongitude());
                try {
                    // Centres the mini map on the cached fix at zoom 14; a null map is tolerated
                    // by the catch below.
                    map.moveCamera(CameraUpdateFactory.newLatLngZoom(latlong, 14));
                } catch (java.lang.NullPointerException e) {

                }
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }
}
