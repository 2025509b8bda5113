/*
 * Shows a horizontal "WallPapers" row inside HomeActivity2, filled from a remote JSON feed.
 * onCreateView inflates the shared fragment_videos layout, colours the header green and hides the
 * "more" link. Every onResume runs loadMoreData, which sends a new uncached GET and parses each
 * feed entry into a Health object. Entries with ctype "1" are kept, each image name is prefixed
 * with a fixed base address, and a new WishesAdapter over them replaces the row's adapter.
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
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.prirelor.App;
import com.prirelor.HomeActivity2;
import com.prirelor.R;
import com.prirelor.adapters.WishesAdapter;
import com.prirelor.model.Health;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeWallpapersFragment extends Fragment {
    View retView;
    RecyclerView rv;
    WishesAdapter lnAdapter;
    /**
     * Refers to the latest request's list; each reply writes only to the list it captured when its
     * request was made.
     */
    ArrayList<Health> alLiveNews;
    /**
     * Loader view, hidden once a reply with entries or an error arrives.
     */
    LinearLayout llLoading;

    public HomeWallpapersFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        retView = inflater.inflate(R.layout.fragment_videos, container, false);

        rv = (RecyclerView) retView.findViewById(R.id.rv);
        llLoading = (LinearLayout) retView.findViewById(R.id.llLoading);
        // The list's size does not change with its contents, so item updates do not force the
        // parent to relayout.
        rv.setHasFixedSize(true);
        rv.setNestedScrollingEnabled(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        rv.setLayoutManager(layoutManager);
        // This horizontal manager is the one in use, laying entries out in a single row.
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        rv.setLayoutManager(layoutManager);
        rv.setItemAnimator(new DefaultItemAnimator());

        TextView tvTitle = (TextView) retView.findViewById(R.id.tvTitle);
        // Loads the font from assets each time the view is created; a wrong path throws at
        // runtime.
        tvTitle.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),"fonts/ramabhadra.ttf"));
        tvTitle.setText("WallPapers");

        View vw = retView.findViewById(R.id.vw);
        TextView tvMore = (TextView) retView.findViewById(R.id.tvMore);

        tvTitle.setBackgroundColor(Color.parseColor("#388e3c"));
        vw.setBackgroundColor(Color.parseColor("#388e3c"));
        tvMore.setTextColor(Color.parseColor("#388e3c"));

        tvMore.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),"fonts/mallanna.ttf"));
        // The link is hidden, so its listener below only fires if the view is made visible again.
        tvMore.setVisibility(View.GONE);

        tvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HomeActivity2 hv = (HomeActivity2) getActivity();
                // Moves HomeActivity2's static pager to index 1, counting from 0. The cast throws
                // ClassCastException under any other host activity.
                HomeActivity2.viewPager.setCurrentItem(1);
            }
        });
        return retView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume refetches, because loadMoreData runs here rather than once in onCreateView.
        loadMoreData();
    }

    private void loadMoreData() {
        // A new list per request stops a refetch from stacking onto the old items; each reply
        // fills the list of its own request.
        final ArrayList<Health> items = new ArrayList<>();
        alLiveNews = items;

        StringRequest strRequest = new StringRequest(Request.Method.GET, "https://feeds.example/Jsons/home-WallPapers.json", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // A late reply after the fragment is detached is dropped here, since getActivity()
                // would be null below.
                if (!isAdded()) {
                    return;
                }
                try {
                    JSONObject jobject = new JSONObject(response);
                    // Any entry lacking one of the five keys read below throws JSONException, and
                    // the catch then discards the whole reply.
                    JSONArray jarry = jobject.getJSONArray("data");

                    for (int j = 0; j < jarry.length(); j++) {
                        JSONObject oj = jarry.getJSONObject(j);

                        Health newItem = new Health();
                        newItem.setTitle(oj.getString("title"));
                        newItem.setSlink(oj.getString("folder"));
                        newItem.setCid(oj.getString("cid"));
                        // The feed gives a bare image name and the prefix is prepended as is: a
                        // value a.jpg becomes the prefix followed by a.jpg, with no slash added or
                        // removed.
                        newItem.setImgurl("https://feeds.example/EnglishWishes/" + oj.getString("imgurl"));

                        // Unlike the video rows, this row keeps ctype "1". For ctype values "1",
                        // "2", "1" it shows the first and third entries.
                        if (oj.getString("ctype").equals("1")) {
                            items.add(newItem);
                        }
                    }

                    // The test counts all entries, not kept ones. An empty array leaves the loader
                    // showing, while entries with no ctype "1" give an empty, loader-free row.
                    if (jarry.length() > 0) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                lnAdapter = new WishesAdapter(getActivity(), items);
                                rv.setAdapter(lnAdapter);
                                llLoading.setVisibility(View.GONE);
                            }
                        });
                    }

                } catch (Exception e) {
                    // On a parse error only the message is shown; the loader stays and the old
                    // adapter, if any, remains.
                    Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            // Network errors hide the loader and say so.
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isAdded()) {
                    return;
                }
                Toast.makeText(getActivity(), "Server Down.", Toast.LENGTH_SHORT).show();
                llLoading.setVisibility(View.GONE);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                return params;
            }
        };
        // Skips Volley's cache so each resume gets a fresh reply.
        strRequest.setShouldCache(false);
        // The timeout is 20 s, with up to 20 retries. Multiplier 0 keeps it at 20 s each retry.
        strRequest.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 20, 0f));
        App.getInstance().addToRequestQueue(strRequest);
    }
}
