/*
 * Sends a report of a speed check at the device's current GPS position. The send button starts
 * enabled only if AutoveloxService reports a GPS fix, and onMapTouched and onLocationLost switch
 * it on and off after that. Between onStart and onStop the activity keeps the service started and
 * bound, and listens for the service's local REQUEST_PROCESSED broadcasts. sendSignal builds a
 * Camera from the two spinners and the last GPS location and hands it to SubmitReportTask, which
 * returns its outcome to onResult as a toast.
 */
package it.belneza.autovelox.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.location.Location;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import it.belneza.autovelox.R;
import it.belneza.autovelox.android.api.Camera;
import it.belneza.autovelox.android.api.GeoPoint;
import it.belneza.autovelox.android.fragment.MapTouchListener;
import it.belneza.autovelox.android.listener.BooleanListener;
import it.belneza.autovelox.android.service.AutoveloxService;
import it.belneza.autovelox.android.session.FacebookSessions;
import it.belneza.autovelox.android.task.SubmitReportTask;
import it.belneza.autovelox.android.util.GeoUtils;

/**
 * Segnalazione di un controllo nella posizione corrente<br />
 * 
 * L'invio è possibile solo con il GPS agganciato. Not a NavigationActivity: its onResult(Boolean)
 * would take the place of the theme switch that NavigationActivity gets through the same method.
 */
public class SignalActivity extends ActionBarActivity implements MapTouchListener, BooleanListener {

	AutoveloxService autoveloxService;
	/**
	 * Keeps onStart from binding and registering the receiver twice, and keeps onStop from
	 * unbinding when nothing is bound.
	 */
	boolean serviceBound = false;
	private ServiceConnection serviceConnection = new SignalServiceConnection(this);
	private BroadcastReceiver gpsReceiver = new SignalGpsReceiver(this);
	private Button sendButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_signal);

		sendButton = (Button) findViewById(R.id.signal_send);
		sendButton.setEnabled(AutoveloxService.isGpsFixed());
	}

	@Override
	protected void onStart() {
		super.onStart();

		Intent startUp = new Intent(this, AutoveloxService.class);
		// A started service keeps running after onStop unbinds this screen, which a bind with
		// BIND_AUTO_CREATE alone would not do.
		if (!AutoveloxService.isRunning()) {
			startService(startUp);
		}

		if (!this.serviceBound) {
			bindService(startUp, this.serviceConnection, Context.BIND_AUTO_CREATE);

			// GPS_FIXED arrives with the service's other extras
			LocalBroadcastManager.getInstance(this).registerReceiver(this.gpsReceiver,
					new IntentFilter("it.belneza.autovelox.service.LocationService.REQUEST_PROCESSED"));
		}
	}

	@Override
	protected void onStop() {
		super.onStop();

		LocalBroadcastManager.getInstance(this).unregisterReceiver(this.gpsReceiver);
		if (this.serviceBound) {
			unbindService(this.serviceConnection);
			this.serviceBound = false;
		}
	}

	/**
	 * GPS agganciato: la segnalazione si può inviare
	 */
	@Override
	public void onMapTouched() {
		sendButton.setEnabled(true);
	}

	/**
	 * GPS perso: l'invio è disattivato
	 */
	void onLocationLost() {
		sendButton.setEnabled(false);
	}

	/**
	 * Invio della segnalazione con la posizione, la velocità e la direzione correnti
	 * 
	 * @param view	Pulsante di invio
	 */
	public void sendSignal(View view) {
		Spinner typeSpinner = (Spinner) findViewById(R.id.signal_type);
		Spinner limitSpinner = (Spinner) findViewById(R.id.signal_limit);
		Location location = GeoUtils.lastGpsLocation(this);

		GeoPoint position = new GeoPoint();
		position.setLatitude(location.getLatitude());
		position.setLongitude(location.getLongitude());

		// The int cast truncates the speed: 13.9 m/s × 3.6 = 50.04 km/h is sent as 50.
		Camera camera = new Camera();
		// The type spinner's position indexes signal_type_codes, so the spinner and that array
		// must list the types in the same order.
		camera.setTypeId(getResources().getIntArray(R.array.signal_type_codes)[typeSpinner.getSelectedItemPosition()]);
		// The limit entries must be integer text, or Integer.valueOf throws NumberFormatException.
		camera.setSpeedLimit(Integer.valueOf(limitSpinner.getSelectedItem().toString()));
		camera.setDeviceId(Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
		CharSequence account = FacebookSessions.getDisplayName(this);
		camera.setAccount(account == null ? null : account.toString());
		// m/s × 3.6 = km/h
		camera.setSpeed((int) (location.getSpeed() * 3.6));
		camera.setDirection(location.getBearing());
		camera.setPosition(position);

		// The activity serves both as the context and as the listener that receives the outcome in
		// onResult.
		new SubmitReportTask(this, this).execute(camera, getString(R.string.service_segnalazione));
	}

	@Override
	public void onResult(Boolean result) {
		// true shows signal_sent and false shows signal_failed, each as a long toast.
		Toast.makeText(this, result ? R.string.signal_sent : R.string.signal_failed, Toast.LENGTH_LONG).show();
	}
}
