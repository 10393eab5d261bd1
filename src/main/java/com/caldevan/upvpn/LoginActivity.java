/*
 * Presents a login screen that checks the two input fields, sends the credentials to the VPN web
 * service through Retrofit, and decides from the reply whether to open MainActivity, warn about an
 * expired or blocked account, or report a failure. onCreate must run first, because it creates the
 * Retrofit service and the main-thread Handler and binds every view that Login and the two link
 * methods use. The reply arrives on a Retrofit callback, and every UI change is posted back to the
 * main looper. A successful login stores the account in ActionCenteral static fields and saves the
 * username and password through SharedPreferenceHelper for later screens.
 */
package com.caldevan.upvpn;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;
import com.caldevan.upvpn.api.ServiceGenerator;
import com.caldevan.upvpn.api.service.VpnService;
import com.caldevan.upvpn.model.json.ResponseLoginJson;
import com.caldevan.upvpn.utils.SharedPreferenceHelper;

import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class LoginActivity extends AppCompatActivity {
    Button btnBuyAccount;
    TextView txtForgetPassword;
    ImageView imageView2;
    /**
     * Retrofit interface created in onCreate; Login sends its request through it.
     */
    VpnService vpnService;
    TextInputEditText username_txt;
    EditText password_txt;
    /**
     * Progress dialog shown while a login request is in flight; both callback paths dismiss it.
     */
    ProgressDialog dialog;
    /**
     * Bound to the main looper, so callback work that touches views runs on the UI thread.
     */
    Handler mainHandler;
    String mainUrl = "";
    String buy_url;
    String forget_url;
    Date date1, date2;

    /**
     * The public signature with a View parameter suits a layout click handler; nothing in onCreate
     * attaches it. The empty username is checked first, so when both fields are empty only the
     * username error shows and no request is sent.
     */
    public void Login(View view){

        if (username_txt.getText().toString().length()<=0)
        {
            username_txt.setError("نام کاربری نمی تواند خالی باشد");
        }
        else if(password_txt.getText().toString().length()<=0){
            password_txt.setError("رمز عبور نمی تواند خالی باشد");
        }
        else {
            // Modal progress dialog that stays up until onResponse or onFailure dismisses it.
            dialog = ProgressDialog.show(this,"","لطفا چند لحظه منتظر بمانید");
            // enqueue sends the request asynchronously and returns at once; the callback below
            // handles the result.
            vpnService.Login(username_txt.getText().toString(),password_txt.getText().toString()).enqueue(new Callback<ResponseLoginJson>() {
                @Override
                public void onResponse(Call<ResponseLoginJson> call, Response<ResponseLoginJson> response) {
                    // Retrofit gives a null body for a non-2xx status or an empty reply. That case
                    // is wrapped in an HttpException and routed through onFailure, so the user
                    // sees the same message as for a network error.
                    if (response.body() == null) {
                        onFailure(call, new HttpException(response));
                        return;
                    }
                    // Posted to mainHandler so the dialog and Snackbar calls run on the UI thread.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            // Any exception raised while reading the reply lands in the catch
                            // below and is shown in a Snackbar.
                            try {
                                // st must equal the string "true"; any other value falls to the
                                // wrong-credentials Snackbar.
                                if (response.body().getSt().equals("true")){
                                    // Status "0" stops the login: only a Snackbar appears, nothing
                                    // is stored and the screen stays open.
                                    if(response.body().getContent().getStatus().equals("0"))
                                    {
                                        Snackbar.make(password_txt,"این اکانت فعال نمی باشد لطفا با پشتیبانی تماس بگیرید ",Snackbar.LENGTH_LONG).show();
                                    }
                                    else{
                                        // Stored before the branch, so MainActivity,
                                        // ProfileActivity and the recharge button below can read
                                        // the account.
                                        ActionCenteral.user= response.body().getContent();
                                        SharedPreferenceHelper.setPassword(LoginActivity.this,response.body().getContent().getPassword());
                                        SharedPreferenceHelper.setUsername(LoginActivity.this,response.body().getContent().getUsername());
                                        // stMsg "FirstUse" sets FirstUser and skips the expiry
                                        // check, so a first-use account opens MainActivity
                                        // whatever expdays holds.
                                        if (response.body().getStMsg().equals("FirstUse")){
                                            ActionCenteral.FirstUser=true;
                                            ActionCenteral.days = response.body().getContent().getExpdays();
                                            startActivity(new Intent(LoginActivity.this,MainActivity.class));
                                            // finish removes this screen from the back stack, so
                                            // pressing Back in MainActivity does not return to the
                                            // login form.
                                            finish();

                                        }
                                        else{
                                            ActionCenteral.FirstUser=false;
                                            ActionCenteral.days=response.body().getContent().getExpdays();
                                            // Expiry check, for example: expdays 0 or -3 shows the
                                            // renewal dialog and stays here, while expdays 5 opens
                                            // MainActivity and finishes this activity.
                                            if(ActionCenteral.days<=0)
                                            {

                                                new AlertDialog.Builder(LoginActivity.this).setMessage("مدت زمان اعتبار این حساب به پایان رسیده لطفا حساب کاربری خود را تمدید کنید")
                                                        .setPositiveButton("شارژ مجدد", new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialogInterface, int i) {

                                                                // With saved main URL M and recharge link L, the
                                                                // address is M/L; it is opened in whichever app
                                                                // handles ACTION_VIEW for it.
                                                                String url = SharedPreferenceHelper.getMainUrl(LoginActivity.this)+"/"+ ActionCenteral.user.getRechargelink();
                                                                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                                                                browserIntent.setData(Uri.parse(url));
                                                                startActivity(browserIntent);
                                                            }
                                                        }).setNegativeButton("بستن", new DialogInterface.OnClickListener() {
                                                    // Empty handler: the button only closes the dialog,
                                                    // which AlertDialog does on its own.
                                                    @Override
                                                    public void onClick(DialogInterface dialogInterface, int i) {

                                                    }
                                                }).show();

                                            }
                                            else {
                                                startActivity(new Intent(LoginActivity.this, MainActivity.class));
                                                finish();
                                            }
                                        }

                                    }

                                }
                                else{
                                    Snackbar.make(password_txt,"نام کاربری یا رمز عبور صحیح نمی باشد",Snackbar.LENGTH_LONG).show();

                                }
                            }
                            catch (Exception ex){
                                Snackbar.make(password_txt,ex.getMessage().toString(),Snackbar.LENGTH_LONG).show();

                            }
                        }
                    });
                }

                @Override
                public void onFailure(Call<ResponseLoginJson> call, Throwable t) {
                    // Reached for network errors and, through the null-body path, for unsuccessful
                    // replies; both show the same credentials message.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            Snackbar.make(password_txt,"نام کاربری یا رمز عبور اشتباه است ",Snackbar.LENGTH_LONG).show();

                        }
                    });
                }
            });

        }
    }
    /**
     * Opens the URL from SharedPreferenceHelper.getForgetUrl in an external viewer through
     * ACTION_VIEW.
     */
    public void ShowForgetUrl()
    {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(SharedPreferenceHelper.getForgetUrl(this)));
        startActivity(browserIntent);
    }
    /**
     * Opens the URL from SharedPreferenceHelper.getChargeUrl in an external viewer through
     * ACTION_VIEW.
     */
    public void ShowBuyPage()
    {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(SharedPreferenceHelper.getChargeUrl(this)));
        startActivity(browserIntent);

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_fox);

        ConstraintLayout main_back = findViewById(R.id.main_back);
        // Color.parseColor throws IllegalArgumentException unless ActionCenteral.background is a
        // valid colour string such as #RRGGBB.
        main_back.setBackgroundColor(Color.parseColor(ActionCenteral.background));
        vpnService = ServiceGenerator.createService(VpnService.class);
        mainHandler = new Handler(Looper.getMainLooper());
        txtForgetPassword=findViewById(R.id.txtForgetPassword);
        btnBuyAccount=findViewById(R.id.btnBuyAccount);
        imageView2=findViewById(R.id.imageView2);
        // Glide loads ActionCenteral.logo asynchronously and ties the request to this activity's
        // lifecycle.
        Glide.with(this).load(ActionCenteral.logo).into(imageView2);
        txtForgetPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowForgetUrl();
            }
        });
        btnBuyAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowBuyPage();
            }
        });
        // These are bound last; Login reads them, so it only works once onCreate has finished.
        username_txt=findViewById(R.id.txtUsername);
        password_txt=findViewById(R.id.txtPassword);

    }
}
