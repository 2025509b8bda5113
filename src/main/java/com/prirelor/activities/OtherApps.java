/*
 * Fetches the other-apps feed once when the screen is created and turns each entry of its "data"
 * array into a News1 row for OtherAppsAdapter, with null rows mixed in for ads. onCreate sets up
 * the toolbar, pb and the RecyclerView before calling loadMoreData, because the response callback
 * uses both views. The progress bar stays up until a non-empty feed is shown or the request fails.
 */
package com.prirelor.activities;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.prirelor.App;
import com.prirelor.R;
import com.prirelor.adapters.OtherAppsAdapter;
import com.prirelor.entities.News1;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The full list of other apps, with an ad row (a null entry) after every few apps. A row or its
 * Install button opens the app's store page.
 */
public class OtherApps extends BaseActivity {

    /** An ad row follows every this many apps. */
    private static final int ADS_EVERY = 3;

    private RecyclerView recyclerView;
    private ProgressBar pb;
    /**
     * Rows handed to the adapter: News1 entries plus null entries, which the adapter treats as ad
     * rows.
     */
    private ArrayList<News1> appsList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_apps);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The title is wrapped in a font tag so that Html.fromHtml renders it in white on the
        // toolbar.
        getSupportActionBar().setTitle(Html.fromHtml("<font color='#ffffFF'>" + getString(R.string.home_other_apps_title) + "</font>"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        pb = (ProgressBar) findViewById(R.id.pb);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        loadMoreData();
    }

    private void loadMoreData() {
        // A fresh list on every load, so a second load never appends to rows left behind by an
        // earlier one.
        appsList = new ArrayList<>();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, "https://apps-host.example/OtherApps/other-apps.json",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONArray array = new JSONObject(response).getJSONArray("data");
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject app = array.getJSONObject(i);
                                // The package name travels as the row's description.
                                appsList.add(new News1(app.getString("title"), app.getString("package_name"), app.getString("img_url")));
                                // The null goes after each full group of ADS_EVERY apps. Seven
                                // apps get nulls after indices 2 and 5, giving nine rows in all;
                                // the seventh app has no null after it because 7 is not a multiple
                                // of 3.
                                if ((i + 1) % ADS_EVERY == 0) {
                                    appsList.add(null);
                                }
                            }
                            // An empty "data" array sets no adapter and leaves the progress bar
                            // spinning.
                            if (array.length() > 0) {
                                recyclerView.setAdapter(new OtherAppsAdapter(appsList, OtherApps.this));
                                pb.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            // A missing key or malformed JSON ends the loop here. Only the
                            // exception message is shown, no adapter is set, and the rows already
                            // built are dropped.
                            Toast.makeText(OtherApps.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pb.setVisibility(View.GONE);
            }
        });
        stringRequest.setShouldCache(false);
        // A 20 s timeout with up to 20 retries. The 0 backoff multiplier keeps every retry at the
        // same 20 s timeout.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 20, 0f));
        App.getInstance().addToRequestQueue(stringRequest);
    }
}
