/*
 * Shows a one-column list of Health items under a heading in a custom font, and fetches them from
 * a JSON feed through Volley on every onResume. Each load creates its own list and parses the
 * feed's data array into title, link and image url. It then builds a HealthAdapter and hides the
 * loading layout; a request error shows a toast and hides the layout as well. The more label opens
 * MoreNewsActivity with the heading text, an origin marker and a second feed address. onCreateView
 * runs before onResume in the fragment lifecycle, so rv and llLoading exist when the request is
 * sent.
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
import com.prirelor.adapters.HealthAdapter;
import com.prirelor.model.Health;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeHealthFragment extends Fragment {
    RecyclerView rv;
    HealthAdapter lnAdapter;
    View retView;
    LinearLayout llLoading;
    /**
     * Points at the list of the most recent load; the callbacks fill their own captured list, not
     * this field.
     */
    ArrayList<Health> alLiveNews;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        retView = inflater.inflate(R.layout.fragment_health, container, false);
        llLoading = (LinearLayout) retView.findViewById(R.id.llLoading);

        rv = (RecyclerView) retView.findViewById(R.id.rv);
        rv.setHasFixedSize(true);
        // With nested scrolling off, the list does not coordinate its scrolling with a scrolling
        // parent.
        rv.setNestedScrollingEnabled(false);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());

        rv.setLayoutManager(llm);

        // Replaces the linear manager set just above; a span count of 1 still gives a single
        // column.
        GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 1);
        rv.setLayoutManager(mLayoutManager);

        rv.setItemAnimator(new DefaultItemAnimator());

        TextView tvTitle = (TextView) retView.findViewById(R.id.tvTitle);
        tvTitle.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/ramabhadra.ttf"));
        // The same heading text is passed as the title extra below.
        tvTitle.setText("\u0c35\u0c3e\u0c30\u0c4d\u0c24\u0c32\u0c41");

        TextView tvMore = (TextView) retView.findViewById(R.id.tvMore);
        tvMore.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/mallanna.ttf"));
        tvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), MoreNewsActivity.class);
                // Starts the next screen without a transition animation.
                i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                i.putExtra("title", "\u0c35\u0c3e\u0c30\u0c4d\u0c24\u0c32\u0c41");
                i.putExtra("from", "home");
                i.putExtra("url", "https://content.example/RSSNews/Json/telugu-more-Politics.json");
                getActivity().startActivity(i);
            }
        });
        return retView;
    }

    /**
     * Reloads on every resume, including a return from MoreNewsActivity, and replaces the adapter
     * each time a reply succeeds.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadMoreData();
    }

    private void loadMoreData() {
        // Each load starts from an empty list, so repeated resumes do not duplicate items; each
        // reply fills the list of its own request.
        final ArrayList<Health> items = new ArrayList<>();
        alLiveNews = items;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, "https://content.example/RSSNews/Json/telugu-home-Politics.json",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // A reply that arrives after detachment is dropped before getActivity() or
                        // the views are touched.
                        if (!isAdded()) {
                            return;
                        }
                        try {
                            JSONObject object = new JSONObject(response);
                            JSONArray array = object.getJSONArray("data");

                            // A missing title, link or url key makes getString throw; the catch
                            // then shows the message and the adapter is not replaced.
                            for (int i = 0; i < array.length(); i++) {

                                JSONObject dataobj = array.getJSONObject(i);
                                Health health = new Health();
                                health.setTitle(dataobj.getString("title"));
                                health.setSlink(dataobj.getString("link"));
                                health.setImgurl(dataobj.getString("url"));
                                items.add(health);

                            }


                            // An empty data array changes nothing, so the loading layout stays
                            // visible.
                            if (array.length() > 0) {
                                getActivity().runOnUiThread(new Runnable() {
                                    public void run() {
                                        // Built from the list this request filled, not from the
                                        // alLiveNews field.
                                        lnAdapter = new HealthAdapter(getActivity(), items);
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
                // Unlike a parse error, a request error also hides the loading layout and leaves
                // whatever adapter was set before.
                Toast.makeText(getActivity(), "Server Down.", Toast.LENGTH_SHORT).show();
                llLoading.setVisibility(View.GONE);
            }
        }) {
            // Empty map: the GET request adds no parameters.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                return params;
            }
        };
        // No response caching. The first timeout is 20000 ms, with up to 20 retries and a backoff
        // multiplier of 0, so every attempt keeps that timeout.
        stringRequest.setShouldCache(false);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                20000, 20, 0f
        ));
        // Queues the request on the application-wide queue from App.
        App.getInstance().addToRequestQueue(stringRequest);

    }
}
