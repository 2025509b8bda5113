/*
 * Takes title, id, url, folder and server from the intent extras, fetches url + id + ".json" and
 * shows the images in a three-column grid through GalleryImagesAdapter, which receives all of
 * those values. Each item becomes an Album with its "cid" in the title slot and "imgurl" as the
 * picture, plus like and dislike counts kept as strings. Once the adapter is set, the grid scrolls
 * to the "sel_pos" extra.
 */
package com.prirelor.activities;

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
import com.prirelor.App;
import com.prirelor.R;
import com.prirelor.adapters.GalleryImagesAdapter;
import com.prirelor.entities.Album;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The images of one gallery category in a grid, loaded from url + id + ".json" as the slideshow
 * loads them. A tap on an image opens the slideshow at that image.
 */
public class GalleryImagesActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private GalleryImagesAdapter adapter;
    private List<Album> albumList;
    private ProgressBar pb;
    /**
     * id is kept as a string and joined to url with no separator.
     */
    String title, id, url, folder, server;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        Bundle b = getIntent().getExtras();
        title = b.getString("title");
        id = b.getString("id");
        url = b.getString("url");
        folder = b.getString("folder");
        server = b.getString("server");

        getSupportActionBar().setTitle(Html.fromHtml("<font color='#ffffFF'>" + title + "</font>"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        recyclerView = findViewById(R.id.recycler_view);
        pb = (ProgressBar) findViewById(R.id.pb);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        loadMoreData();
    }

    private void loadMoreData() {
        albumList = new ArrayList<Album>();
        pb.setVisibility(View.VISIBLE);

        // A url ending in a slash and an id of "7" give url + "7.json".
        StringRequest strReq = new StringRequest(Request.Method.GET, url + id + ".json", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                pb.setVisibility(View.GONE);
                try {
                    JSONArray ar = new JSONObject(response).getJSONArray("data");
                    for (int i = 0; i < ar.length(); i++) {
                        JSONObject jsonObject = ar.getJSONObject(i);
                        // The int id of every Album is 1 here. Only the cid, the image URL and the
                        // counts differ between items.
                        Album album = new Album(jsonObject.getString("cid"), 1, jsonObject.getString("imgurl"));
                        // Read with getString, so a numeric count in the reply is stored as its
                        // text form.
                        album.setLikeCount(jsonObject.getString("likes_count"));
                        album.setDisLikeCount(jsonObject.getString("dislikes_count"));
                        albumList.add(album);
                    }
                    // Unlike the category grid, an empty array here is reported with a toast.
                    if (ar.length() > 0) {
                        adapter = new GalleryImagesAdapter(GalleryImagesActivity.this, server, albumList, title, server, folder, id, url);
                        recyclerView.setAdapter(adapter);
                        // With no "sel_pos" extra, the position is 0 and the grid stays at the
                        // first image.
                        recyclerView.scrollToPosition(getIntent().getIntExtra("sel_pos", 0));
                    } else {
                        Toast.makeText(getApplicationContext(), "Nodata found", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // A parse failure is only logged. Items parsed before it are not shown,
                    // because the adapter is set only after the loop.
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
        // Same policy as the category list: 20-second timeout and up to 20 retries, each at the
        // same timeout.
        strReq.setRetryPolicy(new DefaultRetryPolicy(20000, 20, 0f));
        App.getInstance().addToRequestQueue(strReq);
    }
}
