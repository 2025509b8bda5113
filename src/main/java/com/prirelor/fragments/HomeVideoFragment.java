/*
 * Shows a horizontal strip of feed entries under a header, reloads them on every resume, and links
 * to a full listing. onCreateView builds the header and the list and wires the "more" link to
 * MoreNewsActivity with a title, a source marker and a feed address. onResume calls loadMoreData,
 * which queues a GET for a JSON feed. Each "data" entry becomes a Health item; a non-empty result
 * installs a VideosAdapter and hides the loading row. A failed request hides the row and shows a
 * toast.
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
import com.prirelor.activities.MoreNewsActivity;
import com.prirelor.adapters.VideosAdapter;
import com.prirelor.model.Health;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeVideoFragment extends Fragment {
    RecyclerView rv;
    /**
     * Points at the list of the latest load, the same list object that load's adapter receives.
     */
    ArrayList<Health> alLiveNews;
    VideosAdapter lnAdapter;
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
        // is missing.
        tvTitle.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/ramabhadra.ttf"));
        // The same text is passed as the "title" extra below, so a change here needs the same
        // change there.
        tvTitle.setText("ఫోటో గ్యాలరీ");

        TextView tvMore = retView.findViewById(R.id.tvMore);


        tvMore.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/mallanna.ttf"));


        tvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent iViewAll = new Intent(getActivity(), MoreNewsActivity.class);
                // Starts the listing without the usual window transition.
                iViewAll.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                iViewAll.putExtra("title", "ఫోటో గ్యాలరీ");
                iViewAll.putExtra("from", "home");
                // The full listing gets its own feed address, separate from the one this strip
                // loads.
                iViewAll.putExtra("url", "https://content-host.example/RSSNews/Json/telugu-more-Photos.json");
                getActivity().startActivity(iViewAll);
            }
        });

        return retView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume, including a return from MoreNewsActivity, sends a new request. The loading
        // row is never shown again, so the old strip stays until the reply arrives.
        loadMoreData();
    }

    private void loadMoreData() {

        // The callbacks capture this list, so each reply fills and shows its own list even after a
        // later load has replaced alLiveNews.
        final ArrayList<Health> items = new ArrayList<>();
        alLiveNews = items;
        String news = "https://content-host.example/RSSNews/Json/telugu-home-Photos.json";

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
                                // link is stored in slink and url in imgurl. All three keys are
                                // required; a missing one throws into the catch, and the entries
                                // added before it are never shown.
                                lnews.setSlink(cmt.getString("link"));
                                lnews.setImgurl(cmt.getString("url"));


                                items.add(lnews);


                            }

                            // An empty data array sets no adapter and leaves llLoading visible.
                            if (cmts.length() > 0) {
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
                            // A parse failure only toasts the exception message. llLoading stays
                            // visible, and any earlier adapter stays in place.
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
