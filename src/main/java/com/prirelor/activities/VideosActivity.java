/*
 * Loads the category feed named by the "play_category" extra from SERVER, makes an Album from the
 * title, id and thumb_url of each entry, and shows the albums two to a row through VideosAdapter1.
 * The adapter also receives SERVER + "play_list" as the base for each category's video feed. The
 * extras are read in onCreate before loadMoreData runs, so the request URL is complete when the
 * request is sent.
 */
package com.prirelor.activities;

import android.content.Intent;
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
import com.prirelor.adapters.VideosAdapter1;
import com.prirelor.entities.Album;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Grid of the video categories of one channel. The categories feed is play_category on the
 * primary server; each category's videos are at play_list + id + ".json" on the same server.
 */
public class VideosActivity extends BaseActivity {

    /**
     * Both extras are appended straight to this base, which already ends in a slash.
     */
    private static final String SERVER = "https://primary-feed.example/";

    private RecyclerView recyclerView;
    private VideosAdapter1 adapter;
    private List<Album> albumList;
    private ProgressBar pb;
    /**
     * Feed paths relative to SERVER, read once from the intent extras.
     */
    private String play_list, play_category;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videos);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        Intent i = getIntent();
        // The extras bundle must be present; a missing bundle throws on the next line.
        Bundle b = i.getExtras();
        play_list = b.getString("play_list");
        play_category = b.getString("play_category");

        getSupportActionBar().setTitle(Html.fromHtml("<font color='#ffffFF'>" + b.getString("title") + "</font>"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        pb = (ProgressBar) findViewById(R.id.pb);
        recyclerView = findViewById(R.id.recycler_view);
        // Two columns per row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        loadMoreData();
    }

    private void loadMoreData() {
        albumList = new ArrayList<Album>();
        pb.setVisibility(View.VISIBLE);

        StringRequest strReq = new StringRequest(Request.Method.GET, SERVER + play_category, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // The spinner is hidden as soon as any response arrives, before parsing, so a bad
                // feed leaves an empty grid rather than a spinner.
                pb.setVisibility(View.GONE);
                try {
                    JSONArray ar = new JSONObject(response).getJSONArray("data");

                    for (int i = 0; i < ar.length(); i++) {
                        JSONObject rc_object = ar.getJSONObject(i);

                        // A missing key, or an id that cannot be read as a number, throws and ends
                        // parsing with no adapter set.
                        albumList.add(new Album(rc_object.getString("title"), rc_object.getInt("id"),
                                rc_object.getString("thumb_url")));
                    }
                    // An empty "data" array sets no adapter, and the grid stays blank.
                    if (ar.length() > 0) {
                        adapter = new VideosAdapter1(VideosActivity.this, albumList, SERVER + play_list);
                        recyclerView.setAdapter(adapter);
                    }
                } catch (Exception e) {

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pb.setVisibility(View.GONE);
            }
        });

        strReq.setShouldCache(false);
        // A 20 s timeout, up to 20 retries, and no backoff growth between attempts.
        strReq.setRetryPolicy(new DefaultRetryPolicy(20000, 20, 0f));
        App.getInstance().addToRequestQueue(strReq);
    }
}
