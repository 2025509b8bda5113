/*
 * Shows a titled horizontal row of entries from a remote JSON feed inside HomeActivity1.
 * onCreateView inflates the shared fragment_videos layout, colours the header indigo and makes the
 * "more" link switch the activity's pager. onResume then calls loadMoreData, so every return to
 * the fragment starts a new uncached GET. The reply is parsed into Health objects, entries with
 * ctype "2" are kept, and a new MovieAdapter over them replaces the row's adapter and hides the
 * loader. The reply callbacks read the view fields set in onCreateView, which the fragment
 * lifecycle runs before onResume.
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

public class HomeVideoSongsFragment extends Fragment {
    View retView;
    RecyclerView rv;
    MovieAdapter lnAdapter;
    /**
     * Refers to the list of the most recent request; each reply fills the list it captured, not
     * whatever this field holds when the reply arrives.
     */
    ArrayList<Health> alLiveNews;
    /**
     * Loading view. It is hidden by an error reply or by a reply whose data array is non-empty.
     */
    LinearLayout llLoading;

    public HomeVideoSongsFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        retView = inflater.inflate(R.layout.fragment_videos, container, false);
        llLoading = (LinearLayout) retView.findViewById(R.id.llLoading);

        rv = (RecyclerView) retView.findViewById(R.id.rv);
        // Tells RecyclerView that its own size does not change with its contents, so item changes
        // need no relayout of the parent.
        rv.setHasFixedSize(true);
        rv.setNestedScrollingEnabled(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        rv.setLayoutManager(layoutManager);
        // This horizontal manager is the one left in effect, so entries sit side by side in a
        // single scrolling row.
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        rv.setLayoutManager(layoutManager);
        rv.setItemAnimator(new DefaultItemAnimator());

        TextView tvTitle = (TextView) retView.findViewById(R.id.tvTitle);
        View vw = retView.findViewById(R.id.vw);
        TextView tvMore = (TextView) retView.findViewById(R.id.tvMore);

        tvTitle.setBackgroundColor(Color.parseColor("#3f51b5"));
        vw.setBackgroundColor(Color.parseColor("#3f51b5"));
        tvMore.setTextColor(Color.parseColor("#3f51b5"));

        // The font is read from the assets on every onCreateView, and a wrong asset path throws at
        // runtime.
        tvTitle.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),"fonts/ramabhadra.ttf"));
        tvTitle.setText("Video Songs");

        tvMore.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),"fonts/mallanna.ttf"));

        tvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HomeActivity1 hv = (HomeActivity1) getActivity();
                // Moves the static pager of HomeActivity1 to index 6, counting from 0. The cast
                // above throws ClassCastException if another activity hosts this fragment.
                HomeActivity1.viewPager.setCurrentItem(6);
            }
        });
        return retView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not only the first, so coming back to this screen fetches the feed
        // again.
        loadMoreData();
    }

    private void loadMoreData() {
        // A fresh list per request keeps a refetch from appending to the previous items; each reply
        // fills the list of its own request.
        final ArrayList<Health> items = new ArrayList<>();
        alLiveNews = items;

        StringRequest strRequest = new StringRequest(Request.Method.GET, "https://feeds.example/VideoSongs/HomeJson/VideoSongs.json", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The reply can arrive after the fragment has been detached, and getActivity()
                // would then return null in the code below.
                if (!isAdded()) {
                    return;
                }
                try {
                    JSONObject jobject = new JSONObject(response);
                    // A missing "data" key, or any entry without title, folder, cid, imgurl or
                    // ctype, throws JSONException. That ends the whole parse in the catch, so none
                    // of the reply's entries are shown.
                    JSONArray jarry = jobject.getJSONArray("data");

                    for (int j = 0; j < jarry.length(); j++) {
                        JSONObject oj = jarry.getJSONObject(j);

                        Health newItem = new Health();
                        newItem.setTitle(oj.getString("title"));
                        newItem.setSlink(oj.getString("folder"));
                        newItem.setCid(oj.getString("cid"));
                        newItem.setImgurl(oj.getString("imgurl"));

                        // Only entries with ctype "2" are kept. For ctype values "2", "1", "2" the
                        // row gets the first and third entries, in feed order.
                        if (oj.getString("ctype").equals("2")) {
                            items.add(newItem);
                        }
                    }

                    // The test counts raw entries, not kept ones. A non-empty array with no ctype
                    // "2" still sets an empty adapter and hides the loader, while an empty array
                    // leaves the loader showing.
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
                    Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            // A network error shows "Server Down." and hides the loader.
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
        // Without Volley's cache, each resume goes to the network rather than reusing an earlier
        // reply.
        strRequest.setShouldCache(false);
        // The timeout is 20 s, with up to 20 retries. Volley adds the current timeout times the
        // multiplier on each retry, so multiplier 0 keeps every attempt at 20 s.
        strRequest.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 20, 0f));
        App.getInstance().addToRequestQueue(strRequest);
    }
}
