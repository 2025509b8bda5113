/*
 * Shows a one-column list of posted images fetched as JSON from a backend. onCreate loads the
 * banner ad, titles the toolbar from the launching intent's "title" extra, and sets up the list
 * with spacing in pixels computed by dpToPx; it then calls loadMoreData. loadMoreData posts a
 * request carrying current_page through the app-wide Volley queue. The response listener turns the
 * "data" array into PostedImages entries, attaches a new adapter holding them, and moves
 * current_page on. Both the success and error paths hide the progress bar.
 */
package com.prirelor.activities;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TopRatedPostsActivity extends AppCompatActivity {


    private RecyclerView recyclerView;

    private LinearLayoutManager mLayoutManager;
    private PostedImagesAdapter adapter;
    private List<PostedImages> postImgList;
    /**
     * Offset sent as the "page" form parameter; it grows by 10 after each response that has items.
     */
    private int current_page =  0 ;
    private ProgressBar pb;
    /**
     * Starts true and is set to false only when a response has an empty "data" array.
     */
    private boolean fg = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post1);

        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        Toolbar toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);



        Intent i = getIntent();
        Bundle b = i.getExtras();
        // The launching intent must carry extras: getExtras returns null when there are none, and
        // this call would then throw.
        String post_title = b.getString("title");


        // The title is wrapped in a font tag, so the toolbar shows it in that color once
        // Html.fromHtml parses the markup.
        getSupportActionBar().setTitle(Html.fromHtml("<font color='#ffffFF'>" + post_title + "</font>"));
        // Shows the up arrow, which onOptionsItemSelected routes to back navigation.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        recyclerView = findViewById(R.id.recycler_view);


        pb = (ProgressBar) findViewById(R.id.pb);
        pb.setVisibility(View.VISIBLE);

        // A grid with one span lays items out as a vertical list; the span count must match the
        // decoration's spanCount of 1 below.
        mLayoutManager = new GridLayoutManager(this, 1);

        recyclerView.setLayoutManager(mLayoutManager);
        // 4 dp is converted to pixels, and includeEdge adds margins on the outer edges as well as
        // between items.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(1, dpToPx(4), true));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        loadMoreData();


    }


    private void loadMoreData() {

        // Each call starts a fresh list, so the adapter built in onResponse shows only this
        // response's items.
        postImgList = new ArrayList<PostedImages>();
        postImgList.clear();
        pb.setVisibility(View.VISIBLE);

        StringRequest strReq = new StringRequest(Request.Method.POST, "http://quotes-backend.example/Contests/Json/gallery-images-likes.json", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                pb.setVisibility(View.GONE);
                try {
                    JSONObject obj = new JSONObject(response);
                    // The response must be an object with a "data" array; a missing key throws, is
                    // caught below and shown as a toast.
                    JSONArray feedArray = obj.getJSONArray("data");

                    for (int i = 0; i < feedArray.length(); i++) {
                        JSONObject feedObj = (JSONObject) feedArray.get(i);

                        // Every field is read with getString, so one missing key stops parsing;
                        // the adapter step is then skipped and none of the items already parsed
                        // are shown.
                        PostedImages pi = new PostedImages(feedObj.getString("id"),
                                feedObj.getString("category_name"),
                                feedObj.getString("like_count"),
                                feedObj.getString("create_date"),
                                feedObj.getString("img_url"),
                                feedObj.getString("uname"),
                                feedObj.getString("user_pic"));

                        postImgList.add(pi);

                    }
                    // Only a non-empty page replaces the adapter, so an empty response leaves the
                    // list as it was.
                    if (feedArray.length() > 0) {
                        runOnUiThread(new Runnable() {                                              // these methods are used to update/modify UI content on main thread outside of main thread
                            public void run() {
                                pb.setVisibility(View.GONE);
                                adapter = new PostedImagesAdapter(TopRatedPostsActivity.this, postImgList);
                                recyclerView.setAdapter(adapter);
                            }
                        });

                        // With a step of 10, the first non-empty response moves the offset from 0
                        // to 10.
                        current_page += 10;
                    } else {
                        fg = false;
                    }
                } catch (Exception e) {
                    Toast.makeText(TopRatedPostsActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures only hide the spinner; the user gets no message and the list is
                // unchanged.
                pb.setVisibility(View.GONE);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws com.android.volley.AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // Volley reads this when it builds the request body, so the first request sends
                // "0".
                params.put("page", "" + current_page);
                return params;
            }
        };

        // Adding request to request queue
        strReq.setShouldCache(false);
        // 20 s timeout per attempt, up to 20 retries, and backoff 0 so the timeout never grows.
        // The worst case is 21 attempts of 20 s, about 7 minutes.
        strReq.setRetryPolicy(new DefaultRetryPolicy(20000, 20, 0f));
        // The queue runs the request asynchronously, and the listeners above are called later.
        App.getInstance().addToRequestQueue(strReq);
    }

    /**
     * RecyclerView item decoration - give equal margin around grid item
     */
    public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

        private int spanCount;
        private int spacing;
        private boolean includeEdge;

        /**
         * spanCount is the number of columns, spacing is in pixels, and includeEdge chooses
         * whether the outer edges get margins as well.
         */
        public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // An item's column is its position modulo spanCount; with 3 columns, position 4 falls
            // in column 1.
            int position = parent.getChildAdapterPosition(view); // item position
            int column = position % spanCount; // item column

            if (includeEdge) {
                // With spanCount 3 and spacing 12, columns 0, 1 and 2 get left and right margins
                // of 12/4, 8/8 and 4/12. Neighbours add up to 12 (4+8 and 8+4), so every gap
                // matches the outer edges. The multiplication runs before the integer division.
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                // Only the first row gets a top margin; every other row gets its gap from the
                // bottom margin of the row above.
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Without edges, the outer columns get 0 on the outside while neighbours still add
                // up to spacing; with 3 columns and spacing 12, column 0 gets 0 on the left and 8
                // on the right.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
                // Every row except the first gets a top gap, and no row gets a bottom margin.
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }

    private int dpToPx(int dp) {
        Resources r = getResources();
        // Scales by screen density and rounds; 4 dp at a density of 2.75 gives 11.0, which becomes
        // 11 px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
