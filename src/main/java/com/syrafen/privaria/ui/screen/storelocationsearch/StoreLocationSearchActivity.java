/*
 * Lets the user search for a store location and sends the chosen coordinates back to the screen
 * that opened it. Each edit in the toolbar search field goes both to the presenter and to the
 * results adapter, which looks up places through the places service inside a bounding box. A
 * recent-searches list sits alongside the results, and the presenter decides which of the two is
 * visible. When a place is picked, the presenter calls returnLocation, which finishes with
 * RESULT_OK and a LatLng. The caller may pass its current map center under the same extra key to
 * narrow the search area.
 */
package com.syrafen.privaria.ui.screen.storelocationsearch;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.core.app.ActivityOptionsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import b9.PlacesService;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.libraries.places.api.net.FetchPlaceResponse;
import com.syrafen.privaria.R;

import c9.StorePlace;

import java.util.List;

import javax.inject.Inject;

import base.BaseActivity;

import rc.RecentSearchesAdapter;
import rc.SearchResultsAdapter;
import rc.StoreLocationSearchPresenter;
import rc.StoreLocationSearchView;

public class StoreLocationSearchActivity extends BaseActivity implements StoreLocationSearchView {

    /**
     * One key serves both the optional center passed in and the LatLng returned in the result
     * intent.
     */
    private static final String EXTRA_LAT_LNG = "EXTRA_LAT_LNG";

    /**
     * Search area used when the caller passes no center; the first corner is the southwest one and
     * the second the northeast one, the order LatLngBounds expects.
     */
    private static final LatLngBounds DEFAULT_BOUNDS = new LatLngBounds(new LatLng(25.292096, -126.427874),
        new LatLng(48.228976, -66.820759));

    /**
     * The search icon takes part in a shared-element transition through the transition name string
     * resource. The center may be null, in which case onCreate falls back to the default bounds.
     */
    public static void start(final Activity source, final LatLng currentCenter, final ImageView searchIconView,
        final int requestCode) {

        final Resources resources = source.getResources();

        final Bundle options = ActivityOptionsCompat
            .makeSceneTransitionAnimation(source, searchIconView,
                resources.getString(R.string.trans_search_Image))
            .toBundle();

        final Intent startIntent = new Intent(source, StoreLocationSearchActivity.class);
        startIntent.putExtra(EXTRA_LAT_LNG, currentCenter);

        source.startActivityForResult(startIntent, requestCode, options);
    }

    //region Views

    private ViewGroup recentContainer;

    private RecyclerView resultsList;

    //endregion

    //region Data

    private RecentSearchesAdapter recentAdapter;

    private SearchResultsAdapter resultsAdapter;

    //endregion

    //region Presenter

    @Inject StoreLocationSearchPresenter presenter;

    //endregion

    //region Services

    @Inject PlacesService placesService;

    //endregion

    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        getApp().getAppComponent().getActivityComponent().inject(this);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_store_location_search);

        presenter.attach(this);

        resultsList = findViewById(R.id.store_location_search_recycler_current);

        final LinearLayoutManager resultsListLayoutManager = new LinearLayoutManager(this);

        resultsList.setLayoutManager(resultsListLayoutManager);

        // A center of (40.0, -74.0) gives a box from (39.5, -74.5) to (40.5, -73.5), one degree on
        // each side.
        LatLngBounds searchBounds = DEFAULT_BOUNDS;

        if (getIntent() != null && getIntent().getExtras() != null) {

            final Bundle extras = getIntent().getExtras();

            final LatLng currentCenter = extras.getParcelable(EXTRA_LAT_LNG);

            if (currentCenter !=  null) {

                searchBounds = new LatLngBounds(
                    new LatLng(currentCenter.latitude - 0.5, currentCenter.longitude - 0.5),
                    new LatLng(currentCenter.latitude + 0.5, currentCenter.longitude + 0.5));
            }
        }

        // The results adapter is built only once, so the bounds are fixed for the life of the
        // screen.
        resultsAdapter = new SearchResultsAdapter(presenter, placesService, searchBounds, null);

        resultsList.setAdapter(resultsAdapter);

        recentContainer = findViewById(R.id.store_location_search_container_recent);

        final RecyclerView recentList = findViewById(R.id.store_location_search_recycler_recent);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);

        recentList.setLayoutManager(layoutManager);

        // The recent-searches adapter also receives the presenter, so a tap on a recent entry
        // reaches the same presenter as a tap on a search result.
        recentAdapter = new RecentSearchesAdapter(presenter);

        recentList.setAdapter(recentAdapter);

        final EditText searchField = findViewById(R.id.toolbar_search_field);

        // If the layout has no search field, no listener is added, and only the state set up by
        // loadInitialState is ever shown.
        if (searchField != null) {

            searchField.addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
                }

                @Override
                public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
                    // Each change in the text goes first to the presenter, which switches between
                    // the recent and result lists, and then to the adapter, which runs the query.
                    presenter.onQueryChanged(s);
                    resultsAdapter.setQuery(s);
                }

                @Override
                public void afterTextChanged(final Editable editable) {
                }
            });
        }

        // Called last, after the containers and adapters exist, so that any show or hide calls the
        // presenter makes find them assigned.
        presenter.loadInitialState();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detach();
    }

    //region StoreLocationSearchView

    @Override
    public void returnLocation(final double lat, final double lng) {

        final Intent data = new Intent();
        // Returned under the same key the caller used to send the center in, so the caller reads
        // the result with that key.
        data.putExtra(EXTRA_LAT_LNG, new LatLng(lat, lng));

        setResult(Activity.RESULT_OK, data);
        finish();
    }

    @Override
    public void showRecentSearches() {
        recentContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void fetchPlace(final String placeId, final OnSuccessListener<FetchPlaceResponse> successListener,
        final OnFailureListener failureListener) {

        // The listeners are passed on unchanged, so the presenter's callbacks run when the places
        // service finishes the lookup.
        placesService.findPlaces(placeId, successListener, failureListener);
    }

    @Override
    public void hideRecentSearches() {
        recentContainer.setVisibility(View.GONE);
    }

    @Override
    public void showResultsList() {
        resultsList.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideResults() {
        resultsList.setVisibility(View.GONE);
    }

    @Override
    public void showResults(final List<StorePlace> places) {
        // The places given here fill the recent-searches adapter; the results list gets its rows
        // from its own adapter, driven by the query text.
        recentAdapter.setItems(places);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Turns off the exit animation after the default back handling has finished the activity.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    //endregion

}
