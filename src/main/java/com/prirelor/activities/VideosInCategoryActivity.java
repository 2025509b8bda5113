/*
 * Lists the videos of one category. onCreate reads the "cid" and "url" extras, and loadMoreData
 * fetches url + cid + ".json" and turns each "data" entry into a VideosCategory of title and
 * video_id for VideosCategortAdapter. MovieAdapter is one caller: it passes a url ending in
 * "videos-", so a cid of 12 requests a file ending in videos-12.json.
 */
package com.prirelor.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ProgressBar;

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
import com.prirelor.adapters.VideosCategortAdapter;
import com.prirelor.entities.VideosCategory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * List of the videos of one category, loaded from url + cid + ".json". Opened from a notification,
 * going back leads to the home screen.
 */
public class VideosInCategoryActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private VideosCategortAdapter adapter;
    private List<VideosCategory> videoList;
    private ProgressBar pb;
    /**
     * Pieces of the request URL, joined with no separator; url must end where the cid should
     * begin.
     */
    private String cid, url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videos_in_category);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        Intent i = getIntent();
        Bundle b = i.getExtras();
        cid = b.getString("cid");
        url = b.getString("url");

        getSupportActionBar().setTitle(Html.fromHtml("<font color='#ffffFF'>" + b.getString("title") + "</font>"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        pb = (ProgressBar) findViewById(R.id.pb);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        loadMoreData();
    }

    private void loadMoreData() {
        videoList = new ArrayList<VideosCategory>();
        pb.setVisibility(View.VISIBLE);

        // The URL is built here from the fields that onCreate filled in, so onCreate must read
        // them before calling this method.
        StringRequest strReq = new StringRequest(Request.Method.GET, url + cid + ".json", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // The spinner is hidden before parsing, so a failed parse leaves an empty list
                // rather than a spinner.
                pb.setVisibility(View.GONE);
                try {
                    JSONArray ar = new JSONObject(response).getJSONArray("data");

                    for (int i = 0; i < ar.length(); i++) {
                        JSONObject rc_object = ar.getJSONObject(i);

                        // video_id is kept as a string; a missing title or video_id throws and
                        // stops the loop.
                        videoList.add(new VideosCategory(rc_object.getString("title"), rc_object.getString("video_id")));
                    }
                    if (ar.length() > 0) {
                        // The adapter is given the mode string "api" as it stands.
                        adapter = new VideosCategortAdapter(VideosInCategoryActivity.this, videoList, "api");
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
        // Same policy as the other feed screens: a 20 s timeout on every attempt, up to 20
        // retries.
        strReq.setRetryPolicy(new DefaultRetryPolicy(20000, 20, 0f));
        App.getInstance().addToRequestQueue(strReq);
    }
}
