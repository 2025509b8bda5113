/*
 * Shows a vertical list of contest entries from a primary JSON feed, falling back to a backup feed
 * when the primary reply cannot be parsed. onCreateView builds the list, re-shows contests kept
 * from an earlier load of this instance, then calls loadMoreData. loadMoreData resets contests,
 * shows a ProgressDialog and queues a POST. The reply turns each "data" entry into a Contests
 * built from four string keys and installs a HomePostAdapter when there is at least one entry. Any
 * parse exception hands over to loadMoreDataBackup, which repeats these steps against a second
 * host. Both loads share the pd and contests fields, and their callbacks read the fields when they
 * run.
 */
package com.prirelor.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.prirelor.App;
import com.prirelor.R;
import com.prirelor.adapters.HomePostAdapter;
import com.prirelor.entities.Contests;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomePostFragment extends Fragment {
    RecyclerView rv;
    HomePostAdapter adapter;
    /**
     * Each load replaces this list before its reply arrives; the callbacks read the field rather
     * than a captured list.
     */
    private List<Contests> contests;
    TextView tvloading;
    boolean loadfg = false;
    /**
     * Holds the dialog of the latest load; each callback dismisses whatever this field holds when
     * it runs.
     */
    ProgressDialog pd;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View retView = inflater.inflate(R.layout.fragment_deals, container, false);

        tvloading = retView.findViewById(R.id.tvLoading);

        rv = retView.findViewById(R.id.rv);
        // Tells RecyclerView that adapter changes don't alter its own size, so it can skip a full
        // re-layout.
        rv.setHasFixedSize(true);

        RecyclerView.LayoutManager llmHome = new LinearLayoutManager(getActivity());
        rv.setLayoutManager(llmHome);

        // contests is non-null only after an earlier load in this instance, so a recreated view
        // shows those entries until the new load replaces them.
        if (contests != null) {
            adapter = new HomePostAdapter(contests, getActivity());
            rv.setAdapter(adapter);
            if (tvloading.getVisibility() == View.VISIBLE) {
                tvloading.setVisibility(View.GONE);
            }

        }

        // Runs on every view creation, so each rebuild shows the progress dialog and fetches the
        // feed again.
        loadMoreData();

        return retView;
    }

    private void loadMoreData() {
        // The new list stays empty until the reply fills it, so a view rebuilt before the reply
        // shows an empty list and hides the loading text.
        contests = new ArrayList<Contests>();
        contests.clear();
        // A new ProgressDialog is made for each load; the callbacks dismiss it.
        pd = new ProgressDialog(getActivity());
        pd.setTitle("Please wait, data is being loaded.");
        // show() needs the activity window; this runs either from onCreateView or after a reply
        // has passed its isAdded check.
        pd.show();

        String url = "http://primary-host.example/Contests/home-urls.json";
        // A POST with an empty parameter map, so the request carries no form fields.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url
                ,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        if (!isAdded()) {
                            return;
                        }
                        // Dismissed before parsing so the dialog goes away even when the parse
                        // fails and the backup feed runs.
                        pd.dismiss();
                        try {
                            JSONObject jObj = new JSONObject(response);

                            JSONArray cmts = jObj.getJSONArray("data");

                            for (int i = 0; i < cmts.length(); i++) {

                                JSONObject cmt = cmts.getJSONObject(i);

                                // Each entry needs url, event, exp_fg and closed_date as strings;
                                // a missing key throws into the catch. Example: if the third of
                                // five entries lacks event, two entries are added, then the backup
                                // load starts with a new list and those two are dropped.
                                contests.add(new Contests(cmt.getString("url"), cmt.getString("event"), cmt.getString("exp_fg"), cmt.getString("closed_date")));

                            }

                            // An empty data array throws nothing, so the backup is not tried, no
                            // adapter is set and the loading text stays visible.
                            if (cmts.length() > 0) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // pd was already dismissed above unless a newer load has
                                        // replaced it, and dismissing an already closed dialog has
                                        // no effect.
                                        pd.dismiss();
                                        if (contests != null) {
                                            adapter = new HomePostAdapter(contests, getActivity());
                                            rv.setAdapter(adapter);
                                            if (tvloading.getVisibility() == View.VISIBLE) {
                                                tvloading.setVisibility(View.GONE);
                                            }

                                        }

                                    }
                                });
                            }

                        } catch (Exception e) {

                            // Fall back to the backup feed
                            loadMoreDataBackup();
                        }
                    }
                }, new Response.ErrorListener() {

            // A network failure only dismisses the dialog; only a parse failure starts the backup
            // feed.
            @Override
            public void onErrorResponse(VolleyError error) {

                if (!isAdded()) {
                    return;
                }
                // After a network failure, contests stays empty and the loading text stays
                // visible.
                pd.dismiss();

            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to post url
                Map<String, String> params = new HashMap<String, String>();


                return params;
            }

        };
        // Turns off Volley's response cache, so every load goes to the server.
        stringRequest.setShouldCache(false);
        // 20000 ms timeout with up to 20 retries; each retry keeps the 20 s timeout.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                20,
                0f));

        // Adding request to request queue
        App.getInstance().addToRequestQueue(stringRequest);


    }

    /**
     * Same parsing as loadMoreData against the backup host. It starts again from a new list, so
     * entries added before the primary parse failed are dropped. A parse failure here ends loading
     * with the "Server Down." toast and hides the loading text.
     */
    private void loadMoreDataBackup() {
        contests = new ArrayList<Contests>();
        // The primary reply has dismissed its own dialog before this runs, so only this new dialog
        // is showing.
        pd = new ProgressDialog(getActivity());
        pd.setTitle("Please wait, data is being loaded.");
        pd.show();

        // A second host expected to serve the same JSON shape; the same four keys are read below.
        String url = "http://backup-host.example/TeluguHome/home-urls.json";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url
                ,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        if (!isAdded()) {
                            return;
                        }
                        // Dismisses the dialog this method created, not the one from the primary
                        // load.
                        pd.dismiss();
                        try {
                            JSONObject jObj = new JSONObject(response);

                            JSONArray cmts = jObj.getJSONArray("data");

                            for (int i = 0; i < cmts.length(); i++) {

                                JSONObject cmt = cmts.getJSONObject(i);

                                contests.add(new Contests(cmt.getString("url"), cmt.getString("event"), cmt.getString("exp_fg"), cmt.getString("closed_date")));

                            }

                            // An empty backup array also leaves the loading text visible; only the
                            // parse failure below hides it.
                            if (cmts.length() > 0) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        pd.dismiss();
                                        if (contests != null) {
                                            adapter = new HomePostAdapter(contests, getActivity());
                                            rv.setAdapter(adapter);
                                            if (tvloading.getVisibility() == View.VISIBLE) {
                                                tvloading.setVisibility(View.GONE);
                                            }

                                        }

                                    }
                                });
                            }

                        } catch (Exception e) {
                            // This is the end of the chain, and no further source is tried.
                            Toast.makeText(getActivity(), "Server Down.", Toast.LENGTH_SHORT).show();
                            tvloading.setVisibility(View.GONE);
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                if (!isAdded()) {
                    return;
                }
                // A network failure of the backup only closes its dialog: no toast appears and the
                // loading text stays visible.
                pd.dismiss();

            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to post url
                Map<String, String> params = new HashMap<String, String>();


                return params;
            }

        };
        stringRequest.setShouldCache(false);
        // Same 20 s timeout and up to 20 retries as the primary, so after a primary parse failure
        // the backup can wait just as long before it fails.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                20,
                0f));

        // Adding request to request queue
        App.getInstance().addToRequestQueue(stringRequest);


    }
}
