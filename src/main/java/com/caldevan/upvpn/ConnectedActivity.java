/*
 * Shows the connected state of the selected VPN service and lets the user end the connection.
 * onCreate fills the screen and the navigation drawer from ActionCenteral and the launching
 * intent, starts the duration chronometer and binds the strongSwan VpnStateService. onResume
 * continues the elapsed-seconds count stored in SharedPreferenceHelper and, while the service is
 * flagged as running, listens for OpenVPN state changes. The disconnect button picks a stop path
 * by service type, and each path can lead to showNotConnected, which returns to MainActivity.
 * Elapsed time is kept in SharedPreferenceHelper: every chronometer tick writes it, and onDestroy
 * stores the last values.
 */
package com.caldevan.upvpn;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;

import com.bumptech.glide.Glide;
import com.google.android.material.navigation.NavigationView;
import com.zenrodor.core.OpenVpnService;
import com.zenrodor.core.VPNConnector;
import com.caldevan.upvpn.model.ServerTypes;
import com.caldevan.upvpn.utils.ChronometerStore;
import com.caldevan.upvpn.utils.SharedPreferenceHelper;

import de.blinkt.openvpn.core.VpnStatus;

import info.androidhive.fontawesome.FontDrawable;

import java.util.Date;

import org.strongswan.android.data.VpnProfile;
import org.strongswan.android.data.VpnProfileDataSource;
import org.strongswan.android.logic.VpnStateService;

public class ConnectedActivity extends AppCompatActivity {
    /**
     * Created on the main looper in onCreate, before getCiscoConnector runs, so listener callbacks
     * can post showNotConnected onto the main thread.
     */
    Handler mainHandler;
    ImageView mSelectedServiceImage,mSelectedCountryFlag;
    AppCompatTextView mSelectedCountry,mExpireAt;
    TextView mSelectedServiceText;
    /**
     * Null until the VpnStateService binding completes and again after it drops, so every use must
     * check it.
     */
    private VpnStateService mService;
    ImageView mDisconnectButton;
    Chronometer mDuration;
    ChronometerStore store;
    /**
     * Running connection time in whole seconds, loaded in onResume and raised by one on each
     * chronometer tick.
     */
    long total =0;
    Handler mDurationTimer = new Handler();
    long starttime = 0;
    public String getLastService(){
        return SharedPreferenceHelper.getSelectedService(this);
    }
    /**
     * Reads the strongSwan profile id from the launching intent and loads that profile. If the
     * service is bound and CONNECTED or CONNECTING, it disconnects either way; only when the
     * loaded profile differs from the active one, or is absent, does it also post
     * showNotConnected. Nothing happens while mService is null or the state is anything else.
     */
    private void disconnectStrongSwan(Intent intent , Context context) {
        VpnProfile profile = null;
        String profileUUID = intent.getStringExtra(
                "com.android.VPN_PROFILE_ID");
        if (profileUUID != null) {
            VpnProfileDataSource dataSource = new VpnProfileDataSource(context);
            // The data source is opened only for this single lookup and closed right after.
            dataSource.open();
            profile = dataSource.getVpnProfile(profileUUID);
            dataSource.close();
        }
        if (mService != null) {
            if (mService.getState() == VpnStateService.State.CONNECTED ||
                    mService.getState() == VpnStateService.State.CONNECTING) {
                if (profile != null && profile.equals(mService.getProfile()))
                {
                    mService.disconnect();
                }
                else
                {
                    mService.disconnect();

                    // Posted through mainHandler so the screen change runs on the main looper.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            showNotConnected();
                        }
                    });

                }
            }
        }
    }


    /**
     * The body is empty and super is not called, so the back key does nothing on this screen.
     */
    @Override
    public void onBackPressed() {

    }
    long startTime = 0;

    //runs without a timer by reposting this handler at the end of the runnable
    Handler timerHandler = new Handler();
    /**
     * Adds 1 to startTime on each run and treats the total as milliseconds. For example, 125000
     * gives 125 seconds, then 2 minutes and 5 seconds, shown as "2:05". Each run also stores
     * startTime as the connection time and schedules itself again 500 ms later, until onDestroy
     * removes it.
     */
    Runnable timerRunnable = new Runnable() {

        @Override
        public void run() {
            startTime=startTime+1;
            millis = startTime;
            int seconds = (int) (millis / 1000);
            int minutes = seconds / 60;
            seconds = seconds % 60;

            mDuration.setText(String.format("%d:%02d", minutes, seconds));
            SharedPreferenceHelper.setConnectionTime(ConnectedActivity.this, startTime);

            timerHandler.postDelayed(this, 500);
        }
    };
    public boolean  mInitiated =false;
    /**
     * Kept in a field so that onPause removes the same listener instance that onResume added.
     */
    private VpnStatus.StateListener mOpenVpnListener;
    /**
     * Returns a VPNConnector whose onUpdate compares the connection state name with
     * "Disconnected". It acts only when the last selected service is "cisco", ignoring case, and
     * then posts showNotConnected onto the main looper.
     */
    private VPNConnector getCiscoConnector()
    {

        return new VPNConnector(this,false){

            @Override
            public void onUpdate(OpenVpnService openVpnService) {
                String connectionState = openVpnService.getConnectionStateName();
                Log.e("Status", openVpnService.getConnectionStateName());
                if(!getLastService().toLowerCase().equals("cisco")) return;
                if (connectionState.equals("Disconnected")) {

                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            showNotConnected();
                        }
                    });

                }
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts from the stored total, so time counted before a pause or an earlier instance
        // keeps adding up.
        total = SharedPreferenceHelper.getConnectionTime(ConnectedActivity.this);
        mDuration.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer chronometer) {
                // Each tick adds one second; the total is split into hours, minutes and seconds.
                // For example, 3725 gives h=1, m=(3725-3600)/60=2 and s=3725-3720=5, shown as "01
                // : 02 : 05". Hours are not capped, so 100 or more prints three digits.
                total += 1;
                h   = total/3600;
                m = (total - h*3600)/60;
                s = total - (h*3600+m*60);
                // Stored on every tick, so the saved value is at most one tick old if the activity
                // is killed.
                SharedPreferenceHelper.setConnectionTime(ConnectedActivity.this, total);
                if(h<10)
                    hh="0"+h;
                else
                    hh=h+"";
                if(m<10)
                    mm="0"+ m;
                else
                    mm=m+"";
                if(s<10)
                    ss="0"+s;
                else
                    ss=s+"";
                mDuration.setText(hh+" : "+mm+" : "+ss);
            }
        });
        store.resumeState();
        // A listener is registered only while the service is flagged as running, and onPause
        // removes it. On LEVEL_NOTCONNECTED it clears the flag and leaves this screen.
        if(SharedPreferenceHelper.getIsServiceRunning(this)){
            // service is assigned in onCreate, which always runs before onResume, so it is set
            // here.
            if(service.getType().toLowerCase().equals("openvpn")){
                VpnStatus.addStateListener(mOpenVpnListener = new VpnStatus.StateListener() {
                    @Override
                    public void updateState(String s, String s1, int i, VpnStatus.ConnectionStatus connectionStatus) {
                        Log.w("www", "updateState: "+s+" : "+s1+" : "+connectionStatus.toString() );
                        if(connectionStatus == VpnStatus.ConnectionStatus.LEVEL_NOTCONNECTED){
                            SharedPreferenceHelper.setIsServiceRunning(ConnectedActivity.this,false);
                            showNotConnected();
                        }
                    }
                });
            }
            else if(service.getType().equals("ikev"))
            {
            }
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the addStateListener call in onResume.
        VpnStatus.removeStateListener(mOpenVpnListener);
    }

    /**
     * Static entry point that takes the activity as a parameter. It leaves the screen only on
     * LEVEL_NOTCONNECTED, and only when the last selected service is "openvpn", ignoring case.
     */
    public static void OpenVPNListener(ConnectedActivity connectedActivity, String s, String s1, int i, VpnStatus.ConnectionStatus connectionStatus)
    {
        if((connectionStatus == VpnStatus.ConnectionStatus.LEVEL_NOTCONNECTED) && (connectedActivity.getLastService().toLowerCase().equals("openvpn"))){
            connectedActivity.showNotConnected();
        }

    }
    /**
     * Last split of total made by the tick listener; onDestroy saves these values.
     */
    public long h = 0,m=0,s=0;
    /**
     * Zero-padded two-digit forms of h, m and s used to build the duration text.
     */
    String hh,mm,ss;

    /**
     * Zeroes the stored hour, minute and second values before returning to MainActivity, then
     * finishes this activity; once only, though the disconnect tap and the Cisco connector both
     * call it.
     */
    public void showNotConnected()
    {
        // The isFinishing check stops a second caller from launching MainActivity again.
        if (isFinishing())
            return;
        SharedPreferenceHelper.setHH(ConnectedActivity.this,0);
        SharedPreferenceHelper.setMM(ConnectedActivity.this,0);
        SharedPreferenceHelper.setSS(ConnectedActivity.this,0);
        Intent intent = new Intent(ConnectedActivity.this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        startActivity(intent);
        finish();
    }
    @Override
    protected void onDestroy() {
        // Matches the bindService call in onCreate; the binding is released before the activity is
        // torn down.
        unbindService(mServiceConnection);
        SharedPreferenceHelper.setHH(ConnectedActivity.this,h);
        SharedPreferenceHelper.setMM(ConnectedActivity.this,m);
        SharedPreferenceHelper.setSS(ConnectedActivity.this,s);
        SharedPreferenceHelper.setConnectionTime(ConnectedActivity.this, total);
        // Removes any pending timerRunnable post so it cannot run against a destroyed activity.
        timerHandler.removeCallbacks(timerRunnable);
        Log.w("www", "onDestroy: " );
        super.onDestroy();
    }
    int counter = -1;
    public long millis = 0;
    Date time = new Date();
    int min=0;
    int hour=0;
    Date date1;
    Date date2;
    ServerTypes service;
    String title;
    String countery;
    TextView txtRemainingDays;
    RelativeLayout imgMenu1;
    private DrawerLayout mDrawerLayout;
    private NavigationView mNavigationView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connected_acitivity);
        ConstraintLayout main_back = findViewById(R.id.main_back);
        // Color.parseColor throws IllegalArgumentException if ActionCenteral.background is not a
        // valid color string; the drawer header at 274 uses the same value.
        main_back.setBackgroundColor(Color.parseColor(ActionCenteral.background));
        SharedPreferences preference = getSharedPreferences("ChronometerSample", Context.MODE_PRIVATE);
        mExpireAt=findViewById(R.id.txtExpireAt);
        mSelectedServiceText=findViewById(R.id.txtServiceName);
        mNavigationView=findViewById(R.id.nav_view);
        mDrawerLayout=findViewById(R.id.drawer_layout);
        imgMenu1=findViewById(R.id.imgMenu1);
        mDuration = findViewById(R.id.txtConnectionDuration);
        View headerView = mNavigationView.getHeaderView(0);
        LinearLayout header_back = headerView.findViewById(R.id.main_back);
        header_back.setBackgroundColor(Color.parseColor(ActionCenteral.background));
        ImageView logo = headerView.findViewById(R.id.imageView4);
        Glide.with(this).load(ActionCenteral.logo).into(logo);
        txtRemainingDays = headerView.findViewById(R.id.txtRemainingDays);
        // The store ties the duration chronometer to the private "ChronometerSample" preferences
        // under the key "chron"; onResume later calls resumeState on it.
        store = new ChronometerStore().getInstance(mDuration, "chron", preference);
        store.startChronometer();
        imgMenu1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDrawerLayout.openDrawer(Gravity.RIGHT);

            }
        });
        // Both texts take the day count from ActionCenteral.user.getExpdays() and add a Persian
        // label after it.
        txtRemainingDays.setText(ActionCenteral.user.getExpdays()+" روز باقی مانده "  );
        mExpireAt.setText(ActionCenteral.user.getExpdays()+  " روز ");
        mDisconnectButton=findViewById(R.id.imgConnect);
        mDisconnectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The running flag is cleared first, so a later onResume does not register the
                // OpenVPN listener again.
                SharedPreferenceHelper.setIsServiceRunning(ConnectedActivity.this,false);
                // Cisco and "matin plus" (spaces removed, any case) stop the Cisco connector
                // service and leave at once. IKEv goes through disconnectStrongSwan. OpenVPN only
                // stops here; showNotConnected then comes from the state listener on
                // LEVEL_NOTCONNECTED. Any other type does nothing beyond clearing the flag.
                if(service.getType().toLowerCase().equals("cisco")){
                    ActionCenteral.cisco_connector.service.stopVPN();
                    showNotConnected();
                }
                else if(service.getType().toLowerCase().equals("ikev")){
                    disconnectStrongSwan(getIntent(),ConnectedActivity.this);
                }
                else if(service.getType().toLowerCase().equals("openvpn")){
                    ActionCenteral.connection_wrapper.stopVpn();
                }

                else if(service.getType().toLowerCase().replace(" ","").equals("matinplus")){
                    ActionCenteral.cisco_connector.service.stopVPN();
                    showNotConnected();
                }
            }
        });

        Menu menu = mNavigationView.getMenu();
        // Titles are added in ActionCenteral.menus order. The loop below assumes menu position i
        // matches menus index i, which holds only if the menu had no items before this.
        for (com.caldevan.upvpn.model.Menu i : ActionCenteral.menus) {
            menu.add(i.getTitle());
        }
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            FontDrawable drawable = new FontDrawable(this, ActionCenteral.menus.get(i).getIcon(), true, false, MainActivity.class);
            item.setIcon(drawable);
            // A local copy of i that the click listener can capture.
            int index = i;
            item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    String menu_type = ActionCenteral.menus.get(index).getType();
                    // Types are compared in lowercase. "external" opens the item's link with
                    // ACTION_VIEW, "exit" asks for confirmation, "profile" opens ProfileActivity
                    // without closing the drawer, and "userpanel" opens the main URL plus "/" plus
                    // the user's login link. Any other type does nothing, but the click is still
                    // reported as handled.
                    if (menu_type.toLowerCase().equals("external")) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ActionCenteral.menus.get(index).getLink())));
                        mDrawerLayout.closeDrawers();
                    } else if (menu_type.toLowerCase().equals("exit")) {
                        ContextThemeWrapper ctw = new ContextThemeWrapper(ConnectedActivity.this, android.R.style.Theme_Material_Dialog);
                        new AlertDialog.Builder(ctw)
                                .setMessage("آیا می خواهید از برنامه خارج شوید ؟")
                                .setNegativeButton("خیر", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {

                                    }
                                })
                                .setPositiveButton("بله", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        // Confirming exit clears the stored username and password
                                        // before opening LoginActivity and finishing this screen.
                                        SharedPreferenceHelper.setPassword(ConnectedActivity.this, "");
                                        SharedPreferenceHelper.setUsername(ConnectedActivity.this, "");
                                        Intent intent = new Intent(ConnectedActivity.this, LoginActivity.class);
                                        startActivity(intent);
                                        finish();
                                    }
                                })
                                .show();
                    } else if (menu_type.toLowerCase().equals("profile")) {

                        startActivity(new Intent(ConnectedActivity.this, ProfileActivity.class));
                    } else if (menu_type.toLowerCase().equals("userpanel")) {
                        String mUrl = SharedPreferenceHelper.getMainUrl(ConnectedActivity.this);
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mUrl + "/" + ActionCenteral.user.getLoginlink())));
                        mDrawerLayout.closeDrawers();

                    }
                    return true;
                }
            });
        }

        // The "countery_name" extra is the image source Glide loads as the flag, and "title" is
        // the country text.
        countery = getIntent().getStringExtra("countery_name");
        title = getIntent().getStringExtra("title");


        mDurationTimer = new Handler(android.os.Looper.getMainLooper());
        mDuration = findViewById(R.id.txtConnectionDuration);
        mainHandler = new Handler(Looper.getMainLooper());
        // With BIND_AUTO_CREATE the service is created if needed. mService is filled in later by
        // the callback, not by this call.
        bindService(new Intent(this, VpnStateService.class), mServiceConnection, Context.BIND_AUTO_CREATE);
        mSelectedServiceImage=findViewById(R.id.imgServiceIcon);
        mSelectedCountryFlag=findViewById(R.id.imgCountryFlag);
        mSelectedCountry=findViewById(R.id.txtCountry);
        Glide.with(this).load(countery).into(mSelectedCountryFlag);
        mSelectedCountry.setText(title);
        // Read after the click listeners are set. This is safe because those listeners read
        // service only when they run.
        service = ActionCenteral.SelectedService;

        mSelectedServiceText.setText(service.getTitle());
        // The logo URL is the stored main URL, a "/", and the service's logo path.
        Glide.with(this).load(SharedPreferenceHelper.getMainUrl(this) + "/" +service.getLogo()).into(mSelectedServiceImage);

        getCiscoConnector();


    }

    public void Disconnect(View view) {

    }

    /**
     * Service connection used to interact with the VPN state service.
     */
    private final ServiceConnection mServiceConnection = new ServiceConnection()
    {
        @Override
        public void onServiceDisconnected(ComponentName name)
        {
            // Clearing the reference makes disconnectStrongSwan skip the service until it binds
            // again.
            mService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service)
        {
            // The binder is cast to VpnStateService.LocalBinder, so it only works with the
            // in-process service bound in onCreate.
            mService = ((VpnStateService.LocalBinder)service).getService();
        }
    };

}
