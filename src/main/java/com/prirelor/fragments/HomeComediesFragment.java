/*
 * Shows a horizontal strip of comedy entries from a JSON feed under a brown-tinted "Comedies"
 * heading. onCreateView sets up the strip, colours and fonts. It also wires a "more" link that
 * switches the host HomeActivity1's pager to page 5. Each onResume starts a GET. Entries are read
 * into Health objects, and only those of content type "2" go into a new list that backs a
 * MovieAdapter. Failures show a toast.
 */
package com.prirelor.fragments;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.prirelor.App;
import com.prirelor.HomeActivity1;
import com.prirelor.R;
import com.prirelor.adapters.MovieAdapter;
import com.prirelor.model.Health;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeComediesFragment extends Fragment {
    View retView;
    RecyclerView rv;
    ArrayList<Health> alLiveNews;

    LinearLayout llLoading;
    MovieAdapter lnAdapter;

    public HomeComediesFragment() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        retView = inflater.inflate(R.layout.fragment_videos, container, false);

        llLoading = (LinearLayout) retView.findViewById(R.id.llLoading);

        rv = (RecyclerView) retView.findViewById(R.id.rv);

        rv.setHasFixedSize(true);
        rv.setNestedScrollingEnabled(false);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        rv.setLayoutManager(llm);

        LinearLayoutManager horizontalLayoutManagaer = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);

        // Replaces the vertical manager set just above, so items scroll sideways in one row.
        rv.setLayoutManager(horizontalLayoutManagaer);
        rv.setItemAnimator(new DefaultItemAnimator());

        TextView tvTitle = (TextView) retView.findViewById(R.id.tvTitle);
        View vw = retView.findViewById(R.id.vw);
        TextView tvMore = (TextView) retView.findViewById(R.id.tvMore);
        // One colour, #795548, tints the heading background, the divider view vw and the "more"
        // text.
        tvTitle.setBackgroundColor(Color.parseColor("#795548"));
        vw.setBackgroundColor(Color.parseColor("#795548"));
        tvMore.setTextColor(Color.parseColor("#795548"));
        Typeface face = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/ramabhadra.ttf");
        tvTitle.setTypeface(face);
        tvTitle.setText("Comedies");

        Typeface mallanna = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/mallanna.ttf");
        tvMore.setTypeface(mallanna);

        tvMore.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The host must be HomeActivity1, otherwise the cast throws ClassCastException.
                // Page 5 of its viewPager is then selected.
                HomeActivity1 hb = (HomeActivity1) getActivity();
                hb.viewPager.setCurrentItem(5);


            }
        });


        return retView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the feed is fetched again each time the fragment comes back to
        // the front.
        loadMoreData();
    }

    private void loadMoreData() {

        // A new list per load, kept by the listener and also stored in alLiveNews.
        final ArrayList<Health> items = new ArrayList<>();
        alLiveNews = items;


        StringRequest stringRequest = new StringRequest(Request.Method.GET, "https://primary-feed.example/ComedyZone/HomeJson/Comedies.json",
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (!isAdded()) {
                            return;
                        }

                        try {

                            JSONArray ar = new JSONObject(response)
                                    .getJSONArray("data");

                            // Every entry is read in full before its ctype is checked, so even
                            // skipped entries need title, folder, cid, imgurl and ctype. An entry
                            // of ctype "1" without cid still throws and ends the parse.
                            for (int i = 0; i < ar.length(); i++) {

                                JSONObject rc_object = ar.getJSONObject(i);

                                Health robj = new Health();
                                robj.setTitle(rc_object.getString("title"));
                                // The entry's folder value is stored through setSlink.
                                robj.setSlink(rc_object.getString("folder"));
                                robj.setCid(rc_object.getString("cid"));
                                robj.setImgurl(rc_object.getString("imgurl"));

                                // Only entries of content type "2" are shown here
                                if (rc_object.getString("ctype").equals("2"))
                                    items.add(robj);


                            }
                            // Tests the raw array, not the filtered list. If every entry has
                            // another ctype, an empty adapter is set and the loading view is
                            // hidden, leaving a blank strip.
                            if (ar.length() > 0) {
                                getActivity().runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {

                                        lnAdapter = new MovieAdapter(getActivity(), items);
                                        rv.setAdapter(lnAdapter);
                                        llLoading.setVisibility(View.GONE);


                                    }

                                });
                            }


                        } catch (Exception e) {

                            // A parse failure shows the exception message and leaves the loading
                            // view visible.
                            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
                        }

                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    // A network error shows "Server Down." and hides the loading view.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (!isAdded()) {
                            return;
                        }
                        Toast.makeText(getActivity(), "Server Down.", Toast.LENGTH_SHORT).show();
                        llLoading.setVisibility(View.GONE);
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                return params;
            }
        };

        stringRequest.setShouldCache(false);

        // Allows up to 21 attempts of 20 s each before the error listener shows "Server Down.".
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 20, 0f));

        App.getInstance().addToRequestQueue(stringRequest);
    }
}
