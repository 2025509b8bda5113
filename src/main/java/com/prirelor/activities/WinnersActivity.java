/*
 * Fetches the winners feed once and shows each entry as a PostedImages card in a single-column
 * grid. onCreate requests a banner ad first, then sets the toolbar title from the "title" extra,
 * and calls loadMoreData last because its callbacks use pb and recyclerView. The activity_post1
 * layout must therefore provide adView, toolbar, recycler_view and pb.
 */
package com.prirelor.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.prirelor.App;
import com.prirelor.R;
import com.prirelor.adapters.PostedImagesAdapter;
import com.prirelor.entities.PostedImages;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the contest winners with PostedImagesAdapter, as TopRatedPostsActivity lists the top posts.
 */
public class WinnersActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private PostedImagesAdapter adapter;
    private List<PostedImages> postImgList;
    private ProgressBar pb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post1);

        // The banner ad is requested on every open, with no check of any ad-type preference.
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        Intent i = getIntent();
        String post_title = i.getStringExtra("title");
        // A missing title extra shows the word "null", because string concatenation turns a null
        // into that text.
        getSupportActionBar().setTitle(Html.fromHtml("<font color='#ffffFF'>" + post_title + "</font>"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        recyclerView = findViewById(R.id.recycler_view);
        pb = (ProgressBar) findViewById(R.id.pb);
        // A span count of 1 makes the grid act as a plain vertical list.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        loadMoreData();
    }

    private void loadMoreData() {
        // Rebuilt from empty on each load.
        postImgList = new ArrayList<PostedImages>();
        pb.setVisibility(View.VISIBLE);

        StringRequest strReq = new StringRequest(Request.Method.GET, "http://quotes-backend.example/Contests/Json/winners.json", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                pb.setVisibility(View.GONE);
                try {
                    JSONObject obj = new JSONObject(response);
                    JSONArray feedArray = obj.getJSONArray("data");

                    for (int i = 0; i < feedArray.length(); i++) {
                        // An entry that is not a JSON object throws ClassCastException, which the
                        // generic catch below handles.
                        JSONObject feedObj = (JSONObject) feedArray.get(i);

                        // All seven fields are read as strings, id and like_count included. Any
                        // missing key throws and stops the loop.
                        PostedImages pi = new PostedImages(feedObj.getString("id"),
                                feedObj.getString("category_name"),
                                feedObj.getString("like_count"),
                                feedObj.getString("create_date"),
                                feedObj.getString("img_url"),
                                feedObj.getString("uname"),
                                feedObj.getString("user_pic"));
                        postImgList.add(pi);
                    }
                    // An empty feed sets no adapter; the spinner was already hidden above.
                    if (feedArray.length() > 0) {
                        adapter = new PostedImagesAdapter(WinnersActivity.this, postImgList);
                        recyclerView.setAdapter(adapter);
                    }
                } catch (Exception e) {
                    // Shows the exception's own message, and no adapter is set.
                    Toast.makeText(WinnersActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pb.setVisibility(View.GONE);
            }
        });

        strReq.setShouldCache(false);
        strReq.setRetryPolicy(new DefaultRetryPolicy(20000, 20, 0f));
        // Queued on the app-wide request queue with a fixed 20 s timeout and up to 20 retries.
        App.getInstance().addToRequestQueue(strReq);
    }
}
