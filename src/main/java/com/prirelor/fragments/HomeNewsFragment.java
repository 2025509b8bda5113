/*
 * Lists feed items in one column under a custom-font heading with a SciTechAdapter, and requests
 * the feed through Volley each time the fragment resumes. Every load parses the feed's data array
 * into Health objects holding title, link and image url. It then attaches the adapter on the UI
 * thread and hides the loading layout; request errors show a toast and hide the layout too, while
 * parse errors only show a toast. A tap on the more label opens MoreNewsActivity with the heading
 * text, the origin marker home and a second feed address. The request is sent from onResume, after
 * onCreateView has set rv and llLoading.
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
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.prirelor.App;
import com.prirelor.R;
import com.prirelor.activities.MoreNewsActivity;
import com.prirelor.adapters.SciTechAdapter;
import com.prirelor.model.Health;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeNewsFragment extends Fragment {
    RecyclerView rv;
    SciTechAdapter lnAdapter;
    View retView;
    LinearLayout llLoading;
    /**
     * Holds the list of the latest load; replies fill the list their own request created.
     */
    ArrayList<Health> alLiveNews;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        retView = inflater.inflate(R.layout.fragment_news, container, false);
        rv = (RecyclerView) retView.findViewById(R.id.rv);
        llLoading = (LinearLayout) retView.findViewById(R.id.llLoading);
        rv.setHasFixedSize(true);
        // With nested scrolling disabled, the list does not coordinate its scrolling with a
        // scrolling parent.
        rv.setNestedScrollingEnabled(false);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());

        rv.setLayoutManager(llm);

        // Replaces the LinearLayoutManager set just above; one span keeps items in a single
        // column.
        GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 1);
        rv.setLayoutManager(mLayoutManager);

        rv.setItemAnimator(new DefaultItemAnimator());

        TextView tvTitle = (TextView) retView.findViewById(R.id.tvTitle);
        tvTitle.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/ramabhadra.ttf"));
        // This heading string is reused as the title extra of the more screen.
        tvTitle.setText("\u0c32\u0c48\u0c2b\u0c4d \u0c38\u0c4d\u0c1f\u0c48\u0c32\u0c4d\u200d");

        TextView tvMore = (TextView) retView.findViewById(R.id.tvMore);
        tvMore.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/mallanna.ttf"));
        tvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), MoreNewsActivity.class);
                // NO_ANIMATION suppresses the transition into MoreNewsActivity.
                i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                i.putExtra("title", "\u0c32\u0c48\u0c2b\u0c4d \u0c38\u0c4d\u0c1f\u0c48\u0c32\u0c4d\u200d");
                // from carries the origin marker home, and url carries a second feed address.
                i.putExtra("from", "home");
                i.putExtra("url", "https://content.example/RSSNews/Json/telugu-more-LifeStyle.json");
                getActivity().startActivity(i);
            }
        });
        return retView;
    }

    /**
     * Every resume reloads, so returning to this screen fetches again and replaces the adapter on
     * success.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadMoreData();
    }

    private void loadMoreData() {
        // A new list per load keeps items from an earlier load from repeating; each reply fills the
        // list of its own request.
        final ArrayList<Health> items = new ArrayList<>();
        alLiveNews = items;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, "https://content.example/RSSNews/Json/telugu-home-LifeStyle.json",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Stops when the fragment is no longer attached, before any view or
                        // getActivity() use.
                        if (!isAdded()) {
                            return;
                        }
                        try {
                            JSONObject object = new JSONObject(response);
                            JSONArray array = object.getJSONArray("data");

                            // getString throws on a missing title, link or url; the catch shows
                            // the message and leaves the loading layout visible.
                            for (int i = 0; i < array.length(); i++) {

                                JSONObject dataobj = array.getJSONObject(i);
                                Health health = new Health();
                                health.setTitle(dataobj.getString("title"));
                                health.setSlink(dataobj.getString("link"));
                                health.setImgurl(dataobj.getString("url"));
                                items.add(health);

                            }


                            // With an empty data array the loading layout stays visible and any
                            // earlier adapter remains.
                            if (array.length() > 0) {
                                getActivity().runOnUiThread(new Runnable() {
                                    public void run() {
                                        // Built from the captured items, which only this request
                                        // filled.
                                        lnAdapter = new SciTechAdapter(getActivity(), items);
                                        rv.setAdapter(lnAdapter);
                                        llLoading.setVisibility(View.GONE);
                                    }
                                });
                            }

                        } catch (Exception e) {
                            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isAdded()) {
                    return;
                }
                // Shows an error toast, then hides the loading layout; an earlier adapter, if any,
                // stays attached.
                Toast.makeText(getActivity(), "Server Down.", Toast.LENGTH_SHORT).show();
                llLoading.setVisibility(View.GONE);
            }
        }) {
            // Empty parameter map for a GET request.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                return params;
            }
        };
        // Responses are not cached. The first timeout is 20000 ms, with up to 20 retries and a
        // multiplier of 0, so every attempt keeps that timeout.
        stringRequest.setShouldCache(false);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                20000, 20, 0f
        ));
        // Queued on the application-wide queue from App.
        App.getInstance().addToRequestQueue(stringRequest);

    }
}
