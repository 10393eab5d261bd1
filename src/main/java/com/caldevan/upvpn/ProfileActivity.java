/*
 * Shows the logged-in account's details from ActionCenteral.user and the saved username, with a
 * toolbar whose back arrow returns to the previous screen. A first-use account, flagged by
 * LoginActivity, shows 0 as its expiry date and a placeholder text instead of a day count.
 */
package com.caldevan.upvpn;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.caldevan.upvpn.utils.SharedPreferenceHelper;

public class ProfileActivity extends AppCompatActivity {
    TextView txtExpireDate,txtStartDate,txtUsername,txtRemainingDays;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_details_fox);
        ConstraintLayout main_back = findViewById(R.id.main_back);
        main_back.setBackgroundColor(Color.parseColor(ActionCenteral.background));
        txtExpireDate=findViewById(R.id.txtExpireDate);
        txtStartDate=findViewById(R.id.txtStartDate);
        txtUsername=findViewById(R.id.txtUsername);
        txtRemainingDays=findViewById(R.id.txtRemainingDays);
        // substring(0, 10) keeps the first ten characters of the date string; a shorter string
        // throws StringIndexOutOfBoundsException.
        if(ActionCenteral.FirstUser)
            txtExpireDate.setText("0");
        else
            txtExpireDate.setText(ActionCenteral.user.getExpdate().substring(0, 10));
        // An empty firstlogin leaves the start date blank; any other value is cut to ten
        // characters in the same way.
        if (!"".equals(ActionCenteral.user.getFirstlogin()))
            txtStartDate.setText(ActionCenteral.user.getFirstlogin().substring(0,10));
        else
            txtStartDate.setText("");
        txtUsername.setText(SharedPreferenceHelper.getUsername(this));
        if(ActionCenteral.FirstUser)
            txtRemainingDays.setText("پس از اولین اتصال");
        else
            txtRemainingDays.setText(ActionCenteral.user.getExpdays()+" روز ");
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(Color.parseColor(ActionCenteral.background));
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because setSupportActionBar was called just before.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

    }
}
