/*
 * Launches the dashboard screen under Robolectric and checks that its content view holds exactly
 * one inflated layout whose first child reads Dashboard.
 */
package com.prirovik.eTechSchoolBusPlus;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DashboardActivityTest {

    @Test
    public void opensWithItsLayout() {
        DashboardActivity activity = Robolectric.setupActivity(DashboardActivity.class);
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertEquals(1, content.getChildCount());
        // The cast chain requires the layout's root to be a ViewGroup whose first child is a
        // TextView; any other layout shape throws ClassCastException instead of failing the
        // assertion.
        assertEquals("Dashboard", ((TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0)).getText().toString());
    }
}
