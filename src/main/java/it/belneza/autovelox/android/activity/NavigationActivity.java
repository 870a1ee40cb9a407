package it.belneza.autovelox.android.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.google.android.gms.analytics.GoogleAnalytics;

import it.belneza.autovelox.AutoveloxApplication;
import it.belneza.autovelox.R;
import it.belneza.autovelox.activities.login.LoginActivity;
import it.belneza.autovelox.android.adapters.MenuAdapter;
import it.belneza.autovelox.android.adapters.DrawerMenuItem;
import it.belneza.autovelox.android.enums.Screen;
import it.belneza.autovelox.android.fragment.ContentFragment;
import it.belneza.autovelox.android.listener.NullableBooleanListener;
import it.belneza.autovelox.android.session.FacebookSessions;
import it.belneza.autovelox.android.task.DelayedCallbackTask;

import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

/**
 * Classe Base di navigazione<br />
 * 
 * Implementa un drawer (side menu) contenente le principali funzioni
 * attivabili dall'utente.
 */
public class NavigationActivity extends ActionBarActivity implements SensorEventListener,
NullableBooleanListener {

	/**
	 * Static so the theme is shared by every screen and survives recreate(). Only "AppThemeDay"
	 * selects the day style; any other value selects the night one.
	 */
	private static String currentTheme = "AppThemeDay";

	// Lista delle activity aperte
	private static Vector<Activity> openActivities = new Vector<Activity>();

	private DrawerLayout drawerLayout;
	private ListView drawerList;
	private ActionBarDrawerToggle drawerToggle;
	private String[] optionTitles;
	private Screen currentScreen = Screen.MAIN;
	private SensorManager sensorManager;
	private Sensor lightSensor;
	private boolean themeChanging = false;
	DelayedCallbackTask themeTask = null;
	/**
	 * autoDayActive marks a pending day-to-night switch and autoNightActive a pending night-to-day
	 * switch. A reading in the opposite direction then cancels the switch.
	 */
	private boolean autoDayActive = false;
	private boolean autoNightActive = false;
	/**
	 * Light readings are compared as a ratio to baseLight. lastLight keeps the latest raw reading.
	 */
	private float baseLight = 0, lastLight = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Registered so finishAll() can finish every screen opened through this class, and removed
		// again in onDestroy.
		NavigationActivity.openActivities.add(this);

		if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ){
			this.sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
			this.lightSensor = this.sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
			if( this.lightSensor != null )
				this.baseLight = this.lightSensor.getMaximumRange();
		}

		// setTheme only affects views inflated later, so subclasses must call setContentView after
		// this method returns.
		if( currentTheme.equals("AppThemeDay") )
			setTheme(R.style.AppThemeDay);
		else
			setTheme(R.style.AppThemeNight);
	}

	/**
	 * drawerToggle is created in setupDrawer(), so a subclass must call setupDrawer() during
	 * onCreate or this call fails.
	 */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		// Sync the toggle state after onRestoreInstanceState has occurred.
		drawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Pass any configuration change to the drawer toggle
		drawerToggle.onConfigurationChanged(newConfig);
	}

	/**
	 * Needs the current layout to contain drawer_layout and left_drawer. It runs again after a
	 * successful login so the first entry switches from login to logout.
	 */
	protected void setupDrawer(Bundle savedInstanceState) {
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawerList = (ListView) findViewById(R.id.left_drawer);

		optionTitles = getResources().getStringArray(R.array.options_array);

		// set up the drawer's list view with items and click listener
		drawerList.setAdapter(new MenuAdapter(this, this.createMenuItems(), this) );
		drawerList.setOnItemClickListener(new DrawerItemClickListener(this));

		// enable ActionBar app icon to behave as action to toggle nav drawer
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);

		// ActionBarDrawerToggle ties together the the proper interactions
		// between the sliding drawer and the action bar app icon
		drawerToggle = new NavigationDrawerToggle(this,this, drawerLayout, /* DrawerLayout object */
				R.drawable.ic_drawer, /* drawerLogo resource */
				R.string.drawer_open, /* "open drawer" description for accessibility */
				R.string.drawer_close /* "close drawer" description for accessibility */
				);
		drawerLayout.setDrawerListener(drawerToggle);
	}

	/**
	 * The order is the contract with selectItem(), which dispatches on list position: 0 is login
	 * or logout, and 1 to 8 follow the order below.
	 */
	private List<DrawerMenuItem> createMenuItems() {

		List<DrawerMenuItem> items = new LinkedList<DrawerMenuItem>();
		if( FacebookSessions.isLoggedIn(this) )
			items.add( DrawerMenuItem.create(Screen.LOGIN, R.string.menu_logout, R.drawable.menu_logout) );
		else
			items.add( DrawerMenuItem.create(Screen.LOGIN, R.string.menu_login, R.drawable.menu_login) );
		items.add( DrawerMenuItem.createSimple(Screen.MAIN, R.string.menu_dashboard) );
		items.add( DrawerMenuItem.createSimple(Screen.MAP, R.string.menu_map) );
		items.add( DrawerMenuItem.createSimple(Screen.LISTING, R.string.menu_list) );
		items.add( DrawerMenuItem.createSimple(Screen.SETTINGS, R.string.menu_options) );
		items.add( DrawerMenuItem.createSimple(Screen.HELP, R.string.menu_help) );
		items.add( DrawerMenuItem.createSimple(Screen.CONTACT_US, R.string.menu_contact_us) );
		items.add( DrawerMenuItem.createSimple(Screen.RATE, R.string.menu_rate) );
		items.add( DrawerMenuItem.createSimple(Screen.EXTRA, R.string.menu_extra) );
		return items;
	}

	/**
	 * Gestione della pressione pulsante
	 * 
	 * @param position	Posizione del pulsante
	 */
	public void selectItem(int position) {
		Fragment fragment = new ContentFragment();
		Bundle args = new Bundle();
		args.putInt("planet_number", position);
		fragment.setArguments(args);

		// update selected item
		drawerList.setItemChecked(position, true);

		// The positions match createMenuItems(): 0 login or logout, 1 dashboard, 2 map, 3 list, 4
		// settings, 5 help, 6 contact, 7 rate, 8 extra.
		switch( position ) {
		case 0:
			// Request code 1 is handled in onActivityResult, which rebuilds the drawer. A logout
			// rebuilds it here.
			if(FacebookSessions.isLoggedIn(this)) {
				FacebookSessions.logout(this);
				setupDrawer(null);
			} else
				LoginActivity.launchForResult(this, 1);
			break;
		case 1:
			currentScreen = Screen.MAIN;
			startActivity( new Intent(this, SpeedActivity.class) );
			break;
		case 2:	//Mappa Controlli
			currentScreen = Screen.MAP;
			Intent intent = new Intent(this, MapActivity.class);
			intent.putExtra( "start", true );
			intent.removeExtra("AutoveloxCentro");
			intent.removeExtra("BackList");
			startActivity(intent);
			break;
		case 3:	//Lista Controlli
			currentScreen = Screen.LISTING;
			startActivity( new Intent(this, ListActivity.class) );
			break;
		case 4:	//Opzioni
			startActivity( new Intent(this, SettingsActivity.class) );
			break;
		case 5:	//Informazioni
			startActivity(new Intent(this, HelpActivity.class));
			break;
		case 6:	//Contattaci
			Intent emailIntent = new Intent(Intent.ACTION_SEND);
			emailIntent.setType("plain/text");			
			emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{ "support@speedcam.example" });
			startActivity(Intent.createChooser(emailIntent, getResources().getString(R.string.contact_us)));
			break;
		case 7:	//Valuta
			// The market: URI needs the store app. Without it, the same page opens through the web
			// URL.
			try {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=it.belneza.autovelox") ) );
			} catch (ActivityNotFoundException e2) {
				final String appPackageName = this.getPackageName(); // getPackageName() from Context or Activity object
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
			}
			break;
		case 8:	//Extra
			startActivity(new Intent(this, ExtraActivity.class));
			break;
		}

		drawerLayout.closeDrawer(drawerList);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The action bar home/up should open or close the drawer.
		// ActionBarDrawerToggle will take care of this.
		if (drawerToggle.onOptionsItemSelected(item)) {
			return true;
		}
		// Handle action buttons
		switch(item.getItemId()) {
		case R.id.signalMenu:
			currentScreen = Screen.MAIN;
			startActivity( new Intent(this, SignalActivity.class) );
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/*
	 * Metodi riguardanti la gestione dell'attivazione del GPS
	 */

	/**
	 * Apertura del dialog di richiesta di attivazione del sistema GPS<br />
	 */
	protected void showGpsDialog() {
		// Not cancelable, so the dialog only closes through one of its two buttons.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getResources().getString(R.string.gps_disabled_message))
		.setCancelable(false)
		.setPositiveButton(getResources().getString( R.string.yes ), new GpsSettingsDialogListener(this) )
		.setNegativeButton(getResources().getString( R.string.no), new CancelDialogListener(this) );
		AlertDialog alert = builder.create();
		alert.show();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The sensor is listened to only between onResume and onPause, so no light readings arrive
		// while in the background. A null sensor disables automatic theme switching.
		if( this.lightSensor != null )
			this.sensorManager.registerListener( this, this.lightSensor, SensorManager.SENSOR_DELAY_UI);

		// Paired with deactivate() in onPause.
		AutoveloxApplication.activate();
	}

	@Override
	protected void onPause() {
		super.onPause();

		if( this.lightSensor != null )
			this.sensorManager.unregisterListener( this, this.lightSensor);

		AutoveloxApplication.deactivate();
	}

	/**
	 * Apertura del menu impostazioni sistema
	 * 
	 * Prevede l'attivazione del pulsante all'interno del dialog mostrato quando il gps non risulta attivo.
	 * 
	 * @param button View	Elemento della view che innesca il metodo
	 */
	public void enableGps(View button) {
		startActivity( new Intent( Settings.ACTION_LOCATION_SOURCE_SETTINGS ) );
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key toggles the drawer, other keys go to the default handling
		boolean handled = true;

		switch(keyCode){
		case KeyEvent.KEYCODE_MENU:
			if(drawerLayout.isDrawerOpen(drawerList))
				drawerLayout.closeDrawers();
			else
				drawerLayout.openDrawer(Gravity.LEFT);
			break;
		default:
			handled = super.onKeyDown(keyCode, event);
		}

		return handled;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if( event.sensor.getType() == Sensor.TYPE_LIGHT ) {
			this.lastLight = event.values[0];
			// Dark means a reading at most 1% of baseLight. For example, baseLight 400 and a
			// reading of 4 give 0.01. The branch is taken in day theme, or while a night-to-day
			// switch is pending so that it can be cancelled.
			if( (event.values[0] / this.baseLight) <= 0.01f && (currentTheme.equals("AppThemeDay") || autoNightActive) ) {
				themeChanging = true;
				// Imposto il tema in base al valore del sensore
				if( themeTask != null && autoNightActive ) {
					themeTask.abort();
					themeTask = null;
					autoNightActive = false;
				}
				// A new delayed switch starts only from the day theme. In night theme this branch
				// only cancels. A pending day-to-night switch keeps running.
				if( currentTheme.equals("AppThemeDay") && !autoDayActive ) {
					themeTask = new DelayedCallbackTask(this);
					themeTask.execute(new Object[1]);
					autoDayActive = true;						
				}
			} else if( (event.values[0] / this.baseLight) > 0.01f && (currentTheme.equals("AppThemeNight") || autoDayActive) ) {
				themeChanging = true;
				// Imposto il tema in base al valore del sensore
				if( themeTask != null && autoDayActive ) {
					themeTask.abort();
					themeTask = null;
					autoDayActive = false;
				}
				if( currentTheme.equals("AppThemeNight") && !autoNightActive ) {
					themeTask = new DelayedCallbackTask(this);
					themeTask.execute(new Object[1]);
					autoNightActive = true;						
				}
			} else 
				themeChanging = false;
		}

	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}		

	public static String getCurrentTheme(){
		return currentTheme;
	}

	/**
	 * Finishes every activity registered in onCreate and not yet destroyed, including ones already
	 * finishing.
	 */
	protected void finishAll(){
		for (Activity activity : openActivities) {
			activity.finish();
		}
	}

	/**
	 * Runs when the delayed task completes. It toggles the shared theme, and recreate() re-runs
	 * onCreate so that the new theme is applied. recreate() needs API 11, hence the lint
	 * suppression.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onResult(Boolean result) {
		// Imposto il nuovo tema
		if( currentTheme.equals("AppThemeDay") ){
			currentTheme = "AppThemeNight";
			autoDayActive = false;
		} else {
			currentTheme = "AppThemeDay";
			autoNightActive = false;
		}

		recreate();

		themeTask = null;
	}	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		NavigationActivity.openActivities.remove(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}	

	/**
	 * Request code 1 comes from the login launch in selectItem(). Rebuilding the drawer swaps
	 * login for logout.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch( requestCode ) {
		case 1:
			if(resultCode == RESULT_OK) {
				setupDrawer(null);
			}
			break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}
}
