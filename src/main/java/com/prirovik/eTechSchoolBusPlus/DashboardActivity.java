/*
 * Screen with no behaviour of its own; onCreate only inflates the activity_dashboard layout.
 */
package com.prirovik.eTechSchoolBusPlus;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class DashboardActivity extends AppCompatActivity
{

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);

    }
}
