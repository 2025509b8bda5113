/*
 * Fetches a gallery category list as JSON and shows it as a three-column grid of albums. The first
 * time the tab becomes visible, setUserVisibleHint sets loadfg and POSTs to the primary feed. A
 * failed request, or any exception while handling its response, switches to the same request
 * against the backup feed, which has no further fallback. Both paths clear and refill the static
 * albumList. When the data array is not empty, they build a GalleryAdapter bound to the server
 * that answered and hide the loading text. The adapter is kept so a rebuilt view can reuse it.
 * GridSpacingItemDecoration and dpToPx compute item margins and pixel sizes.
 */
package com.prirelor.fragments;

import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.prirelor.App;
import com.prirelor.R;
import com.prirelor.adapters.GalleryAdapter;
import com.prirelor.entities.Album;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HealthTipsFragment extends Fragment {

    private GalleryAdapter adapter;
    TextView tvloading;
    /**
     * Static, so one list is shared by every instance of this fragment. onCreateView points it at
     * a new empty list. Each load path clears and fills whichever list it points to when the
     * response arrives, then hands that list to GalleryAdapter.
     */
    public static List<Album> albumList;
    RecyclerView rv;
    boolean loadfg=false;


    /**
     * Path pieces joined onto a server base. The category list comes from base + folder + list, so
     * the primary base is followed by "WhatsAppDp/Json/gallery-categories.json". Base + folder +
     * cat is the prefix given to GalleryAdapter for each album's images.
     */
    String folder = "WhatsAppDp/";
    String title = "Whats App Dp";
    String list = "Json/gallery-categories.json";
    String cat = "Json/gallery-images-";


    public HealthTipsFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // loadfg limits this instance to one load, cleared only when the backup fails too. Later
        // visibility changes keep whatever a finished load produced.
        if (isVisibleToUser  && loadfg==false) {

            // Load tab data once, when it first becomes visible
            loadfg=true;
            loadMoreData();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_deals, container, false);

        tvloading = (TextView) view.findViewById(R.id.tvLoading);
        rv = (RecyclerView) view.findViewById(R.id.rv);

        rv.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        rv.setLayoutManager(llm);


        albumList = new ArrayList<>();
        // Replaces the linear manager set just above, so items are laid out three per row.
        GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 3);
        rv.setLayoutManager(mLayoutManager);
        rv.setItemAnimator(new DefaultItemAnimator());
        // A view rebuilt after the load (the fragment kept, its view destroyed) shows that load's
        // adapter, as loadfg allows no second load.
        if (adapter != null) {
            rv.setAdapter(adapter);
            tvloading.setVisibility(View.GONE);
        }


        return view;
    }




    private void loadMoreData() {


        // POST with an empty parameter map (see getParams), so no form fields are sent and only
        // the URL selects the data.
        StringRequest postRequest = new StringRequest(Request.Method.POST, "https://primary-feed.example/" + folder + list,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {

                            // Items an earlier, failed load left behind are dropped.
                            albumList.clear();
                            JSONArray ar = new JSONObject(response)
                                    .getJSONArray("data");

                            // Each entry must have a string title, an integer id and a string
                            // thumb_url. A missing key or a non-numeric id throws JSONException,
                            // which reaches the catch below and moves the load to the backup
                            // server.
                            for (int i = 0; i < ar.length(); i++) {
                                JSONObject rc_object = ar.getJSONObject(i);

                                Album album = new Album(rc_object.getString("title"), rc_object.getInt("id"),
                                        rc_object.getString("thumb_url"));

                                albumList.add(album);

                            }
                            // An empty data array is not an error: no adapter is set, the loading
                            // text stays and the backup is not tried.
                            if (ar.length()>0) {
                                getActivity().runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {


                                        // Built with the primary base and the primary
                                        // category-images prefix, so album images come from the
                                        // same server that supplied the list.
                                        adapter = new GalleryAdapter(getActivity(), "https://primary-feed.example/", albumList, "https://primary-feed.example/" + folder + cat, folder);

                                        rv.setAdapter(adapter);
                                        tvloading.setVisibility(View.GONE);

                                    }

                                });
                            }


                        } catch (Exception e) {

                            // Fall back to the backup server
                            loadMoreDataFromBackupServer();
                        }

                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    // Runs when the request fails after Volley's retries. The load then moves to
                    // the backup server with loadfg still set, so no second primary load can start
                    // meanwhile.
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        loadMoreDataFromBackupServer();


                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                return params;
            }
        };

        // Skipping Volley's cache makes each load go to the network instead of replaying an
        // earlier response.
        postRequest.setShouldCache(false);

        // 20 s timeout, up to 20 retries, backoff multiplier 0. Every attempt keeps the 20 s
        // timeout, so up to 21 × 20 s = 420 s can pass before the error listener runs.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 20, 0f));

        App.getInstance().addToRequestQueue(postRequest);
    }

    /**
     * Same parsing as the primary path, but with no further fallback. Parse and network errors
     * show "Server Down.", keep the loading text visible and let the next showing of the tab load
     * again.
     */
    private void loadMoreDataFromBackupServer() {


        StringRequest postRequest = new StringRequest(Request.Method.POST, "https://backup-feed.example/" + folder + list,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // A detached fragment has no activity to build the adapter with, so the
                        // response is dropped. loadfg is cleared so the tab can load again once it
                        // is shown.
                        if (!isAdded()) {
                            loadfg = false;
                            return;
                        }
                        try {

                            albumList.clear();
                            JSONArray ar = new JSONObject(response)
                                    .getJSONArray("data");

                            for (int i = 0; i < ar.length(); i++) {
                                JSONObject rc_object = ar.getJSONObject(i);

                                Album album = new Album(rc_object.getString("title"), rc_object.getInt("id"),
                                        rc_object.getString("thumb_url"));

                                // The same list the primary path used, emptied above of the items
                                // it parsed before it threw.
                                albumList.add(album);

                            }
                            // As on the primary path, an empty data array leaves the loading text
                            // visible, and here no message is shown either.
                            if (ar.length()>0) {
                                getActivity().runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {


                                        // Here both the base and the image prefix are the backup
                                        // server's, so album images follow the server that
                                        // answered.
                                        adapter = new GalleryAdapter(getActivity(), "https://backup-feed.example/", albumList, "https://backup-feed.example/" + folder + cat, folder);

                                        rv.setAdapter(adapter);
                                        tvloading.setVisibility(View.GONE);

                                    }

                                });
                            }


                        } catch (Exception e) {

                            // Clearing loadfg lets the next time the tab becomes visible start
                            // again from the primary server.
                            loadfg = false;
                            Toast.makeText(getActivity(), "Server Down.", Toast.LENGTH_SHORT).show();
                        }

                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // loadfg is cleared before the isAdded check, so even a detached fragment
                        // can load again later.
                        loadfg = false;
                        if (!isAdded()) {
                            return;
                        }
                        Toast.makeText(getActivity(), "Server Down.", Toast.LENGTH_SHORT).show();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                return params;
            }
        };

        postRequest.setShouldCache(false);

        // The same 20 s, 20-retry policy as the primary request, so a dead backup can add as much
        // waiting again before "Server Down." appears.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 20, 0f));

        App.getInstance().addToRequestQueue(postRequest);
    }


    /**
     * RecyclerView item decoration - give equal margin around grid item
     */
    public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

        private int spanCount;
        private int spacing;
        private boolean includeEdge;

        public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        /**
         * Splits spacing between columns so every gap has the same width. With includeEdge,
         * spanCount 3 and spacing 30, column 0 gets left 30 and right 10, column 1 gets 20 and 20,
         * and column 2 gets 10 and 30. Outer edges are 30 and each inner gap is 10+20 or 20+10 =
         * 30. The first row also gets a top margin and every item a bottom one.
         */
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view); // item position
            int column = position % spanCount; // item column

            if (includeEdge) {
                // column * spacing is divided by spanCount in int arithmetic, so results round
                // down. With spacing 10 and spanCount 3, column 1 gets left 10 - 3 = 7 and right
                // 20 / 3 = 6.
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Without edges, spanCount 3 and spacing 30 give left/right of 0/20, 10/10 and
                // 20/0. Outer edges stay flush, inner gaps are 30, and only rows after the first
                // get a top margin.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }

    /**
     * Converting dp to pixel
     */
    private int dpToPx(int dp) {
        // Scales by the display density and rounds to the nearest pixel: 8 dp gives 16 px at
        // density 2.0 and 12 px at 1.5.
        Resources r = getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }
}
