/*
 * Runs the main connect screen: the user picks a service type and then a server from two spinners,
 * and a tap on the connect image starts or cancels one of four paths ("openvpn", "cisco", "ikev2",
 * "matinplus"). onCreate builds the drawer menu from ActionCenteral.menus, binds VpnStateService
 * and fills the service spinner. A service selection calls bindCountries, which filters
 * ActionCenteral.servers into currentServers and the country spinner, and a country selection sets
 * current. Each path shows the connecting state, and a state listener or connector callback then
 * waits for a connected state, guarded by the shared running flag in SharedPreferenceHelper,
 * before ShowConnectedActivity replaces the whole task with ConnectedActivity. Timeouts, failures
 * and user cancels go through stopVPN or dismissConnecting, which restore the idle UI, set
 * connect_state back to 0 and replace the shared timer.
 */
package com.caldevan.upvpn;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;

import com.bumptech.glide.Glide;
import com.google.android.material.navigation.NavigationView;
import com.zenrodor.api.GrantPermissionsActivity;
import com.zenrodor.core.OpenVpnService;
import com.zenrodor.core.ProfileManager;
import com.zenrodor.core.VPNConnector;
import com.caldevan.upvpn.Adapter.CountriesAdapter;
import com.caldevan.upvpn.Adapter.ServiceAdapter;
import com.caldevan.upvpn.Services.Strongswan;
import com.caldevan.upvpn.Services.StunnelIntentService;
import com.caldevan.upvpn.api.ServiceGenerator;
import com.caldevan.upvpn.api.service.VpnService;
import com.caldevan.upvpn.model.Countery;
import com.caldevan.upvpn.model.Server;
import com.caldevan.upvpn.model.ServerTypes;
import com.caldevan.upvpn.utils.SharedPreferenceHelper;
import com.caldevan.upvpn.utils.Tools;

import de.blinkt.openvpn.core.VpnStatus;

import info.androidhive.fontawesome.FontDrawable;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.strongswan.android.data.VpnProfileDataSource;
import org.strongswan.android.logic.VpnStateService;

/**
 * The latest created instance is published in the static field instance, and several connection
 * handles are published on ActionCenteral so code outside this activity can reach them.
 */
public class MainActivity extends AppCompatActivity {

    private static final String PROFILE_NAME = "PROFILE_NAME";
    private static final String PROFILE_REQUIRES_PASSWORD = "REQUIRES_PASSWORD";
    private static final String PROFILE_DISCONNECT = "DISCONNECT";
    private static final String PROFILE_RECONNECT = "RECONNECT";

    public static final String DISCONNECT = "com.android.action.DISCONNECT";

    /** VPN Profile ID as intent extra. */
    public static final String EXTRA_VPN_PROFILE_ID = "com.android.VPN_PROFILE_ID";


    public static final String START_PROFILE = "com.android.action.START_PROFILE";

    private static final String WAITING_FOR_RESULT = "WAITING_FOR_RESULT";

    private static final String DIALOG_TAG = "Dialog";

    private static final int PREPARE_VPN_SERVICE = 0;
    private VPNConnector mConn;

    private DrawerLayout mDrawerLayout;
    private NavigationView mNavigationView;
/**
 * Set when the Cisco connector reports CONNECTING. Cleared by stopVPN and ShowConnectedActivity.
 */
boolean mInitiated=false;
    /**
     * Filled in onCreate with either a fixed first-use text or the user's remaining days taken
     * from ActionCenteral.user.
     */
    TextView txtRemainingDays ;
/**
 * Its selection decides mServiceToConnect; both this and the country spinner are disabled while a
 * connection is in progress and enabled again on reset.
 */
Spinner  mServicesSpinner                     ;
    Spinner mCountriesSpinner                   ;
    Spinner mServersSpinner;

    /**
     * Serves both as the status icon (connected, connecting, not connected) and as the button
     * whose click starts or cancels a connection.
     */
    ImageView  mConnectImage ;
    /**
     * Static, so one timer is shared by every instance; stopTimer cancels it and puts a new one in
     * place, because a cancelled java.util.Timer throws IllegalStateException on any later
     * schedule call.
     */
    private static Timer mConnectionTimer=new Timer();
    public VPNConnector mCiscoConnector;
    /**
     * Set in onCreate to the most recently created activity; it is not cleared in onDestroy.
     */
    public static MainActivity instance ;


    ProgressBar progressBar2 ;
    TextView txtConnectionStatus;
    /**
     * Lets callbacks from listeners and from the timer thread move view updates onto the main
     * looper.
     */
    Handler mainHandler ;

    /**
     * Built by bindCountries in the same order as the country spinner's items, so a spinner
     * position indexes it directly.
     */
    List<Server> currentServers ;
    /**
     * The server picked in the country spinner; it stays null until the country listener first
     * fires, and the connect click and ShowConnectedActivity both dereference it.
     */
    Server current ;
    RelativeLayout imgMenu1;
    public VpnStateService mStrongSwanVPNService ;
    public static final String CHANNEL_ID    = "NOTIFY_CHANNEL_1";
    boolean mIsConnecting=false;
    VpnService service;
    /**
     * mServiceToConnect holds one of "openvpn", "cisco", "ikev2" or "matinplus", set by the
     * service spinner and overwritten by bindCountries; onResume and the connect click both switch
     * on it, and onResume does nothing while it is null.
     */
    String mServiceToConnect , mCountryToConnect ;
    Date date1,date2;

    /**
     * Reset to 0 by stopVPN and dismissConnecting.
     */
    int mRetries=0;

    /**
     * Undoes what onCreate, onResume and the connect paths set up: the OpenVPN state listener, the
     * strongSwan state listener, the connector binding and the VpnStateService binding made in
     * onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        VpnStatus.removeStateListener(mOpenVpnListener);
        if (mService != null)
            mService.unregisterListener(mIkevListener);
        if (mCiscoConnector != null)
            mCiscoConnector.unbind();
        unbindService(mServiceConnection);
    }
    /**
     * Builds a strongSwan profile from the stored username, password and the given server address,
     * then hands it to the bound VpnStateService; success is reported only through the listener
     * registered here.
     */
    private void connectIKEv2(String server) {

        try{
            // Each call replaces the listener of the call before; onDestroy removes it. mService
            // stays null until onServiceConnected runs, and any exception thrown here, including
            // that case, returns the screen to not-connected.
            mService.unregisterListener(mIkevListener);
            mService.registerListener(mIkevListener = new VpnStateService.VpnStateListener() {
                @Override
                public void stateChanged() {
                    // Only CONNECTED is acted on; the running-flag check keeps repeated CONNECTED
                    // callbacks from opening the connected screen more than once.
                    if(mService.getState()== VpnStateService.State.CONNECTED) {
                                  if(SharedPreferenceHelper.getIsServiceRunning(MainActivity.this))
                                      return;
                    SharedPreferenceHelper.setIsServiceRunning(MainActivity.this,true);

                    ShowConnectedActivity();
               }
                }
            });
            String username=SharedPreferenceHelper.getUsername(this);
            String password=SharedPreferenceHelper.getPassword(this);


            mService.connect(Strongswan.createProfile(this,username,password,server), true);
        }catch (Exception ex){
            dismissConnecting(MainActivity.this);
        }

    }

    /**
     * Schedules a timeout on the shared timer, shows the connecting state, creates a profile for
     * the server address and starts GrantPermissionsActivity with the profile's UUID; the outcome
     * arrives later through mCiscoConnector.onUpdate.
     */
    private void startCiscoVPN(String current) {

        // 15000 ms is 15 seconds; stopTimer in ShowConnectedActivity, stopVPN or dismissConnecting
        // cancels this task first, otherwise stopVPN runs on the timer thread, which works because
        // stopVPN posts its view changes to mainHandler.
        mConnectionTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                stopVPN();
            }
        }, 15000);
        // The no-argument overload runs on the UI thread, so this is safe to call from here.
        showConnecting();
        // ProfileManager.create receives the server address, and the UUID of the profile it
        // returns is the only thing passed on to the permission activity.
        com.zenrodor.VpnProfile vpnProfile2 = ProfileManager.create(current);
        Intent startVPN  = new Intent(this, GrantPermissionsActivity.class);
        String pack = this.getPackageName();
        // The extra key is the package name followed by ".UUID", e.g. "com.caldevan.upvpn.UUID".
        startVPN.putExtra(pack + ".UUID",vpnProfile2.getUUID().toString());  startVPN.setAction(Intent.ACTION_MAIN);
        this.startActivity(startVPN);
    }

    /**
     * Read afresh on every connector update, so a service change in the spinner alters which
     * branch of onUpdate handles the next state.
     */
    public String getLastService() {
        return SharedPreferenceHelper.getSelectedService(this);
    }

    /**
     * Returns a new connector each call; onResume assigns the result to mCiscoConnector for the
     * "cisco" and "matinplus" services, and that field is assigned nowhere else.
     */
    private VPNConnector getCiscoConnector() {
        return   new VPNConnector(this, false) {
            @Override
            public void onUpdate(OpenVpnService openVpnService) {
                int state=openVpnService.getConnectionState();
                // Every state update is logged at error level with its name, number and the saved
                // service type.
                Log.e("Status",openVpnService.getConnectionStateName()+" : "+state+" : "+getLastService().toLowerCase());

                // Both branches handle CONNECTING, CONNECTED and DISCONNECTED the same way. The
                // second branch is reached only when the last service is "cisco" and its
                // lower-cased name has no "plus".
                if(!getLastService().toLowerCase().equals("cisco")) {
                    if (state == OpenVpnService.CONNECTED) {
                        // The shared running flag makes repeated CONNECTED callbacks open the
                        // connected screen only once; CONNECTING and DISCONNECTED clear it again.
                        if(SharedPreferenceHelper.getIsServiceRunning(MainActivity.this))
                            return;
                        SharedPreferenceHelper.setIsServiceRunning(MainActivity.this,true);

                        // Publishes the connector so ConnectedActivity or other code can stop this
                        // connection later.
                        ActionCenteral.cisco_connector=mCiscoConnector;
                        ShowConnectedActivity();
                    }
                else if (state == OpenVpnService.CONNECTING) {
                        SharedPreferenceHelper.setIsServiceRunning(MainActivity.this,false);

                        // mInitiated marks that an attempt began, so a later DISCONNECTED counts
                        // as a failed attempt; a DISCONNECTED with no CONNECTING before it is
                        // ignored.
                        mInitiated = true;
                    } else if (state == OpenVpnService.DISCONNECTED && mInitiated) {
                        SharedPreferenceHelper.setIsServiceRunning(MainActivity.this,false);

                        stopVPN();
                        // onActivityResult starts OpenVPN only for its own request code, not
                        // for this one.
                        onActivityResult(16386, Activity.RESULT_OK, null);
                    }
                }
                else if(!getLastService().toLowerCase().contains("plus")) {
                    if (state == OpenVpnService.CONNECTED) {
                        if(SharedPreferenceHelper.getIsServiceRunning(MainActivity.this))
                            return;
                        SharedPreferenceHelper.setIsServiceRunning(MainActivity.this,true);

                        ActionCenteral.cisco_connector=mCiscoConnector;
                        ShowConnectedActivity();
                    }
                    else if (state == OpenVpnService.CONNECTING) {
                        SharedPreferenceHelper.setIsServiceRunning(MainActivity.this,false);

                        mInitiated = true;
                    } else if (state == OpenVpnService.DISCONNECTED && mInitiated) {
                        SharedPreferenceHelper.setIsServiceRunning(MainActivity.this,false);

                        stopVPN();
                        onActivityResult(16386, Activity.RESULT_OK, null);
                    }

                }
        }


        };

    }
    /**
     * The "matinplus" service uses the same connector flow as "cisco", and onResume attaches a
     * connector for both.
     */
    public  void ConnectFoxPlus(String server){

        startCiscoVPN(server);

    }
    /**
     * True after OpenVPN reports LEVEL_CONNECTED; set back to false on an auth failure or on
     * LEVEL_NOTCONNECTED.
     */
    public  boolean OpenVPNState=false;
    /**
     * Runs again after the permission screens return, so the listener or connector that matches
     * the current service is attached whenever the screen comes back.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if(mServiceToConnect==null)
            return;
        // The Cisco connector of the resume before lets the service go; Cisco and Plus make a
        // new one below.
        if (mCiscoConnector != null)
            mCiscoConnector.unbind();
        if(mServiceToConnect.equals("openvpn")) {
            // The listener is registered only when the running flag is already set, in place of the
            // one before.
            if (SharedPreferenceHelper.getIsServiceRunning(this)) {
            VpnStatus.removeStateListener(mOpenVpnListener);
            VpnStatus.addStateListener(mOpenVpnListener = new VpnStatus.StateListener() {
                @Override
                public void updateState(String state, String logmessage, int localizedResId, VpnStatus.ConnectionStatus level) {
                    // The running flag is still set when this listener is registered, so
                    // LEVEL_CONNECTED returns at once unless the flag was cleared in between.
                    if (level == VpnStatus.ConnectionStatus.LEVEL_CONNECTED) {
                        if(SharedPreferenceHelper.getIsServiceRunning(MainActivity.this))
                            return;

                        OpenVPNState = true;
                        SharedPreferenceHelper.setIsServiceRunning(MainActivity.this,true);
                        ShowConnectedActivity();
                    } else if (level == VpnStatus.ConnectionStatus.LEVEL_AUTH_FAILED)

                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                SharedPreferenceHelper.setIsServiceRunning(MainActivity.this,false);

                                OpenVPNState = false;
                                dismissConnecting(MainActivity.this);
                            }
                        });

                    else if (level == VpnStatus.ConnectionStatus.LEVEL_NOTCONNECTED) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                SharedPreferenceHelper.setIsServiceRunning(MainActivity.this,false);

                                OpenVPNState = false;
                                dismissConnecting(MainActivity.this);
                            }
                        });

                    }

                }
            });
            }
        }
        else
        if(mServiceToConnect.equals("cisco")){
            // A new connector is created on each resume for "cisco"; the previous one was unbound
            // above.
            mCiscoConnector=getCiscoConnector();
        }
        else     if(mServiceToConnect.toLowerCase().trim().equals("matinplus")){
            mCiscoConnector=getCiscoConnector();

        }

    }

    /**
     * Resets only screen state and the timer, not the tunnel itself; the click handler stops each
     * service's tunnel separately. Posting the view work lets this run from the timer thread and
     * from connector callbacks.
     */
    public void stopVPN(){

        mInitiated=false;
        mRetries=0;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                mConnectImage.setImageResource(R.drawable.not_connected);
                txtConnectionStatus.setText(getString(R.string.status_not_connected));
                findViewById(R.id.progressBar2).setVisibility(View.INVISIBLE);
                // With connect_state back at 0, the next tap on the connect image starts a new
                // connection instead of cancelling.
                connect_state=0;
                                 mServicesSpinner.setEnabled(true);
                                 mCountriesSpinner.setEnabled(true);
            }
        });


        // Cancels any pending 15-second timeout so it cannot fire after this reset.
        stopTimer();
    }


    /**
     * Does the same reset as stopVPN but touches the passed activity's views directly, so it must
     * run on the main thread; callers post it through mainHandler or call it from the click path.
     * Unlike stopVPN it leaves mInitiated unchanged.
     */
    public void dismissConnecting(MainActivity mainActivity) {
        mainActivity.mRetries=0;
        mainActivity.mConnectImage.setImageResource(R.drawable.not_connected);
        mainActivity.txtConnectionStatus.setText(mainActivity.getString(R.string.status_not_connected));
       mainActivity. findViewById(R.id.progressBar2).setVisibility(View.INVISIBLE);
        connect_state=0;
        mainActivity.                  mServicesSpinner.setEnabled(true);
        mainActivity.                 mCountriesSpinner.setEnabled(true);


        mainActivity.stopTimer();
    }

    /**
     * Cancelling a static timer drops a pending timeout no matter which instance scheduled it;
     * purge removes the cancelled tasks and any exception is swallowed so a reset never fails
     * here.
     */
    public void stopTimer(){

        try {
            if (mConnectionTimer != null) {
                mConnectionTimer.cancel();
                mConnectionTimer.purge();
            }
            mConnectionTimer = new Timer();
        }catch(Exception ex){

        }
    }

    /**
     * Lets background callers and the cisco path request the connecting state without being on the
     * UI thread.
     */
    public void showConnecting(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
               showConnecting(MainActivity.this);
            }
        });

    }
    /**
     * Besides showing the spinner and connecting icon, it locks both spinners so the service and
     * server cannot change mid-attempt; connect_state=1 makes the next tap on the image cancel.
     */
    public void showConnecting(MainActivity mainActivity) {

         txtConnectionStatus.setText(mainActivity.getString(R.string.status_connecting));

         mainActivity.mConnectImage.setImageResource(R.drawable.connecting);
     mainActivity. findViewById(R.id.progressBar2).setVisibility(View.VISIBLE);
        connect_state=1;
        mainActivity.                  mServicesSpinner.setEnabled(false);
        mainActivity.                 mCountriesSpinner.setEnabled(false);

    }

    /**
     * The click handler passes the activity's launching intent, so the profile ID is whatever that
     * intent carried. An active or pending connection is disconnected either way; the lookup only
     * decides which branch calls disconnect.
     */
    private void disconnectStrongSwan(Intent data ,Context cont) {
        org.strongswan.android.data.VpnProfile mSelectedVpnProfile = null;

        /* Look up the profile whose ID was passed in the intent */
        String profileID = data.getStringExtra(EXTRA_VPN_PROFILE_ID);
        if (profileID != null) {
            VpnProfileDataSource mDataSource = new VpnProfileDataSource(cont);
            // The data source is opened and closed around a single lookup and is not kept.
            mDataSource.open();

            mSelectedVpnProfile = mDataSource.getVpnProfile(profileID);
            mDataSource.close();
        }

        /* Disconnect Connection if there is a valid connection */
        if (mService != null && (mService.getState() == VpnStateService.State.CONNECTED || mService.getState() == VpnStateService.State.CONNECTING)) {

            // The early return skips only the second disconnect call; with a matching profile the
            // service is still disconnected once.
            if (mSelectedVpnProfile != null && mSelectedVpnProfile.equals(mService.getProfile())) {
                mService.disconnect();
                return;

            }


            mService.disconnect();
        }


    }


    /**
     * mService is null before binding completes and after the service goes away. Callers other
     * than disconnectStrongSwan and onDestroy do not check for null.
     */
    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {

            mService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

            // The binder is cast to VpnStateService.LocalBinder, and the service is also published
            // on ActionCenteral.strong_state for use outside this activity.
            mService = ((VpnStateService.LocalBinder)service).getService();
        ActionCenteral.strong_state=mService;

        }
    };
    private VpnStateService mService;

    /**
     * Cancels the timeout, clears mInitiated and stores a connection time of 0, then starts
     * ConnectedActivity. The flag extra is the main URL, a slash and the server's flag, so a base
     * B with flag "f.png" gives "B/f.png". NEW_TASK with CLEAR_TASK empties the back stack, and
     * finish ends this screen as well.
     */
    public void ShowConnectedActivity(){
        stopTimer();
        mInitiated=false;
        SharedPreferenceHelper.setConnectionTime(MainActivity.this,0L);
            Intent intent =new Intent(MainActivity.this,ConnectedActivity.class);
            intent.putExtra("countery_name",SharedPreferenceHelper.getMainUrl(MainActivity.this)+"/"+ current.getFlag());
            intent.putExtra("title",current.getTitle());

            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();


    }
    /**
     * Created in onCreate with this activity; its prepareVpn, startVpn and stopVpn carry the
     * OpenVPN path through permission, start and cancel.
     */
    public OpenVPNWrapper openVPNWrapper ;
    /**
     * Only one listener of each kind is kept, so each new registration can remove the previous one
     * first.
     */
    private VpnStatus.StateListener mOpenVpnListener;
    private VpnStateService.VpnStateListener mIkevListener;

    /**
     * Each call replaces the state listener of the call before; onDestroy removes it. On
     * LEVEL_NOTCONNECTED only the flags are cleared here, and the connecting UI is left as it is.
     */
    public void ConnectToOpen(){

        // prepareVpn comes first; the tunnel itself starts in onActivityResult once the permission
        // result returns with request code 1.
        openVPNWrapper.prepareVpn();
        VpnStatus.removeStateListener(mOpenVpnListener);
        VpnStatus.addStateListener(mOpenVpnListener = new VpnStatus.StateListener() {
            @Override
            public void updateState(String state, String logmessage, int localizedResId, VpnStatus.ConnectionStatus level) {
                if (level == VpnStatus.ConnectionStatus.LEVEL_CONNECTED) {
                    if(SharedPreferenceHelper.getIsServiceRunning(MainActivity.this))
                        return;
                    OpenVPNState = true;
                    // The wrapper is published so the connected screen can reach the running
                    // OpenVPN connection.
                    ActionCenteral.connection_wrapper=openVPNWrapper;
                    SharedPreferenceHelper.setIsServiceRunning(MainActivity.this,true);

                    ShowConnectedActivity();
                } else if (level == VpnStatus.ConnectionStatus.LEVEL_AUTH_FAILED)

                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        SharedPreferenceHelper.setIsServiceRunning(MainActivity.this,false);

                        OpenVPNState = false;
                        dismissConnecting(MainActivity.this);
                    }
                });

                else if (level == VpnStatus.ConnectionStatus.LEVEL_NOTCONNECTED) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            OpenVPNState = false;
                            SharedPreferenceHelper.setIsServiceRunning(MainActivity.this,false);
                        }
                    });


                }

            }
        });
    }

    /**
     * Stops StunnelIntentService by its explicit class.
     */
    private void stopStunnelService(){
        Intent intent = new Intent(this, StunnelIntentService.class);
        this.stopService(intent);
    }

    /**
     * Order matters: views and mainHandler must exist before any listener can post to them, and
     * the service spinner is filled last because its selection calls bindCountries, which needs
     * the country spinner.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main_fox);
        ConstraintLayout main_back=findViewById(R.id.main_back);
        // Color.parseColor throws IllegalArgumentException unless ActionCenteral.background is a
        // valid color string such as "#RRGGBB".
        main_back.setBackgroundColor(Color.parseColor(ActionCenteral.background));

        openVPNWrapper=new OpenVPNWrapper(this,this,"");
        instance=this;

        mainHandler=new Handler(Looper.getMainLooper());


        mNavigationView = findViewById(R.id.nav_view);
        mDrawerLayout = findViewById(R.id.drawer_layout);
        imgMenu1=findViewById(R.id.imgMenu1);
        progressBar2=findViewById(R.id.progressBar2);
        txtConnectionStatus=findViewById(R.id.txtConnectionStatus);

        mainHandler=new Handler(Looper.getMainLooper());

        mServicesSpinner = findViewById(R.id.spn_services);
        mCountriesSpinner = findViewById(R.id.spn_countries);
        mServersSpinner = findViewById(R.id.spn_servers);

        mConnectImage = findViewById(R.id.img_connect);

        imgMenu1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.openDrawer(Gravity.RIGHT);
            }
        });
        // Items are added in the order of ActionCenteral.menus, and index follows i, so item i
        // maps to menus.get(i); this holds only when the navigation menu has no items before these
        // are added.
        Menu menu = mNavigationView.getMenu();
        int index=0;
        for(com.caldevan.upvpn.model.Menu m : ActionCenteral.menus){
            menu.add(m.getTitle());
        }
       for(int i=0;i<menu.size();i++) {
           MenuItem item = menu.getItem(i);

           // The icon string of each menu entry is drawn as a FontDrawable.
           FontDrawable drawable = new FontDrawable(this, ActionCenteral.menus.get(index).getIcon(), true, false, MainActivity.class);

           item.setIcon(drawable);

          // index is copied into a final local because it keeps changing after the listener is
          // created.
          final int finalI = index;
           item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                 @Override
                 public boolean onMenuItemClick(MenuItem item) {
                     // Types are matched case-insensitively against "external", "exit", "profile",
                     // "userpanel" and "recharge"; any other type does nothing but still returns
                     // true, which consumes the click.
                     String menu_type=ActionCenteral.menus.get(finalI).getType();
                     if(menu_type.toLowerCase().equals("external")){
                         Uri uri = Uri.parse(ActionCenteral.menus.get(finalI).getLink());
                         startActivity(new Intent(Intent.ACTION_VIEW, uri));
                         mDrawerLayout.closeDrawers();
                     }
                     else if(menu_type.toLowerCase().equals("exit")){

                         // The positive button clears the stored username and password, opens
                         // LoginActivity and finishes; the negative button only closes the dialog.
                         ContextThemeWrapper ctw = new ContextThemeWrapper(MainActivity.this, android.R.style.Theme_Material_Dialog);
                         new AlertDialog.Builder(ctw)

                                 .setMessage("آیا می خواهید از برنامه خارج شوید ؟")

                                 .setNegativeButton("خیر", new DialogInterface.OnClickListener() {
                                     public void onClick(DialogInterface dialog, int which) {

                                     }
                                 })

                                 .setPositiveButton("بله", new DialogInterface.OnClickListener() {
                                     public void onClick(DialogInterface dialog, int which) {
                                       SharedPreferenceHelper.setPassword( MainActivity.this,"");
                                         SharedPreferenceHelper.setUsername( MainActivity.this,"");

                                         startActivity(new Intent(MainActivity.this,LoginActivity.class));

                                         finish();
                                     }
                                 })
                                 .show();
                     }
                     else if(menu_type.toLowerCase().equals("profile")){
                         startActivity(new Intent(MainActivity.this, ProfileActivity.class));
                     }
                     else if(menu_type.toLowerCase().equals("userpanel")){
                         // The page address is the main URL, a slash and the user's login link;
                         // recharge below builds its address the same way.
                         String url= SharedPreferenceHelper.getMainUrl(MainActivity.this)+"/"+ ActionCenteral.user.getLoginlink();
                         Uri uri = Uri.parse(url);
                         startActivity(new Intent(Intent.ACTION_VIEW, uri));
                         mDrawerLayout.closeDrawers();
                     }
                     else if(menu_type.toLowerCase().equals("recharge")){
                         String url= SharedPreferenceHelper.getMainUrl(MainActivity.this)+"/"+ ActionCenteral.user.getRechargelink();
                         Uri uri = Uri.parse(url);
                         startActivity(new Intent(Intent.ACTION_VIEW, uri));
                         mDrawerLayout.closeDrawers();
                     }


                     return true;
                 }
             });
            index=index+1;

        }

        // BIND_AUTO_CREATE starts the service if needed; mService stays null until
        // onServiceConnected runs, which happens after onCreate returns.
        bindService(new Intent(this, VpnStateService.class), mServiceConnection, Context.BIND_AUTO_CREATE);
        service= ServiceGenerator.createService(VpnService.class);

        mServicesSpinner = findViewById(R.id.spn_services);
        mCountriesSpinner = findViewById(R.id.spn_countries);
        mServersSpinner = findViewById(R.id.spn_servers);


       // The service type saved on the last selection; it is used below to preselect the matching
       // spinner entry.
       selectedService=SharedPreferenceHelper.getSelectedService(this);
        mConnectImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // connect_state 1 means an attempt is in progress, so this tap cancels it: the UI
                // is reset first, then the matching service is told to stop.
                if(connect_state==1){

                    stopVPN();
                    txtConnectionStatus.setText(getResources().getString(R.string.status_not_connected));
                    connect_state=0;

                    if(mServiceToConnect.equals("openvpn")) {
                        openVPNWrapper.stopVpn();
                    }
                    else
                    if(mServiceToConnect.equals("cisco")){
                        mCiscoConnector.stop();
                    }
                    else
                    if(mServiceToConnect.equals("ikev2")) {
                        // IKEv2 is cancelled through disconnectStrongSwan using the intent this
                        // activity was launched with.
                        disconnectStrongSwan(getIntent(),MainActivity.this);
                    }
                    else  if(mServiceToConnect.toLowerCase().trim().equals("matinplus")){
                        mCiscoConnector.stop();

                    }

                    return;
                }


                // Each service sets connect_state to 1 before starting; the cisco path relies on
                // startCiscoVPN to show the connecting state itself.
                if(mServiceToConnect.equals("openvpn")) {
                    connect_state=1;

                    showConnecting();
                    ConnectToOpen();

                }
                else
                if(mServiceToConnect.equals("cisco")){
                connect_state=1;

                    // The server's IP field is passed as the address for every path, including
                    // OpenVPN's downloaded profile in bindCountries.
                    startCiscoVPN(current.getIp());

                }
                else
                if(mServiceToConnect.equals("ikev2")) {
                    connect_state=1;

                    showConnecting();
                    connectIKEv2(current.getIp());
                }
                else if(mServiceToConnect.equals("matinplus")){
                    connect_state=1;

                    showConnecting();
                    ConnectFoxPlus(current.getIp());

                }


            }
        });

        // The drawer header shows the logo loaded with Glide, the same background color and the
        // remaining-days text.
        View headerView = mNavigationView.getHeaderView(0);

        ImageView imageView4=headerView.findViewById(R.id.imageView4);
        Glide.with(this).load(ActionCenteral.logo).into(imageView4);

        LinearLayout header_back=headerView.findViewById(R.id.main_back);
        header_back.setBackgroundColor(Color.parseColor(ActionCenteral.background));

       txtRemainingDays = headerView.findViewById(R.id.txtRemainingDays);



if(ActionCenteral.FirstUser)
        txtRemainingDays.setText("پس از اولین اتصال");
else {
    txtRemainingDays.setText(ActionCenteral.user.getExpdays() + " روز باقی مانده ");
}

        // A copy of ActionCenteral.serviceList, so the adapter and the listener below index the
        // same list by position.
        ArrayList<ServerTypes> arrayList = new ArrayList<>();
        for (int i=0;i<ActionCenteral.serviceList.size();i++){
            arrayList.add(ActionCenteral.serviceList.get(i));
        }
        ServiceAdapter servicesAdapter = new ServiceAdapter(arrayList);
        // A selection saves its type, publishes the chosen ServerTypes and rebuilds the country
        // list for that position. Setting the listener before the adapter lets the spinner's first
        // selection reach it too.
        mServicesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
              mServiceToConnect= ((ServerTypes) mServicesSpinner.getItemAtPosition(i)).getType();
                SharedPreferenceHelper.setSelectedService(MainActivity.this,mServiceToConnect);
                ActionCenteral.SelectedService=arrayList.get(i);
                bindCountries(i);


            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }

        });

        // When the saved type is found it is selected and onCreate returns here.
        mServicesSpinner.setAdapter(servicesAdapter);
        for (int i=0;i<arrayList.size();i++){
            if(arrayList.get(i).getType().equals( selectedService)){
                mServicesSpinner.setSelection(i);
                return;
            }
        }




        // Reached only when no service type matches the saved selection; it repeats the same
        // listener, adapter and match.
        servicesAdapter = new ServiceAdapter(arrayList);
        mServicesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                mServiceToConnect= ((ServerTypes) mServicesSpinner.getItemAtPosition(i)).getType();
                SharedPreferenceHelper.setSelectedService(MainActivity.this,mServiceToConnect);
                ActionCenteral.SelectedService=arrayList.get(i);
                bindCountries(i);


            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }

        });




        mServicesSpinner.setAdapter(servicesAdapter);
        for (int i=0;i<arrayList.size();i++){
            if(arrayList.get(i).getType().equals( selectedService)){
                mServicesSpinner.setSelection(i);
                return;
            }
        }



    }


  /**
   * 0 means idle and 1 means connecting; the connect image's click reads it to choose between
   * starting and cancelling.
   */
  int connect_state = 0;

    /**
     * Takes a position in ActionCenteral.serviceList and keeps the servers whose lower-cased type
     * contains the service's keyword, building the spinner items (title plus flag URL) in step
     * with currentServers. mServiceToConnect is overwritten only when a server matches, so with no
     * match it keeps the spinner's value. For example, service type "ikev" keeps a server of type
     * "IKEv2", since "ikev2" contains "ikev", and sets mServiceToConnect to "ikev2".
     */
    public void bindCountries(int s) {
        currentServers = new ArrayList<>();
        ArrayList<Countery> arrayList = new ArrayList<>();

        for (int i = 0; i < ActionCenteral.servers.size(); i++) {


            if (ActionCenteral.serviceList.get(s).getType().toLowerCase().equals("cisco")) {

                if (ActionCenteral.servers.get(i).getType().toLowerCase().contains("cisco")) {

                    mCountriesSpinner.setSelection(i);

                    Countery c = new Countery();
                    c.setName(ActionCenteral.servers.get(i).getTitle());
                    c.setImg(SharedPreferenceHelper.getMainUrl(MainActivity.this) + "/" + ActionCenteral.servers.get(i).getFlag());
                    arrayList.add(c);

                    currentServers.add(ActionCenteral.servers.get(i));
                    mServiceToConnect = "cisco";


                }


            } else
            if (ActionCenteral.serviceList.get(s).getType().toLowerCase().equals("openvpn")) {

                if (ActionCenteral.servers.get(i).getType().toLowerCase().contains("openvpn")) {

                    mCountriesSpinner.setSelection(i);

                    Countery c = new Countery();
                    c.setName(ActionCenteral.servers.get(i).getTitle());
                    c.setImg(SharedPreferenceHelper.getMainUrl(MainActivity.this) + "/" + ActionCenteral.servers.get(i).getFlag());
                    arrayList.add(c);
                    currentServers.add(ActionCenteral.servers.get(i));
                    mServiceToConnect = "openvpn";


                    // For each matching OpenVPN server the external "profile" folder is created if
                    // missing, emptied, and a new download is started.
                    File folder = new File(Environment.getExternalStorageDirectory() +
                            File.separator + "profile");
                    if (!folder.exists()) {

                        folder.mkdir();
                    }
                    String path = Environment.getExternalStorageDirectory() + File.separator + "profile" + File.separator;
                    File fileOrDirectory = new File(path);
                    // Clear previously downloaded profiles
                    if (fileOrDirectory.isDirectory() && fileOrDirectory.list().length > 0) {
                        String[] children = fileOrDirectory.list();
                        for (int i1 = 0; i1 < children.length; i1++) {
                            new File(fileOrDirectory, children[i1]).delete();
                        }
                    }


                    // The download address is the main URL, a slash and the server's IP field with
                    // spaces removed, so "files/a b.ovpn" becomes base + "/files/ab.ovpn".
                    new Tools.Download().execute(SharedPreferenceHelper.getMainUrl(MainActivity.this) + "/" + ActionCenteral.servers.get(i).getIp().replace(" ", ""));

                    mServiceToConnect = "openvpn";

                }

            } else if (ActionCenteral.serviceList.get(s).getType().toLowerCase().equals("ikev")) {

                if (ActionCenteral.servers.get(i).getType().toLowerCase().contains("ikev")) {

                    mCountriesSpinner.setSelection(i);

                    Countery c = new Countery();

                    c.setName(ActionCenteral.servers.get(i).getTitle());
                    c.setImg(SharedPreferenceHelper.getMainUrl(MainActivity.this) + "/" + ActionCenteral.servers.get(i).getFlag());
                    arrayList.add(c);

                    currentServers.add(ActionCenteral.servers.get(i));
                    mServiceToConnect = "ikev2";

                }
            }

            else
            if(s==3){
                   if(ActionCenteral.servers.get(i).getType().toLowerCase().replace(" " ,"").equals("plus")){
                    mCountriesSpinner.setSelection(i);
                       Countery c = new Countery();
                       c.setName(ActionCenteral.servers.get(i).getTitle());
                       c.setImg(SharedPreferenceHelper.getMainUrl(MainActivity.this) + "/" + ActionCenteral.servers.get(i).getFlag());
                       arrayList.add(c);
                       currentServers.add(ActionCenteral.servers.get(i));
                       mServiceToConnect = "matinplus";


                   }
            }
        }
        CountriesAdapter countriesAdapter = new CountriesAdapter(arrayList);
        // The spinner position maps straight into currentServers because both lists were filled
        // together above.
        mCountriesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                current = currentServers.get(i);

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }

        });
        // A new adapter replaces the old one on every service change, so a country must be
        // selected again before current reflects the new list.
        mCountriesSpinner.setAdapter(countriesAdapter);


    }

/**
 * Read once in onCreate from the saved preferences.
 */
String selectedService;
    /**
     * Only RESULT_OK for OpenVPNWrapper's permission request (code 1) starts OpenVPN; the direct
     * calls from the Cisco callback start nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK shows a toast for every request code; the direct calls
        // from the connector pass RESULT_OK, so they never show it.
        super.onActivityResult(requestCode, resultCode, data);


        if (resultCode == RESULT_OK) {
            if (requestCode == 1)
                openVPNWrapper.startVpn();
        }
        else{
          Tools.showToast(this,"Permission Deny !! ");
        }

    }
}
