/*
 * Reports whether the device has an active network that is connected or still connecting.
 */
package com.caldevan.upvpn;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class CheckInternetConnection {
    public boolean netCheck(Context context){
        boolean connection=false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // This is null when there is no default network, which the check below treats as offline.
        NetworkInfo nInfo = cm.getActiveNetworkInfo();
        if (nInfo!=null && nInfo.isConnectedOrConnecting()) {
            connection=true;
        } else {
            connection=false;
        }
        return connection;
    }
}
