/*
 * Shows a two-column grid of movie news items loaded from a JSON feed, under a heading with a
 * "more" link. onCreateView sets up the grid, the fonts and the link, which opens MoreNewsActivity
 * with a heading, an origin marker and a longer feed URL as extras. Each onResume starts a fresh
 * GET. On success the entries become Health objects (title, link, image URL) in a new list that
 * backs a VideosAdapter, and the loading view is hidden.
 */
package com.prirelor.fragments;

import android.content.Intent;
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.prirelor.App;
import com.prirelor.R;
import com.prirelor.activities.MoreNewsActivity;
import com.prirelor.adapters.VideosAdapter;
import com.prirelor.model.Health;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeCinemaFragment extends Fragment {
    View retView;
    RecyclerView rv;
    /**
     * Points at the list of the most recent load, the same list handed to VideosAdapter.
     */
    ArrayList<Health> alLiveNews;

    LinearLayout llLoading;
    VideosAdapter lnAdapter;

    public HomeCinemaFragment() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        retView = inflater.inflate(R.layout.fragment_entertainment, container, false);

        llLoading = (LinearLayout) retView.findViewById(R.id.llLoading);

        rv = (RecyclerView) retView.findViewById(R.id.rv);

        rv.setHasFixedSize(true);
        rv.setNestedScrollingEnabled(false);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        rv.setLayoutManager(llm);

        // Replaces the linear manager above, so the grid shows two items per row.
        GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 2);
        rv.setLayoutManager(mLayoutManager);
        rv.setItemAnimator(new DefaultItemAnimator());

        TextView tvTitle = (TextView) retView.findViewById(R.id.tvTitle);
        // Both fonts are loaded from the app's assets each time the view is created, from files
        // under fonts/.
        Typeface face = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/ramabhadra.ttf");
        tvTitle.setTypeface(face);

        TextView tvMore = (TextView) retView.findViewById(R.id.tvMore);
        Typeface mallanna = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/mallanna.ttf");
        tvMore.setTypeface(mallanna);
        tvMore.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent in = new Intent(getActivity(), MoreNewsActivity.class);
                // The extras give the next screen its heading, the origin "home" and the feed URL.
                // The flag skips the transition animation.
                in.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                in.putExtra("title", "సినిమా");
                in.putExtra("from", "home");
                in.putExtra("url", "https://primary-feed.example//RSSNews/Json/telugu-more-MovieNews.json");


                getActivity().startActivity(in);
            }
        });


        return retView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads on every resume, not only the first. Coming back from MoreNewsActivity therefore
        // fetches the feed again and replaces the adapter.
        loadMoreData();
    }

    private void loadMoreData() {

        // Each load gets its own list, captured by the listener below. If two loads overlap, each
        // fills its own list and the last to succeed sets the adapter.
        final ArrayList<Health> items = new ArrayList<>();
        alLiveNews = items;


        StringRequest stringRequest = new StringRequest(Request.Method.GET, "https://primary-feed.example/RSSNews/Json/telugu-home-MovieNews.json",
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // A response arriving after the fragment is detached is ignored, since
                        // getActivity then returns null.
                        if (!isAdded()) {
                            return;
                        }

                        try {

                            JSONArray ar = new JSONObject(response)
                                    .getJSONArray("data");

                            // Each entry needs title, link and url strings. A missing key throws
                            // and ends in the toast below, with the loading view still shown.
                            for (int i = 0; i < ar.length(); i++) {

                                JSONObject rc_object = ar.getJSONObject(i);

                                Health robj = new Health();
                                robj.setTitle(rc_object.getString("title"));
                                robj.setSlink(rc_object.getString("link"));
                                robj.setImgurl(rc_object.getString("url"));

                                items.add(robj);


                            }
                            // An empty data array leaves the loading view visible and shows no
                            // message.
                            if (ar.length() > 0) {
                                getActivity().runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {

                                        lnAdapter = new VideosAdapter(getActivity(), items);
                                        rv.setAdapter(lnAdapter);
                                        llLoading.setVisibility(View.GONE);


                                    }

                                });
                            }


                        } catch (Exception e) {

                            // Shows the exception's own message, such as the JSONException text
                            // naming a missing key.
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
                // Volley sends getParams only as the body of POST or PUT requests, so for this GET
                // the empty map has no effect.
                Map<String, String> params = new HashMap<>();
                return params;
            }
        };

        stringRequest.setShouldCache(false);

        // A zero backoff multiplier keeps each of up to 21 attempts at 20 s before the error
        // listener runs.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 20, 0f));

        App.getInstance().addToRequestQueue(stringRequest);
    }
}
