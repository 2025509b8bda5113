/*
 * Shows a horizontal strip of other-app entries under a styled header and reloads them each time
 * the fragment resumes. onCreateView builds the header and the list and wires the "more" link to
 * the OtherApps screen. onResume calls loadMoreData, which queues a GET and stores the new list in
 * alLiveNews. The reply maps each "data" entry to a Health item; if there is at least one, it
 * installs a HomeOthersAppsAdapter and hides the loading row. A failed request hides the row and
 * shows a toast.
 */
package com.prirelor.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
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
import com.prirelor.R;
import com.prirelor.activities.OtherApps;
import com.prirelor.adapters.HomeOthersAppsAdapter;
import com.prirelor.model.Health;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeOtherAppsFragment extends Fragment {
    RecyclerView rv;
    /**
     * Points at the list of the latest load, the same list object that load's adapter receives.
     */
    ArrayList<Health> alLiveNews;
    HomeOthersAppsAdapter lnAdapter;
    LinearLayout llLoading;
    View retView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        retView = inflater.inflate(R.layout.fragment_videos, container, false);

        llLoading = retView.findViewById(R.id.llLoading);

        rv = retView.findViewById(R.id.rv);
        rv.setHasFixedSize(true);
        // Lets an enclosing scrolling parent handle scroll gestures instead of the list.
        rv.setNestedScrollingEnabled(false);

        RecyclerView.LayoutManager llmHome = new LinearLayoutManager(getActivity());
        rv.setLayoutManager(llmHome);

        // Replaces the vertical manager set just above, so the list lays out horizontally.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        rv.setLayoutManager(layoutManager);

        rv.setItemAnimator(new DefaultItemAnimator());

        TextView tvTitle = retView.findViewById(R.id.tvTitle);
        // The font is read from assets on every view creation; createFromAsset throws if the file
        // is not under assets/fonts.
        tvTitle.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/ramabhadra.ttf"));
        tvTitle.setText("Other Apps");

        View vwRect = retView.findViewById(R.id.vw);
        TextView tvMore = retView.findViewById(R.id.tvMore);


        // The header background, the vw bar and the link text share this one colour value.
        tvTitle.setBackgroundColor(Color.parseColor("#212121"));
        vwRect.setBackgroundColor(Color.parseColor("#212121"));
        tvMore.setTextColor(Color.parseColor("#212121"));


        tvMore.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/mallanna.ttf"));


        // Coming back from OtherApps resumes this fragment, so onResume reloads the strip.
        tvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent iViewAll = new Intent(getActivity(), OtherApps.class);
                iViewAll.putExtra("from", "dash");
                getActivity().startActivity(iViewAll);
            }
        });

        return retView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume sends a new request. The loading row is never shown again, so a reload
        // keeps the old strip until its reply installs a new adapter.
        loadMoreData();
    }

    private void loadMoreData() {

        // A new list per load, which its own reply fills; an adapter from an earlier load keeps its
        // own list.
        final ArrayList<Health> items = new ArrayList<>();
        alLiveNews = items;
        String news = "https://apps-host.example/OtherApps/other-apps.json";

        StringRequest stringRequest = new StringRequest(Request.Method.GET, news
                ,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        // The reply can arrive after detach, when getActivity() is null.
                        if (!isAdded()) {
                            return;
                        }

                        try {
                            JSONObject jObj = new JSONObject(response);
                            JSONArray cmts = jObj.getJSONArray("data");

                            for (int i = 0; i < cmts.length(); i++) {

                                JSONObject cmt = cmts.getJSONObject(i);

                                Health lnews = new Health();

                                lnews.setTitle(cmt.getString("title"));
                                // package_name is stored in slink and img_url in imgurl. All three
                                // keys are required; a missing one throws into the catch, and the
                                // entries added before it are never shown.
                                lnews.setSlink(cmt.getString("package_name"));
                                lnews.setImgurl(cmt.getString("img_url"));


                                items.add(lnews);


                            }

                            // An empty data array sets no adapter and leaves llLoading visible.
                            if (cmts.length() > 0) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Built from items, this load's own list, so a late reply
                                        // from an older load still shows the entries it parsed.
                                        lnAdapter = new HomeOthersAppsAdapter(getActivity(), items);

                                        rv.setAdapter(lnAdapter);

                                        llLoading.setVisibility(View.GONE);
                                    }
                                });
                            }

                        } catch (Exception e) {
                            // A parse failure only toasts the exception message. llLoading stays
                            // visible, and any adapter from an earlier load stays in place.
                            Toast.makeText(getActivity(), e.getMessage(),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {

            // A failed request shows "Server Down." and hides llLoading.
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
                // The map is empty, so the request adds no form fields.
                Map<String, String> params = new HashMap<String, String>();


                return params;
            }

        };
        // Turns off Volley's response cache, so every resume goes to the server.
        stringRequest.setShouldCache(false);
        // 20000 ms timeout, 20 retries, each attempt at that same timeout.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                20,
                0f));

        // Adding request to request queue
        App.getInstance().addToRequestQueue(stringRequest);

    }
}
