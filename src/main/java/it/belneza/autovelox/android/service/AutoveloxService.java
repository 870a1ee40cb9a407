/*
 * Runs as a foreground service that follows the device position and warns about the nearest camera
 * ahead. onStartCommand registers two LocationUpdateListener instances, one for GPS and one for
 * the network provider, plus a GpsStatusHandler. The listeners report back through onLocation,
 * which broadcasts map, list and closest-camera updates over LocalBroadcastManager and decides
 * whether to raise an alarm. triggerAlarm then sends a broadcast and drives the toast, vibration,
 * notification sound and speech, each switched by a preference. Static state (running, gpsFixed,
 * both listeners, autoveloxById) is shared with GpsStatusHandler and with callers of the static
 * accessors.
 */
package it.belneza.autovelox.android.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.IBinder;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.widget.Toast;

import it.belneza.autovelox.R;
import it.belneza.autovelox.android.activity.SpeedActivity;
import it.belneza.autovelox.android.api.Autovelox;
import it.belneza.autovelox.android.enums.AlertMode;
import it.belneza.autovelox.android.enums.RepeatMode;
import it.belneza.autovelox.android.listener.LocationCallback;
import it.belneza.autovelox.android.model.AddressInfo;
import it.belneza.autovelox.android.model.AlertRange;
import it.belneza.autovelox.android.model.AutoveloxListHolder;
import it.belneza.autovelox.android.model.TripStats;
import it.belneza.autovelox.android.util.GeoUtils;

import java.io.IOException;
import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingDeque;

public class AutoveloxService
        extends Service
    implements TextToSpeech.OnInitListener, LocationCallback
{
    // location listeners for the network and GPS providers
    public static LocationUpdateListener networkListener = null;
    /**
     * Both listeners are static, so GpsStatusHandler can remove and re-add network updates and a
     * new start can unregister the previous pair. onDestroy sets both to null.
     */
    public static LocationUpdateListener gpsListener = null;
    LocationManager locationManager;
    // Flag to indicate if service is running or not
    static boolean running = false;
    // flag to indicate if gps has a fix
    static boolean gpsFixed = false;
    /**
     * Wall-clock start of the current trip in milliseconds, set on every start and by resetSpeed.
     */
    long startTime;
    // statistics
    Location lastLocation;
    /**
     * Used together with lastLocation by GpsStatusHandler, which compares it with
     * SystemClock.elapsedRealtime to judge whether the GPS fix is still fresh.
     */
    long lastGpsFixTime = 0;
    Location lastSpeedLocation;
    int maxSpeed;

	// The binder through which clients access AutoveloxService
    private final IBinder binder = new ServiceBinder(this);
	// Text to speech
    TextToSpeech tts;
    private boolean ttsReady = true;
    // autovelox by id, shared statically
    private static Map<Integer, Autovelox> autoveloxById = new ConcurrentHashMap<Integer, Autovelox>();

    /**
     * Non-null only after a start in this instance and before onDestroy; onStartCommand uses it to
     * detect a previous registration.
     */
    private GpsStatusHandler gpsStatusHandler;
    // used to broadcast extras tracked by service
    private LocalBroadcastManager broadcastManager = null;

    /**
     * Holds at most 10 locations; resetSpeed swaps in a new empty deque of the same capacity.
     */
    LinkedBlockingDeque<Location> recentLocations = new LinkedBlockingDeque<Location>(10);

    double distanceTotal = 0.0;

    @Override
    public void onCreate()
    {
        super.onCreate();
        // update flag to indicate service is running
        running = true;
        broadcastManager = LocalBroadcastManager.getInstance(this);
		// Setup finishes later in onInit, which picks the language and may set tts to null.
		tts = new TextToSpeech(getApplicationContext(), this); 
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
    	// Sets running again, then registers both providers for updates every 5000 ms with a 0 m
    	// minimum distance. Network updates continue until GpsStatusHandler reports a GPS fix.
    	running = true;
    	// Get locaton manager
    	locationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
    	// a second start replaces the listeners that the first one registered
    	if (gpsStatusHandler != null)
    	{
    		locationManager.removeUpdates(gpsListener);
    		locationManager.removeUpdates(networkListener);
    		locationManager.removeGpsStatusListener(gpsStatusHandler);
    	}
    	// create listener for network location updates
    	networkListener = new LocationUpdateListener(this, this);
    	// create listener for GPS location updates
    	gpsListener = new LocationUpdateListener(this, this);
    	// register gps listener with manager
    	locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000L, 0, gpsListener);
        // register network listener with manager
        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 5000L, 0, networkListener);
    	// create class to handle GPS status changes
    	gpsStatusHandler = new GpsStatusHandler(this);
    	// register for GPS status changes
    	locationManager.addGpsStatusListener(gpsStatusHandler);
    	startTime=(new Date()).getTime();
		/**
		 * Start as a foreground service, showing the notification bar item
		 */
		Intent notificationIntent = new Intent(this, SpeedActivity.class);
		// CLEAR_TOP with SINGLE_TOP makes a tap on the notification bring back an existing
		// SpeedActivity instead of stacking a new one.
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
		    Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
				.setSmallIcon(R.drawable.ic_launcher)
		        .setContentTitle(getString(R.string.app_active))
		        .setContentText("");
		Notification notification = builder.build();
		// This call attaches the pending intent that opens SpeedActivity; the builder above sets
		// none.
		notification.setLatestEventInfo(this, getString(R.string.app_active), "", pendingIntent);
		// the notification can't be cleared by the user
		notification.flags |= Notification.FLAG_NO_CLEAR; 
		// Foreground status with an ongoing notification makes the system far less likely to kill
		// the service while it tracks.
		startForeground(NotificationManager.NOTIFICATION_ID, notification);
    	// START_STICKY asks the system to recreate the service after killing it; the intent may
    	// then be null, and this method never reads it.
    	return START_STICKY;
    }

    // required method for service extensions
    @Override
    public IBinder onBind(Intent arg0)
    {
        return binder;
    }

    public void broadcastList(AutoveloxListHolder result)
    {
        // LocalBroadcastManager delivers only inside this process, and only to receivers
        // registered for this exact action string.
        Intent intent = new Intent("it.belneza.autovelox.service.LocationService.REQUEST_PROCESSED_LIST");
        intent.putExtra("LIST_AUTOVELOX", result);
        broadcastManager.sendBroadcast(intent);
    }

	public void broadcastSpeed(TripStats tripStats)
    {
        if (tripStats != null)
        {
    		Intent intent = new Intent("it.belneza.autovelox.service.LocationService.REQUEST_PROCESSED");
    		intent.putExtra("SPEED", tripStats);
    		broadcastManager.sendBroadcast(intent);
        }
    }
    
    public void broadcastExtra(String key, Serializable value)
    {
        if (value != null)
        {
            // Each call carries a single extra on the shared REQUEST_PROCESSED action, so the key
            // names the update. A null value sends nothing.
            Intent intent = new Intent("it.belneza.autovelox.service.LocationService.REQUEST_PROCESSED");
            intent.putExtra(key, value);
            broadcastManager.sendBroadcast(intent);
        }
    }

    public void broadcastWarning(Autovelox autovelox)
    {
        // Unlike broadcastExtra, this sends the intent even for a null autovelox, just without the
        // WARNING_AUTOVELOX extra.
        Intent intent = new Intent("it.belneza.autovelox.service.LocationService.REQUEST_PROCESSED");
        if (autovelox != null)
        {
            intent.putExtra("WARNING_AUTOVELOX", autovelox);
        }
        broadcastManager.sendBroadcast(intent);
    }

    @Override
    public void onLocation(double speed, Location location, AutoveloxListHolder result)
    {
        SharedPreferences prefs;

        // Every callback announces a map change, even when no camera list came with it.
        broadcastManager.sendBroadcast(new Intent("it.belneza.autovelox.service.LocationService.REQUEST_PROCESSED_MAP").putExtra("LOCATION_MAP_CHANGED", true));
        if (result != null)
        {
            Autovelox closest =
                    result.getSelectedAutovelox();
            if (closest != null)
            {
                broadcastExtra("CLOSEST_AUTOVELOX", closest);
            }
            broadcastList(result);
            // Only GPS fixes can raise an alarm; network fixes still refresh the broadcasts above.
            // A closest entry whose isEmpty() is true is skipped too.
            if (closest != null && !closest.isEmpty() && location.getProvider().equals(LocationManager.GPS_PROVIDER))
            {
                // The alert radius grows with speed. The cast drops decimals, so 85.9 km/h becomes
                // 85 and speedParams gives 0.6 km. A camera 0.55 km away then qualifies, and one
                // 0.7 km away does not.
                AlertRange alertRangeInfo = GeoUtils.speedParams((int) speed);
                if (closest.getDistance() <= alertRangeInfo.getRangeKm())
                {
                    if (closest.isAhead())
                    {
                        prefs = PreferenceManager.getDefaultSharedPreferences(this);
                        // ALWAYS alarms for every qualifying camera; LIMIT alarms only at or above
                        // the camera's speed limit.
                        String alarmSpeedAlertStrategy = prefs.getString("alarm_speed_key", AlertMode.ALWAYS.getValue());
                        if (
                                (alarmSpeedAlertStrategy.equals(AlertMode.ALWAYS.getValue())) ||
                                (alarmSpeedAlertStrategy.equals(AlertMode.LIMIT.getValue()) &&
                                        speed >= closest.getSpeedLimit())
                                )
                        {
                            Calendar now = Calendar.getInstance();
                            Date lastAlert = closest.getLastAlert();
                            // Starting at 10000 ms lets a camera that has never alarmed pass the
                            // 10-second test below.
                            long delay = 10000L;
                            if (lastAlert != null)
                            {
                                delay = now.getTimeInMillis() - lastAlert.getTime();
                            }
                            String alarmFrequency = prefs.getString("alarm_frequency_key",
                                    RepeatMode.REPEAT.getValue());
                            // REPEAT alarms at most every 10 s, and only when the camera is closer
                            // than at the last alarm, or on the first alarm, or after more than 10
                            // minutes. SINGLE alarms once and then again only after 10 minutes.
                            // Example with REPEAT: the last alarm was 12 s ago at 0.50 km; at 0.45
                            // km now it fires, but at 0.50 km it would not.
                            if ((alarmFrequency.equals(RepeatMode.REPEAT.getValue())
                                    && delay >= 10000L
                                    && (closest.getDistance() < closest.getLastAlertDistance() ||
                                    lastAlert == null || delay > 600000L))
                                    ||
                                    (alarmFrequency.equals(RepeatMode.SINGLE.getValue())
                                            && (lastAlert == null || delay > 600000L)))
                            {
                                triggerAlarm(closest);
                                // The next call's checks compare against this distance and time
                                // stored on the camera object.
                                closest.setLastAlertDistance(closest.getDistance());
                                closest.setLastAlert(now.getTime());
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public boolean stopService(Intent name)
    {
    	running = false;
    	return super.stopService(name);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
		if (locationManager != null)
		{
			// The static listeners are nulled as well; GpsStatusHandler rebuilds them if it runs
			// afterwards.
			locationManager.removeUpdates(gpsListener);
			locationManager.removeGpsStatusListener(gpsStatusHandler);
            locationManager.removeUpdates(networkListener);
			locationManager = null;
			gpsStatusHandler = null;
			gpsListener = null;
            networkListener = null;
		}
		if (tts != null)
		{
			// stop drops queued speech before shutdown releases the engine.
			tts.stop();
			tts.shutdown();
		}
    	running=false;
    }

    // reset tracker to zero
    public void resetSpeed()
    {
    	distanceTotal = 0.0;
    	startTime = Calendar.getInstance().getTimeInMillis();
    	maxSpeed = 0;
        // The next measurement starts from the last known GPS or network position, which is null
        // when none is cached.
        lastLocation = GeoUtils.lastKnownLocation(getApplicationContext());
        recentLocations = new LinkedBlockingDeque<Location>(10);
    }

    private void triggerAlarm(Autovelox closest)
    {
        SharedPreferences sharedPrefs;
        boolean isAlarmActive;
        sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The warning broadcast goes out first and unconditionally. Each of the four outputs below
        // sits in its own try, so an exception in one does not stop the others.
        broadcastWarning(closest);
        // toast
        try
        {
            // Each switch defaults to true, so an unset preference means that output is on.
            isAlarmActive = sharedPrefs.getBoolean("alarm_toast_key", true);
            if (isAlarmActive)
            {
                showToast(closest);
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        // vibrate
        try
        {
            isAlarmActive = sharedPrefs.getBoolean("alarm_vibrate_key", true);
            if (isAlarmActive)
            {
                Vibrator vibrator = (Vibrator)this.getSystemService(Service.VIBRATOR_SERVICE);
                vibrator.vibrate(300L);
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        // ring tone
        try
        {
            isAlarmActive = sharedPrefs.getBoolean("alarm_ring_key", true);
            if (isAlarmActive)
            {
                Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                MediaPlayer mediaPlayer = new MediaPlayer();
                try
                {
                    mediaPlayer.setDataSource(this, notification);
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
                    mediaPlayer.prepare();
                    // On success the completion listener releases the player; each caught failure
                    // below releases it directly.
                    mediaPlayer.setOnCompletionListener(new PlaybackCompletionListener(this));
                    mediaPlayer.start();
                }
                catch (IllegalArgumentException e)
                {
                    e.printStackTrace();
                    mediaPlayer.release();
                }
                catch (SecurityException e)
                {
                    e.printStackTrace();
                    mediaPlayer.release();
                }
                catch (IllegalStateException e)
                {
                    e.printStackTrace();
                    mediaPlayer.release();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                    mediaPlayer.release();
                }
            }
        }
        catch (Exception ex)
        {
           ex.printStackTrace();
        }
        // text to speech
        try
        {
            isAlarmActive = sharedPrefs.getBoolean("alarm_text_to_speech_key", true);
            if (isAlarmActive)
            {
                speakWarning(closest);
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    private void showToast(Autovelox closest)
    {
        // Uses the full text: title, limit, distance with the long unit, and address.
        AddressInfo addressInfo = GeoUtils.buildWarning(closest, true, true, true);
        Toast.makeText(this, addressInfo.getText(), Toast.LENGTH_LONG).show();
    }
    
    private void speakWarning(Autovelox closest)
    {
        if (tts != null)
        {
            AddressInfo addressInfo = GeoUtils.buildWarning(closest, true, true, true);
            // QUEUE_FLUSH drops speech still queued, so a new warning replaces the previous one
            // instead of waiting behind it.
            tts.speak(addressInfo.getText(), TextToSpeech.QUEUE_FLUSH, null);
        }
    }

    @Override
    public void onInit(int status)
    {
        if (status != TextToSpeech.ERROR)
        {
            // Warnings are spoken in Italian. If that voice is missing or unsupported, tts becomes
            // null, and speakWarning then says nothing.
            int result = tts.setLanguage(Locale.ITALIAN);
            if (result == TextToSpeech.LANG_MISSING_DATA
                    || result == TextToSpeech.LANG_NOT_SUPPORTED)
            {
                    Log.e("TTS", "This Language is not supported");
                    ttsReady = false;
                    tts = null;
            }
            else
            {
                ttsReady = true;
            }
            if (tts != null)
            {
               tts.setSpeechRate(1.5f);
            }
        }
    }

    public static boolean isRunning()
    {
        return running;
    }

    public static boolean isGpsFixed()
    {
        return gpsFixed;
    }

    /**
     * Returns the shared map itself rather than a copy. Being a ConcurrentHashMap, it accepts no
     * null keys or values.
     */
    public static Map<Integer, Autovelox> getAutoveloxById()
    {
        return autoveloxById;
    }
}
