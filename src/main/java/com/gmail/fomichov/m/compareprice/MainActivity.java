/*
 * Hosts the main screen. onCreate inflates the layout, installs the toolbar and publishes the
 * floating action button and coordinator layout through static fields for other classes.
 * onActivityResult gives the billing processor held by MainActivityFragment the first claim on
 * returned results.
 */
package com.gmail.fomichov.m.compareprice;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;

import com.gmail.fomichov.compareprice.ui.fragments.MainActivityFragment;

public class MainActivity extends AppCompatActivity {

    /**
     * Static, so it stays null until onCreate runs and is replaced whenever the activity is
     * recreated.
     */
    public static FloatingActionButton fabButton;
    public static CoordinatorLayout coordinatorLayout;

    public static void buildItemBundle(String method, String item) {
        Bundle bundle = new Bundle();
        bundle.putString("method", method);
        bundle.putString("item_name", item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("myApp", "onActivityResult");
        // When the billing processor reports the result as handled, the superclass is skipped and
        // other handlers never see it.
        if (!(MainActivityFragment.billingProcessor.handleActivityResult(requestCode, resultCode, data))) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // These lookups must follow setContentView, because before it the views are not inflated
        // and findViewById finds nothing.
        fabButton = findViewById(R.id.fab);
        coordinatorLayout = findViewById(R.id.coordinator_layout);
    }
}
