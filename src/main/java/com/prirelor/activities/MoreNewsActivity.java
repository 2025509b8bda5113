/*
 * Fetches the url extra once, parses its "data" array into Health items and shows them in a
 * vertical list with SciTechAdapter. Each item's title, link and url are copied into the matching
 * setters. The progress bar hides when at least one item arrives or when the request fails. The
 * toolbar shows the title extra in white.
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
import com.prirelor.adapters.SciTechAdapter;
import com.prirelor.model.Health;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The longer list behind a home strip's "more" link (extras title, from, url): the feed's items
 * shown with SciTechAdapter, each opening the details page.
 */
public class MoreNewsActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private ProgressBar pb;
    /**
     * Rebuilt by each load and handed to the adapter only after the whole array has parsed.
     */
    private ArrayList<Health> newsList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_news);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(Html.fromHtml("<font color='#ffffFF'>" + getIntent().getStringExtra("title") + "</font>"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        pb = (ProgressBar) findViewById(R.id.pb);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Only title and url are read here. The "from" extra is read by BaseActivity on back,
        // where it is compared with "notification".
        loadMoreData(getIntent().getStringExtra("url"));
    }

    private void loadMoreData(String url) {
        // Replaced before the request is sent, so the listener fills a list that no earlier load
        // has touched.
        newsList = new ArrayList<>();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONArray array = new JSONObject(response).getJSONArray("data");
                            for (int i = 0; i < array.length(); i++) {
                                // Each item needs title, link and url; a missing key shows the
                                // exception message and lists nothing.
                                JSONObject dataobj = array.getJSONObject(i);
                                Health health = new Health();
                                health.setTitle(dataobj.getString("title"));
                                // The item's "link" goes to setSlink and its "url" to setImgurl;
                                // the setter names differ from the JSON keys.
                                health.setSlink(dataobj.getString("link"));
                                health.setImgurl(dataobj.getString("url"));
                                newsList.add(health);
                            }
                            // An empty array sets no adapter and leaves the progress bar as it
                            // was.
                            if (array.length() > 0) {
                                recyclerView.setAdapter(new SciTechAdapter(MoreNewsActivity.this, newsList));
                                pb.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            // The catch also leaves the progress bar as it was. Items parsed
                            // before the failure are dropped, because the adapter is never set.
                            Toast.makeText(MoreNewsActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pb.setVisibility(View.GONE);
            }
        });
        stringRequest.setShouldCache(false);
        // 20-second timeout, up to 20 retries and no growth in the timeout. All 21 attempts take
        // at most about 7 minutes before the error listener hides the bar.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 20, 0f));
        App.getInstance().addToRequestQueue(stringRequest);
    }
}
