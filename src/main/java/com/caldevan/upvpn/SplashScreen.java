/*
 * Runs the startup screen: onCreate asks for any missing permissions, and onResume, once a network
 * check passes, binds to VpnStateService and fetches the server list, storing links and menu data
 * in SharedPreferenceHelper and in static ActionCenteral fields. With no saved username it opens
 * LoginActivity after a delay. Otherwise it logs in again with the saved credentials and, if a VPN
 * session was flagged as running, watches the selected protocol's state to choose between
 * ConnectedActivity and MainActivity. Network callbacks post their work to mainHandler, and each
 * screen change here is followed by finish().
 */
package com.caldevan.upvpn;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.zenrodor.core.OpenVpnService;
import com.zenrodor.core.VPNConnector;
import com.caldevan.upvpn.api.ServiceGenerator;
import com.caldevan.upvpn.api.service.VpnService;
import com.caldevan.upvpn.model.json.ResponseLoginJson;
import com.caldevan.upvpn.model.json.ResponseServerJson;
import com.caldevan.upvpn.utils.SharedPreferenceHelper;

import de.blinkt.openvpn.core.VpnStatus;

import org.strongswan.android.logic.VpnStateService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Entry activity that decides the first real screen from the server data, the stored login and the
 * running VPN state.
 */
public class SplashScreen extends AppCompatActivity {

    /**
     * Set on the first "connected" update so that repeated updates do not start ConnectedActivity
     * again; nothing in this class resets it.
     */
    boolean conn = false;

    /**
     * Created in onResume on the main looper, before any request is sent, so the callbacks below
     * can always post to it.
     */
    Handler mainHandler;
    ProgressBar progressBar;
    /**
     * Null means no server request has been started yet or the last one failed; onResume uses this
     * to decide whether to fetch.
     */
    VpnService vpnService;


    /**
     * Filled and cleared by mServiceConnection; read only in the IKEv2 branch, where null counts
     * as not connected.
     */
    private VpnStateService mService;

    /**
     * Builds a connector whose onUpdate chooses the next screen from the connection state name;
     * the callers ignore the returned object.
     */
    private VPNConnector getCiscoConnector() {
        return new VPNConnector(this, false) {

            @Override
            public void onUpdate(OpenVpnService service) {
                // The name is lowercased before comparing, so "Connected" and "connected" both
                // match; any other state name is ignored and the splash stays.
                String status = service.getConnectionStateName();
                Log.e("Status", service.getConnectionStateName());
                // On disconnect, the stored running flag is cleared so a later start does not wait
                // on a dead session, and MainActivity opens.
                if (status.toLowerCase().equals("disconnected")) {
                    unbind();
                    SharedPreferenceHelper.setIsServiceRunning(SplashScreen.this, false);

                    Intent intent=new Intent(SplashScreen.this,MainActivity.class);
                    startActivity(intent);
                    finish();


                } else if (status.toLowerCase().equals("connected")) {
                    // A second "connected" update returns here without unbinding or starting
                    // anything.
                    if(conn)
                        return;
                    conn=true;
                    unbind();
                    Intent intent = new Intent(SplashScreen.this, ConnectedActivity.class);
                    intent.putExtra("countery_name", SharedPreferenceHelper.getCurrentCountery(SplashScreen.this));
                    intent.putExtra("title", SharedPreferenceHelper.getProfileTitle(SplashScreen.this));
                    startActivity(intent);
                    finish();
                }

            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The check runs on every resume; returning from the Wi-Fi settings resumes this activity,
        // so the connection is checked again without further code.
        CheckInternetConnection connection=new CheckInternetConnection();
        if (!connection.netCheck(SplashScreen.this)) {
            new AlertDialog.Builder(SplashScreen.this)
                    .setMessage("اتصال شما به اینترنت برقرار نمی باشد ")

                    // Specifying a listener allows you to take an action before dismissing the dialog.
                    // The dialog is automatically dismissed when a dialog button is clicked.
                    .setPositiveButton("تنظیمات", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Opens the system Wi-Fi settings; this activity stays open underneath
                            // and rechecks on return.
                            startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                        }
                    })
                    .setNegativeButton("بستن", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            SplashScreen.this.finish();
                        }
                    })

                    .show();
        } else if (vpnService == null) {
            // The panel is asked once: a resume while it is being asked (after the permission
            // dialog) starts nothing, and only a failure lets a later resume ask again.
            mainHandler = new Handler(Looper.getMainLooper());

            // The API client is created only here, so a non-null vpnService also marks that the
            // request chain has begun.
            vpnService = ServiceGenerator.createService(VpnService.class);

            Intent serviceIntent = new Intent(SplashScreen.this, VpnStateService.class);
            // The binding is started before the request, so mService has a chance to be set by the
            // time the IKEv2 branch reads it; binding is asynchronous, so it may still be null
            // then.
            bindService(serviceIntent, mServiceConnection, Service.BIND_AUTO_CREATE);

            vpnService.getAllServers().enqueue(new Callback<ResponseServerJson>() {
                @Override
                public void onResponse(Call<ResponseServerJson> call, final Response<ResponseServerJson> response) {
                    // A missing body, for example from a non-success HTTP status, is sent to
                    // onFailure wrapped in an HttpException, so both kinds of failure take the
                    // same path.
                    if (response.body() == null) {
                        onFailure(call, new HttpException(response));
                        return;
                    }

                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {


                            SharedPreferenceHelper.setChargeUrl(SplashScreen.this, response.body().getBuylink());
                            SharedPreferenceHelper.setForgetUrl(SplashScreen.this, response.body().getForgetlink());
                            SharedPreferenceHelper.setWebSiteUrl(SplashScreen.this, response.body().getPanellink());
                            SharedPreferenceHelper.setMainUrl(SplashScreen.this, response.body().getUrl());
                            // The logo path is joined to the stored main URL with a slash, e.g.
                            // base "a" and logo "b.png" give "a/b.png".
                            ActionCenteral.logo=SharedPreferenceHelper.getMainUrl(SplashScreen.this)+"/"+response.body().getLogo();
                            // Servers and service types both come from the nested servers object
                            // of the response.
                            ActionCenteral.servers = response.body().getServers().getServers();
                            ActionCenteral.serviceList = response.body().getServers().getTypes();
                            ActionCenteral.menus = response.body().getMenu();
                            ActionCenteral.background=response.body().getBackground();
                            // An empty saved username means no earlier login, so the login screen
                            // opens after a 3000 ms delay that keeps the splash visible.
                            if (SharedPreferenceHelper.getUsername(SplashScreen.this).isEmpty()) {
                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Intent intent = new Intent(SplashScreen.this, LoginActivity.class);
                                        startActivity(intent);
                                        finish();
                                    }
                                }, 3000);
                            } else {

                                // The saved credentials are sent again; on success the stored
                                // username and password are overwritten with the values the server
                                // returns.
                                vpnService.Login(SharedPreferenceHelper.getUsername(SplashScreen.this), SharedPreferenceHelper.getPassword(SplashScreen.this)).enqueue(new Callback<ResponseLoginJson>() {
                                    @Override
                                    public void onResponse(Call<ResponseLoginJson> call, final Response<ResponseLoginJson> response) {
                                        // As with the server list, a null body is turned into an
                                        // HttpException and handled by onFailure, which goes back
                                        // to LoginActivity.
                                        if (response.body() == null) {
                                            onFailure(call, new HttpException(response));
                                            return;
                                        }

                                        mainHandler.post(new Runnable() {
                                            @Override
                                            public void run() {

                                                // Only "true" and "false" are handled; any other
                                                // status value starts no screen and the splash stays
                                                // open.
                                                if (response.body().getSt().equals("true")) {
                                                    ActionCenteral.user = response.body().getContent();
                                                    SharedPreferenceHelper.setUsername(SplashScreen.this, response.body().getContent().getUsername());
                                                    SharedPreferenceHelper.setPassword(SplashScreen.this, response.body().getContent().getPassword());

                                                    // FirstUser is true only when the status message is
                                                    // exactly "FirstUse", and false for every other
                                                    // message.
                                                    if (response.body().getStMsg().equals("FirstUse"))
                                                        ActionCenteral.FirstUser = true;
                                                    else
                                                        ActionCenteral.FirstUser = false;

                                                    // With no session flagged as running, the stored
                                                    // connection time is reset to 0 before MainActivity
                                                    // opens.
                                                    if (!SharedPreferenceHelper.getIsServiceRunning(SplashScreen.this)) {
                                                        SharedPreferenceHelper.setConnectionTime(SplashScreen.this, 0);

                                                        Intent intent = new Intent(SplashScreen.this, MainActivity.class);
                                                        startActivity(intent);
                                                        finish();
                                                    } else {

                                                        // The stored service name selects how the live state
                                                        // is checked; an empty name goes to MainActivity,
                                                        // and a non-empty name that matches no branch starts
                                                        // nothing.
                                                        String selectedService = SharedPreferenceHelper.getSelectedService(SplashScreen.this);

                                                        if ("".equals(selectedService)) {
                                                            SharedPreferenceHelper.setConnectionTime(SplashScreen.this, 0);
                                                            Intent intent = new Intent(SplashScreen.this, MainActivity.class);
                                                            startActivity(intent);
                                                            finish();
                                                        } else if (selectedService.toLowerCase().replace(" ", "").equals("matinplus")) {
                                                            // This branch and a later one both hand off to the
                                                            // same connector, whose onUpdate takes over the
                                                            // navigation.
                                                            getCiscoConnector();

                                                        } else if (selectedService.toLowerCase().equals("openvpn")) {
                                                            // The listener only acts on the not-connected and
                                                            // connected levels; intermediate levels are logged
                                                            // and ignored until a final one arrives.
                                                            VpnStatus.addStateListener(new VpnStatus.StateListener() {
                                                                @Override
                                                                public void updateState(String state, String logmessage, int localizedResId, VpnStatus.ConnectionStatus level) {
                                                                    Log.w("www", "updateState: " + state + " : " + logmessage + " : " + level.toString());

                                                                    if(level== VpnStatus.ConnectionStatus.LEVEL_NOTCONNECTED)
                                                                    {
                                                                        // The listener removes itself before navigating so
                                                                        // that later state changes cannot start another
                                                                        // activity from a finished one.
                                                                        VpnStatus.removeStateListener(this);
                                                                        SharedPreferenceHelper.setConnectionTime(SplashScreen.this, 0);

                                                                        Intent intent = new Intent(SplashScreen.this, MainActivity.class);
                                                                        startActivity(intent);
                                                                        finish();
                                                                    }else if(level== VpnStatus.ConnectionStatus.LEVEL_CONNECTED)
                                                                    {
                                                                        VpnStatus.removeStateListener(this);
                                                                        Intent intent = new Intent(SplashScreen.this, ConnectedActivity.class);
                                                                        intent.putExtra("countery_name", SharedPreferenceHelper.getCurrentCountery(SplashScreen.this));
                                                                        intent.putExtra("title", SharedPreferenceHelper.getProfileTitle(SplashScreen.this));
                                                                        startActivity(intent);
                                                                        finish();
                                                                    }

                                                                }
                                                            });
                                                        } else if (selectedService.toLowerCase().equals("cisco")) {
                                                            getCiscoConnector();

                                                        } else if (selectedService.toLowerCase().equals("ikev")) {

                                                            // Connected is trusted only when the bound service
                                                            // is already available and reports CONNECTED; an
                                                            // unbound service takes the else path.
                                                            if (mService != null && mService.getState() == VpnStateService.State.CONNECTED) {
                                                                Intent intent = new Intent(SplashScreen.this, ConnectedActivity.class);
                                                                intent.putExtra("countery_name", SharedPreferenceHelper.getCurrentCountery(SplashScreen.this));
                                                                intent.putExtra("title", SharedPreferenceHelper.getProfileTitle(SplashScreen.this));
                                                                startActivity(intent);
                                                                finish();
                                                            } else {

                                                                // The unbind is queued on the main looper, so it
                                                                // runs after this runnable, by which point
                                                                // MainActivity has been started and finish() called.
                                                                mainHandler.post(new Runnable() {
                                                                    @Override
                                                                    public void run() {

                                                                        unbindService(mServiceConnection);
                                                                    }
                                                                });
                                                                SharedPreferenceHelper.setConnectionTime(SplashScreen.this, 0);
                                                                Intent intent = new Intent(SplashScreen.this, MainActivity.class);
                                                                startActivity(intent);
                                                                finish();
                                                            }
                                                        }
                                                    }
                                                } else if (response.body().getSt().equals("false")) {
                                                    Intent intent = new Intent(SplashScreen.this, LoginActivity.class);
                                                    startActivity(intent);
                                                    finish();
                                                }

                                            }
                                        });

                                    }

                                    @Override
                                    public void onFailure(Call<ResponseLoginJson> call, final Throwable t) {
                                        // Reached for network errors and for the null-body case
                                        // above; the message is shown and the user is sent back to
                                        // LoginActivity.
                                        Log.w("www","onFailure: "+t.getMessage());

                                        mainHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(SplashScreen.this, t.getMessage(), Toast.LENGTH_LONG).show();
                                                Intent intent = new Intent(SplashScreen.this, LoginActivity.class);
                                                startActivity(intent);
                                                finish();
                                            }
                                        });
                                    }
                                });
                            }
                        }
                    });
                }

                @Override
                public void onFailure(Call<ResponseServerJson> call, final Throwable t) {

                    // A failed server fetch shows the message and leaves the splash open; clearing
                    // vpnService lets the next onResume run the whole chain again.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            vpnService = null;
                            Toast.makeText(SplashScreen.this, t.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    });

                }
            });
        }
    }

    /**
     * Keeps mService in step with the binding made in onResume: set when the service connects,
     * cleared when it drops.
     */
    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

            // The binder is cast to VpnStateService.LocalBinder, which holds for the in-process
            // VpnStateService bound in onResume.
            mService = ((VpnStateService.LocalBinder) service).getService();
        }
    };

    /**
     * Request code passed with the permission request in onCreate.
     */
    int PERMISSION_ALL = 1;

    /**
     * All of these are requested together whenever any one of them is missing.
     */
    String[] PERMISSIONS = {
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.INTERNET,

            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE ,
    Manifest.permission.FOREGROUND_SERVICE

    };

    /**
     * Returns false at the first permission not granted; a null context, a null array or an empty
     * array all yield true.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_fox);
        // The request is not awaited: onResume still runs, and the dialog it shows pauses and
        // resumes this activity.
        if (!hasPermissions(this, PERMISSIONS)) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_ALL);
        }
    }
}
