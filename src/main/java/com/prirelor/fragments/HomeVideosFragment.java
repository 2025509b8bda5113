/*
 * Shows a horizontal "Videos" row on HomeActivity1's home screen, filled from a remote JSON feed.
 * onCreateView inflates the shared fragment_videos layout, colours the header pink and points the
 * "more" link at another pager page. Each onResume calls loadMoreData, which sends a fresh
 * uncached GET. Its reply keeps the entries with ctype "2" as Health objects and installs a new
 * MovieAdapter over them. An error reply hides the loader and shows a toast instead.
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
import com.prirelor.HomeActivity1;
import com.prirelor.R;
import com.prirelor.adapters.MovieAdapter;
import com.prirelor.model.Health;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeVideosFragment extends Fragment {
    View retView;
    RecyclerView rv;
    MovieAdapter lnAdapter;
    /**
     * Always the list of the latest request; an older reply that arrives late still fills, and
     * shows, its own captured list.
     */
    ArrayList<Health> alLiveNews;
    LinearLayout llLoading;

    public HomeVideosFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        retView = inflater.inflate(R.layout.fragment_videos, container, false);
        llLoading = (LinearLayout) retView.findViewById(R.id.llLoading);

        rv = (RecyclerView) retView.findViewById(R.id.rv);
        // The row's size does not depend on its items, which lets RecyclerView skip a full
        // relayout when the adapter changes.
        rv.setHasFixedSize(true);
        // Nested scrolling is off, so the row does not pass its scroll on to an enclosing
        // scrolling parent.
        rv.setNestedScrollingEnabled(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        rv.setLayoutManager(layoutManager);
        // The horizontal manager replaces the default one and is what lays out the row left to
        // right.
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        rv.setLayoutManager(layoutManager);
        rv.setItemAnimator(new DefaultItemAnimator());

        TextView tvTitle = (TextView) retView.findViewById(R.id.tvTitle);
        tvTitle.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),"fonts/ramabhadra.ttf"));
        tvTitle.setText("Videos");

        View vw = retView.findViewById(R.id.vw);
        TextView tvMore = (TextView) retView.findViewById(R.id.tvMore);

        tvTitle.setBackgroundColor(Color.parseColor("#e91e63"));
        vw.setBackgroundColor(Color.parseColor("#e91e63"));
        tvMore.setTextColor(Color.parseColor("#e91e63"));

        tvMore.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),"fonts/mallanna.ttf"));

        tvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HomeActivity1 hv = (HomeActivity1) getActivity();
                // Switches HomeActivity1's static pager to index 4, counting from 0. If the host
                // is not a HomeActivity1, the cast throws first.
                HomeActivity1.viewPager.setCurrentItem(4);
            }
        });

        return retView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Called on each resume, so leaving and returning refetches the feed and rebuilds the
        // adapter.
        loadMoreData();
    }

    private void loadMoreData() {
        // Replaced per request, so a refetch does not duplicate earlier items; each reply fills the
        // list of its own request.
        final ArrayList<Health> items = new ArrayList<>();
        alLiveNews = items;

        StringRequest strRequest = new StringRequest(Request.Method.GET, "https://feeds.example/Jsons/dashboard.json", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Guards against a reply that lands after the fragment is detached, when
                // getActivity() is null.
                if (!isAdded()) {
                    return;
                }
                try {
                    JSONObject jobject = new JSONObject(response);
                    // Android's org.json getString turns a numeric value into its text, so a ctype
                    // of 2 or "2" both pass the test below. A key missing from any entry throws
                    // and aborts the loop.
                    JSONArray jarry = jobject.getJSONArray("data");

                    for (int j = 0; j < jarry.length(); j++) {
                        JSONObject oj = jarry.getJSONObject(j);

                        Health newItem = new Health();
                        newItem.setTitle(oj.getString("title"));
                        newItem.setSlink(oj.getString("folder"));
                        newItem.setCid(oj.getString("cid"));
                        newItem.setImgurl(oj.getString("imgurl"));

                        if (oj.getString("ctype").equals("2")) {
                            items.add(newItem);
                        }
                    }

                    // Only an empty data array skips this block, and the loader then stays on
                    // screen. Entries with no ctype "2" give an empty row with the loader hidden.
                    if (jarry.length() > 0) {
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
                    // Shows the parse exception's message only. The loader is left visible and any
                    // earlier adapter is kept.
                    Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            // A failure shows "Server Down." and hides the loader.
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
        // Caching is off, so no stored reply is reused across resumes.
        strRequest.setShouldCache(false);
        // The timeout is 20 s, and there are up to 20 retries. Multiplier 0 keeps every retry at
        // 20 s; 1.0 would double the timeout on each one.
        strRequest.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 20, 0f));
        App.getInstance().addToRequestQueue(strRequest);
    }

}
