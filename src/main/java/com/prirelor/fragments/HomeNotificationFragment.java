/*
 * Shows a vertical list of dashboard entries fetched as JSON each time the view is created.
 * onCreateView builds the list, re-shows entries an earlier load of this instance left in list,
 * then calls loadMoreData. loadMoreData shows a DFragment dialog, replaces list with an empty one
 * and queues a GET on the app-wide request queue. The reply fills list from the "data" array and
 * installs a NewHomeAdapter. Both callbacks dismiss the dialog and hide the loading text, and both
 * return early once the fragment is detached.
 */
package com.prirelor.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.prirelor.App;
import com.prirelor.R;
import com.prirelor.adapter.NewHomeAdapter;
import com.prirelor.adapters.HomeAdapter;
import com.prirelor.model.RecycleViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeNotificationFragment extends Fragment {
    RecyclerView rv;
    HomeAdapter adapter;
    ArrayList<RecycleViewModel> list;
    TextView tvloading;
    boolean loadfg = false;
    /**
     * Callbacks read this field when they run, so they dismiss whatever dialog the latest load
     * stored here.
     */
    DFragment dFragment;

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
        // re-layout when items change.
        rv.setHasFixedSize(true);

        RecyclerView.LayoutManager llmHome = new LinearLayoutManager(getActivity());
        rv.setLayoutManager(llmHome);

        // list outlives the view in this instance, so entries from an earlier load show at once
        // while the new load runs. If that earlier load has not replied yet, list is empty, so an
        // empty adapter is set and the loading text is hidden anyway.
        if (list != null) {
            NewHomeAdapter adapter = new NewHomeAdapter(list, getActivity());
            rv.setAdapter(adapter);
            if (tvloading.getVisibility() == View.VISIBLE) {
                tvloading.setVisibility(View.GONE);
            }

        }

        // Runs on every view creation, so each rebuild of the view fetches the feed again and
        // shows the dialog again.
        loadMoreData();

        return retView;
    }

    private void loadMoreData() {

        FragmentManager fm = getActivity().getSupportFragmentManager();
        dFragment = new DFragment();

        dFragment.show(fm, "Dialog Fragment");

        // A fresh list for each load; the reply fills this one, and onCreateView reads it if the
        // view is rebuilt.
        list = new ArrayList<RecycleViewModel>();


        String url = "https://content-host.example/Jsons/dashboard.json";

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url
                ,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        // The reply can arrive after the fragment is detached, when getActivity()
                        // is null and the views belong to a screen that is gone.
                        if (!isAdded()) {
                            return;
                        }

                        // Dismissed before parsing so the dialog closes even when the JSON is
                        // malformed, and allowing state loss, as the reply may come while the
                        // screen is in the background.
                        dFragment.dismissAllowingStateLoss();

                        tvloading.setVisibility(View.GONE);

                        try {
                            JSONObject jObj = new JSONObject(response);

                            JSONArray cmts = jObj.getJSONArray("data");

                            for (int i = 0; i < cmts.length(); i++) {

                                RecycleViewModel item;
                                JSONObject cmt = cmts.getJSONObject(i);

                                // Each entry needs ctype as an int, plus title, imgurl, cid,
                                // folder and slink as strings. A missing or mistyped key throws
                                // into the catch and keeps the entries added so far. Example: in a
                                // 3-entry array whose second entry lacks slink, list holds one
                                // item, no adapter is set and the error toast appears.
                                item = new RecycleViewModel(cmt.getInt("ctype"), cmt.getString("title"), cmt.getString("imgurl"), cmt.getString("cid"), cmt.getString("folder"), cmt.getString("slink"));

                                list.add(item);

                            }

                            // An empty data array sets no adapter, so the list keeps what it
                            // showed before; the loading text is already hidden above.
                            if (cmts.length() > 0) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        if (list != null) {
                                            NewHomeAdapter adapter = new NewHomeAdapter(list, getActivity());
                                            rv.setAdapter(adapter);
                                            if (tvloading.getVisibility() == View.VISIBLE) {
                                                tvloading.setVisibility(View.GONE);
                                            }

                                        }
                                    }
                                });
                            }

                        } catch (Exception e) {
                            // The toast text is "Error" followed directly by the exception
                            // message.
                            Toast.makeText(getActivity(), "Error" + e.getMessage(),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                if (!isAdded()) {
                    return;
                }
                // A failed request closes the dialog, hides the loading text, says so and leaves
                // the list unchanged.
                dFragment.dismissAllowingStateLoss();
                tvloading.setVisibility(View.GONE);
                Toast.makeText(getActivity(), "Server Down.", Toast.LENGTH_SHORT).show();

            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // The map is empty, so the request adds no form fields.
                Map<String, String> params = new HashMap<String, String>();


                return params;
            }

        };
        // Turns off Volley's response cache, so every load goes to the server instead of reusing
        // an earlier reply.
        stringRequest.setShouldCache(false);
        // 20000 ms timeout with up to 20 retries; multiplier 0 keeps every timeout at 20 s, so
        // the dialog closes within 21 x 20 s = 420 s.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                20,
                0f));

        // Adding request to request queue
        App.getInstance().addToRequestQueue(stringRequest);


    }

}
