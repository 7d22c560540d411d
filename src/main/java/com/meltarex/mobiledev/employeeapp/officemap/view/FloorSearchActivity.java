/*
 * Shows a searchable list of office map entries and hands the chosen entry back to the activity
 * that started this one. onCreate binds the views and creates the presenter, calls the presenter's
 * readJsonAsset and getMapList, and passes the list to setAdapter. setAdapter is part of the
 * FloorSearchView contract: it either rebuilds the list or swaps in the no-result layout. Each
 * change of text in the toolbar search box is forwarded to the presenter's searchContact. Tapping
 * a row puts building, floor and id extras into a result intent, sets RESULT_OK and finishes.
 */
package com.meltarex.mobiledev.employeeapp.officemap.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import com.meltarex.mobiledev.employeeapp.R;
import com.meltarex.mobiledev.employeeapp.officemap.Adapter.FloorSearchAdapter;
import com.meltarex.mobiledev.employeeapp.officemap.OfficeMapContact;
import com.meltarex.mobiledev.employeeapp.officemap.Presenter.FloorSearchPresenter;
import com.meltarex.mobiledev.employeeapp.officemap.model.OfficeMapDao.OfficeMap;

import java.util.List;

public class FloorSearchActivity extends AppCompatActivity implements OfficeMapContact.FloorSearchView {


    private Toolbar toolbar;
    private OfficeMapContact.FloorSearchPresenter mPresenter;

    private RecyclerView floorRecyclerView;
    private FloorSearchAdapter adapter;
    private RelativeLayout no_result_layout;
    /**
     * Read from the "position" intent extra, defaulting to 0 when the extra is absent; it only
     * picks the starting scroll row.
     */
    private int position = 0;
    private int scrollPosition = 0;

    private LinearLayoutManager linearLayoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_floor_search);
        // Must run before setInstances, which uses the toolbar, presenter and RecyclerView bound
        // here.
        initInstaces();
        setInstances();
    }

    private void initInstaces() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        mPresenter = new FloorSearchPresenter(this, this);
        floorRecyclerView = (RecyclerView) findViewById(R.id.floor_recyclerView);
        no_result_layout = (RelativeLayout) findViewById(R.id.no_result_layout);
        position = getIntent().getIntExtra("position", 0);
    }

    private void setInstances() {
        setSupportActionBar(toolbar);
        setTitle("Office Map");
        // Called before getMapList, whose result feeds the first setAdapter call.
        mPresenter.readJsonAsset();
        // setAdapter also assigns the adapter field used at the next setAdapter call. If the list
        // is empty, no adapter is created, so a null adapter is attached and the no-result layout
        // is shown.
        setAdapter(mPresenter.getMapList());
        linearLayoutManager = new LinearLayoutManager(this);
        floorRecyclerView.setLayoutManager(linearLayoutManager);
        floorRecyclerView.setAdapter(adapter);
        floorRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // Extra values 0 to 3 jump to fixed row indices 0, 15, 19 and 26 with no offset; any other
        // value leaves the list at its default top position.
        switch (position) {
            case 0:
                linearLayoutManager.scrollToPositionWithOffset(0, 0);
                break;
            case 1:
                linearLayoutManager.scrollToPositionWithOffset(15, 0);
                break;
            case 2:
                linearLayoutManager.scrollToPositionWithOffset(19, 0);
                break;
            case 3:
                linearLayoutManager.scrollToPositionWithOffset(26, 0);
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.floor_search_item_menu, menu);

        // Locate the search menu item
        MenuItem myActionMenuItem = menu.findItem(R.id.action_search);

        // The cast requires the menu resource to declare the support SearchView as this item's
        // action view.
        SearchView searchView = (SearchView) myActionMenuItem.getActionView();
        searchView.setQueryHint("What are you looking for?");


        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                hideKeyboard();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Every keystroke triggers a new search; submitting the query only closes the
                // keyboard.
                mPresenter.searchContact(newText);
                return true;
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    public void hideKeyboard() {
        // Check if no view has focus:
        View view = this.getCurrentFocus();
        // getCurrentFocus returns null when no view has focus, and then there is no window token
        // to hide the keyboard from.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }


    @Override
    public void setAdapter(List<OfficeMap> list) {
        // On an empty list the old adapter field is left as it is; only the visibility of the two
        // layouts changes.
        if (list.size() > 0) {
            adapter = new FloorSearchAdapter(this, list);
            hideNoResult();
            floorRecyclerView.setAdapter(null);
            floorRecyclerView.setAdapter(adapter);
            adapter.setOnFloorClickListener(new FloorSearchAdapter.FloorListener() {
                @Override
                public void onClick(int position, String id, String title) {
                    Intent returnIntent = new Intent();
                    // Building is the first two characters of the id, and the id extra is
                    // everything after the last '-'. For "A3-105" this gives building "A3", floor
                    // '3' and id "105". With no '-', lastIndexOf returns -1 and the whole id is
                    // used. The id must have at least two characters, or charAt(1) throws.
                    returnIntent.putExtra("building", "" + id.charAt(0) + id.charAt(1));
                    // This is a char extra, not a String, so the receiver must read it with
                    // getCharExtra.
                    returnIntent.putExtra("floor", id.charAt(1));
                    returnIntent.putExtra("id", id.substring(id.lastIndexOf("-") + 1));


                    setResult(RESULT_OK, returnIntent);
                    finish();
                }
            });
        } else {
            displayNoResult();
        }
    }

    @Override
    public void displayNoResult() {
        floorRecyclerView.setVisibility(View.GONE);
        no_result_layout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideNoResult() {
        floorRecyclerView.setVisibility(View.VISIBLE);
        no_result_layout.setVisibility(View.GONE);
    }
}
