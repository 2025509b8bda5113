/*
 * Fetches one JSON list of gallery categories from server + folder + list (from the intent extras)
 * and shows it in a three-column grid through GalleryAdapter. The adapter also receives server +
 * folder + cat and the folder. A progress bar shows while the single request runs and hides on any
 * reply or error.
 */
package com.prirelor.activities;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.prirelor.App;
import com.prirelor.R;
import com.prirelor.adapters.GalleryAdapter;
import com.prirelor.entities.Album;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Gallery categories of one service folder in a grid. A tap on a category opens its images.
 */
public class GalleryActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private GalleryAdapter adapter;
    private List<Album> albumList;
    private ProgressBar pb;
    /**
     * The base of both URLs built here. The extras supply the path parts appended to it.
     */
    String server = "https://primary-feed.example/";
    String folder, list, cat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The extras bundle must be present. folder, list and cat are joined to server exactly as
        // given, with no separator added, so each part must carry its own slashes.
        Bundle b = getIntent().getExtras();
        folder = b.getString("folder");
        list = b.getString("list");
        cat = b.getString("cat");

        getSupportActionBar().setTitle(Html.fromHtml("<font color='#ffffFF'>" + b.getString("title") + "</font>"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        recyclerView = findViewById(R.id.recycler_view);
        pb = (ProgressBar) findViewById(R.id.pb);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        loadMoreData();
    }

    private void loadMoreData() {
        // A fresh list on each call, so a later load does not add to the items of an earlier one.
        albumList = new ArrayList<Album>();
        pb.setVisibility(View.VISIBLE);

        StringRequest strReq = new StringRequest(Request.Method.GET, server + folder + list, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                pb.setVisibility(View.GONE);
                try {
                    // The reply must be an object with a "data" array whose items each have
                    // "title", an int "id" and "thumb_url". Any other shape is caught and logged,
                    // and leaves the grid empty, even if some items were already parsed.
                    JSONArray ar = new JSONObject(response).getJSONArray("data");
                    for (int i = 0; i < ar.length(); i++) {
                        JSONObject rc_object = ar.getJSONObject(i);
                        albumList.add(new Album(rc_object.getString("title"), rc_object.getInt("id"),
                                rc_object.getString("thumb_url")));
                    }
                    // An empty array sets no adapter, so the grid stays blank with no message.
                    if (ar.length() > 0) {
                        adapter = new GalleryAdapter(GalleryActivity.this, server, albumList, server + folder + cat, folder);
                        recyclerView.setAdapter(adapter);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pb.setVisibility(View.GONE);
            }
        });

        strReq.setShouldCache(false);
        // 20-second timeout, up to 20 retries and a backoff multiplier of 0, so every retry waits
        // the same 20 seconds. That is 21 attempts, or about 7 minutes at worst, before the error
        // listener runs.
        strReq.setRetryPolicy(new DefaultRetryPolicy(20000, 20, 0f));
        App.getInstance().addToRequestQueue(strReq);
    }
}
