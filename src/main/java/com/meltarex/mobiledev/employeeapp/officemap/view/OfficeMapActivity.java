/*
 * Toolbar screen that hosts an OfficeMapFragment in content_container and shows an up arrow that
 * closes the activity.
 */
package com.meltarex.mobiledev.employeeapp.officemap.view;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.meltarex.mobiledev.employeeapp.R;

public class OfficeMapActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_office_map);


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Office Map");


        // On recreation the fragment manager restores the existing fragment, so this step would
        // otherwise replace it with a fresh instance.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction().replace(R.id.content_container, OfficeMapFragment.newInstance())
                    .commit();
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean rVal = false;

        // android.R.id.home is the up arrow enabled above. Any other item is handed to the
        // superclass, which decides the return value.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                rVal = true;
                break;
            default:
                rVal = super.onOptionsItemSelected(item);
                break;
        }

        return rVal;
    }
}
