/*
 * Shows a horizontal "Whats App Profile Pics" row inside HomeActivity2, filled from a remote JSON
 * feed. onCreateView inflates the shared fragment_videos layout, colours the header purple and
 * hides the "more" link. Each onResume calls loadMoreData, which sends a new uncached GET. The
 * reply's entries with ctype "1" become Health objects whose image name is prefixed with a fixed
 * base address. A new WishesAdapter over those objects then replaces the row's adapter and hides
 * the loader.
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

public class HomeWhatsAppDpFragment extends Fragment {
    View retView;
    RecyclerView rv;
    WishesAdapter lnAdapter;
    /**
     * Holds the list of the latest request; replies never read this field, they fill the list
     * captured with their own request.
     */
    ArrayList<Health> alLiveNews;
    /**
     * Loading view that an error or a non-empty reply hides.
     */
    LinearLayout llLoading;

    public HomeWhatsAppDpFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        retView = inflater.inflate(R.layout.fragment_videos, container, false);

        rv = (RecyclerView) retView.findViewById(R.id.rv);
        llLoading = (LinearLayout) retView.findViewById(R.id.llLoading);
        // The row's size is independent of its items, sparing a full relayout when the adapter
        // changes.
        rv.setHasFixedSize(true);
        rv.setNestedScrollingEnabled(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        rv.setLayoutManager(layoutManager);
        // The horizontal manager is the active one, so entries scroll sideways in one row.
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        rv.setLayoutManager(layoutManager);
        rv.setItemAnimator(new DefaultItemAnimator());

        TextView tvTitle = (TextView) retView.findViewById(R.id.tvTitle);
        tvTitle.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),"fonts/ramabhadra.ttf"));
        tvTitle.setText("Whats App Profile Pics");

        View vw = retView.findViewById(R.id.vw);
        TextView tvMore = (TextView) retView.findViewById(R.id.tvMore);

        tvTitle.setBackgroundColor(Color.parseColor("#673ab7"));
        vw.setBackgroundColor(Color.parseColor("#673ab7"));
        tvMore.setTextColor(Color.parseColor("#673ab7"));

        tvMore.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),"fonts/mallanna.ttf"));

        // Hidden from the start, so the click listener below has no effect unless the link is
        // shown again.
        tvMore.setVisibility(View.GONE);

        tvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HomeActivity2 hv = (HomeActivity2) getActivity();
                // Sends HomeActivity2's static pager to index 1, counting from 0. The cast throws
                // if a different activity hosts the fragment.
                HomeActivity2.viewPager.setCurrentItem(1);
            }
        });
        return retView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so each visit refetches the feed and builds a new adapter.
        loadMoreData();
    }

    private void loadMoreData() {
        // A fresh list per request keeps a refetch from duplicating items; each reply fills the
        // list of its own request.
        final ArrayList<Health> items = new ArrayList<>();
        alLiveNews = items;

        StringRequest strRequest = new StringRequest(Request.Method.GET, "https://feeds.example/Jsons/home-WhatsAppProfilePic.json", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Drops a reply that arrives after detachment, when getActivity() would be null.
                if (!isAdded()) {
                    return;
                }
                try {
                    JSONObject jobject = new JSONObject(response);
                    // A missing "data" key or a missing field in any entry throws JSONException,
                    // and nothing from that reply is shown.
                    JSONArray jarry = jobject.getJSONArray("data");

                    for (int j = 0; j < jarry.length(); j++) {
                        JSONObject oj = jarry.getJSONObject(j);

                        Health newItem = new Health();
                        newItem.setTitle(oj.getString("title"));
                        newItem.setSlink(oj.getString("folder"));
                        newItem.setCid(oj.getString("cid"));
                        // The image name is appended to this fixed prefix unchanged: a value b.png
                        // yields the prefix followed directly by b.png.
                        newItem.setImgurl("https://feeds.example/GodsTeluguWishes/" + oj.getString("imgurl"));

                        // Keeps only ctype "1". For ctype values "2", "1" the row gets one entry,
                        // the second.
                        if (oj.getString("ctype").equals("1")) {
                            items.add(newItem);
                        }
                    }

                    // Checks the raw entry count. An empty data array leaves the loader visible,
                    // while entries with no ctype "1" still hide it behind an empty row.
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
                    // A parse failure only shows the exception text; the loader stays and any
                    // previous adapter is kept.
                    Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            // Request failures hide the loader and say so.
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
        // With caching off, every resume fetches from the network.
        strRequest.setShouldCache(false);
        // The timeout is 20 s, with up to 20 retries. Multiplier 0 keeps it at 20 s each retry.
        strRequest.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 20, 0f));
        App.getInstance().addToRequestQueue(strRequest);
    }
}
