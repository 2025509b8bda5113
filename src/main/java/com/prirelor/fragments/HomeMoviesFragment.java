/*
 * Shows a horizontal row of movie entries under a colour-themed header, and reloads them from a
 * JSON feed through Volley on every onResume. The reply's data array is parsed into Health
 * objects, with folder stored as the link plus cid and image url. Only entries whose ctype is the
 * string "2" are kept before a MovieAdapter is attached and the loading layout hidden. The more
 * label opens no new screen; it switches the host's static view pager to another page, which
 * requires the host activity to be HomeActivity1.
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

public class HomeMoviesFragment extends Fragment {
    RecyclerView rv;
    MovieAdapter lnAdapter;
    View retView;
    LinearLayout llLoading;
    /**
     * Refers to the list of the latest load; the callbacks use their own captured list.
     */
    ArrayList<Health> alLiveNews;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        retView = inflater.inflate(R.layout.fragment_videos, container, false);
        llLoading = (LinearLayout) retView.findViewById(R.id.llLoading);
        rv = (RecyclerView) retView.findViewById(R.id.rv);
        rv.setHasFixedSize(true);
        rv.setNestedScrollingEnabled(false);

        LinearLayoutManager llm = new LinearLayoutManager(getActivity());

        rv.setLayoutManager(llm);

        // Replaces the vertical manager set above with a horizontal, non-reversed one, so items
        // scroll sideways in one row.
        LinearLayoutManager llm1 = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);

        rv.setLayoutManager(llm1);


        rv.setItemAnimator(new DefaultItemAnimator());

        TextView tvTitle = (TextView) retView.findViewById(R.id.tvTitle);
        View vw = retView.findViewById(R.id.vw);
        TextView tvMore = (TextView) retView.findViewById(R.id.tvMore);
        // One parsed colour value themes the title background, the divider view and the more label
        // text.
        tvTitle.setBackgroundColor(Color.parseColor("#f44336"));
        vw.setBackgroundColor(Color.parseColor("#f44336"));
        tvMore.setTextColor(Color.parseColor("#f44336"));
        tvTitle.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/ramabhadra.ttf"));
        tvTitle.setText("Movies");

        tvMore.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/mallanna.ttf"));
        tvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast throws ClassCastException when the host is not HomeActivity1.
                HomeActivity1 act = ((HomeActivity1) getActivity());
                // Selects pager index 4, the fifth page counting from zero.
                HomeActivity1.viewPager.setCurrentItem(4);
            }
        });
        return retView;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadMoreData();
    }

    private void loadMoreData() {
        // A fresh list per load, so repeated resumes do not stack items; each reply fills the list
        // its own request created.
        final ArrayList<Health> items = new ArrayList<>();
        alLiveNews = items;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, "https://content.example/TeluguMovieTalkies/HomeJson/Movies.json",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (!isAdded()) {
                            return;
                        }
                        try {
                            JSONObject object = new JSONObject(response);
                            JSONArray array = object.getJSONArray("data");

                            for (int i = 0; i < array.length(); i++) {

                                JSONObject dataobj = array.getJSONObject(i);
                                Health health = new Health();
                                health.setTitle(dataobj.getString("title"));
                                // The folder value is stored through setSlink, the field the other
                                // home lists use for links.
                                health.setSlink(dataobj.getString("folder"));
                                health.setCid(dataobj.getString("cid"));
                                health.setImgurl(dataobj.getString("imgurl"));
                                // Entries of any other ctype are parsed but dropped. All keys are
                                // read before this check, so a missing key throws even for an
                                // entry that would be dropped.
                                if (dataobj.getString("ctype").equals("2")) {
                                    items.add(health);
                                }

                            }


                            // The check counts all entries, not only the kept ones. With five
                            // entries and none of ctype 2, an empty MovieAdapter is attached and
                            // the loading layout is hidden.
                            if (array.length() > 0) {
                                getActivity().runOnUiThread(new Runnable() {
                                    public void run() {
                                        lnAdapter = new MovieAdapter(getActivity(), items);
                                        rv.setAdapter(lnAdapter);
                                        llLoading.setVisibility(View.GONE);
                                    }
                                });
                            }

                        } catch (Exception e) {
                            // A missing key or a malformed body lands here; the message is shown
                            // and the loading layout stays visible.
                            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isAdded()) {
                    return;
                }
                Toast.makeText(getActivity(), "Server Down.", Toast.LENGTH_SHORT).show();
                // A request error hides the loading layout without touching the adapter.
                llLoading.setVisibility(View.GONE);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                return params;
            }
        };
        stringRequest.setShouldCache(false);
        // Every attempt times out after 20000 ms, with up to 20 retries at a backoff multiplier of
        // 0, and no caching.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                20000, 20, 0f
        ));
        // Queued on the shared queue from App.
        App.getInstance().addToRequestQueue(stringRequest);

    }
}
