/*
 * Shows a vertical list of home entries, each a folder, title and type, loaded once from a JSON
 * feed. The first time the tab becomes visible, setUserVisibleHint sets loadfg, and loadMoreData
 * shows a progress dialog and GETs the primary feed. If handling that response throws,
 * loadMoreDataBackup POSTs the same path to the backup server with a new list and a new dialog. A
 * successful parse with a non-empty data array builds a HomeAdapter over deals and hides the
 * loading text. onCreateView rebuilds the adapter from deals whenever the view is recreated.
 */
package com.prirelor.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.prirelor.App;
import com.prirelor.R;
import com.prirelor.adapters.HomeAdapter;
import com.prirelor.entities.Services;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeFragment extends Fragment {


    HomeAdapter adapter;
    /**
     * Replaced by a new list at the start of each load, then filled by the response. A view
     * created while a load is in flight gets an adapter over that list before its items arrive,
     * and the response then replaces that adapter.
     */
    private List<Services> deals;
    RecyclerView rv;
    /**
     * Set on first visibility and never cleared in this class, so each instance loads at most
     * once, even when both servers fail.
     */
    boolean loadfg = false;
    /**
     * Each load path creates its own dialog and stores it here, and listeners hide whichever
     * dialog is stored when they run.
     */
    ProgressDialog pd;
    TextView tvloading;


    public HomeFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser && loadfg == false) {

            // Load tab data once, when it first becomes visible
            loadfg = true;
            loadMoreData();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_deals, container, false);

        tvloading = (TextView) view.findViewById(R.id.tvLoading);
        rv = (RecyclerView) view.findViewById(R.id.rv);

        rv.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        rv.setLayoutManager(llm);


        // Non-null once a load has started, so a view rebuilt during or after a load shows that
        // load's list straight away.
        if (deals != null) {


            adapter = new HomeAdapter(deals, getActivity());
            rv.setAdapter(adapter);
            if (tvloading.getVisibility() == View.VISIBLE) {
                tvloading.setVisibility(View.GONE);
            }

        }


        return view;
    }

    private void loadMoreData() {
        deals = new ArrayList<Services>();

        pd = new ProgressDialog(getActivity());
        pd.setTitle("Please wait, data is being loaded.");
        // Shown before the request is queued, and hidden on success, on parse failure and on
        // network error alike.
        pd.show();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, "https://primary-feed.example/QuotesHome/home-urls.json",
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        if (!isAdded()) {
                            return;
                        }
                        // Hidden before parsing, so a parse failure that moves to the backup
                        // leaves this dialog closed while the backup opens its own.
                        pd.hide();
                        try {

                            JSONArray ar = new JSONObject(response)
                                    .getJSONArray("data");

                            for (int i = 0; i < ar.length(); i++) {

                                JSONObject rc_object = ar.getJSONObject(i);

                                // Each entry needs folder, title and type strings, passed to
                                // Services in that order. A missing key throws and starts the
                                // backup load.
                                deals.add(new Services(rc_object.getString("folder"), rc_object.getString("title"), rc_object.getString("type")));


                            }
                            // An empty data array leaves the loading text visible and does not try
                            // the backup.
                            if (ar.length() > 0) {
                                getActivity().runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        pd.hide();
                                        if (deals != null) {


                                            adapter = new HomeAdapter(deals, getActivity());
                                            rv.setAdapter(adapter);
                                            if (tvloading.getVisibility() == View.VISIBLE) {
                                                tvloading.setVisibility(View.GONE);
                                            }

                                        }


                                    }

                                });
                            }


                        } catch (Exception e) {


                            // Fall back to the backup server
                            loadMoreDataBackup();
                        }

                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network failure of the primary request only hides the dialog and no
                        // backup is tried. As loadfg stays set, the tab keeps showing the loading
                        // text for the life of this instance.
                        pd.hide();

                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                return params;
            }
        };

        stringRequest.setShouldCache(false);

        // Up to 21 attempts of 20 s each pass before the error listener runs, with the dialog
        // shown throughout.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 20, 0f));

        App.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Same parsing as the primary path, but sent as POST to the backup server, with no further
     * fallback.
     */
    private void loadMoreDataBackup() {
        // A new list drops any items the primary parse added before it threw.
        deals = new ArrayList<Services>();

        pd = new ProgressDialog(getActivity());
        pd.setTitle("Please wait, data is being loaded.");
        pd.show();
        StringRequest postRequest = new StringRequest(Request.Method.POST, "https://backup-feed.example/QuotesHome/home-urls.json",
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        if (!isAdded()) {
                            return;
                        }
                        pd.hide();
                        // Any exception here is swallowed: the dialog is already hidden and the
                        // loading text stays.
                        try {

                            JSONArray ar = new JSONObject(response)
                                    .getJSONArray("data");

                            for (int i = 0; i < ar.length(); i++) {

                                JSONObject rc_object = ar.getJSONObject(i);

                                deals.add(new Services(rc_object.getString("folder"), rc_object.getString("title"), rc_object.getString("type")));


                            }
                            if (ar.length() > 0) {
                                getActivity().runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        pd.hide();
                                        if (deals != null) {


                                            adapter = new HomeAdapter(deals, getActivity());
                                            rv.setAdapter(adapter);
                                            if (tvloading.getVisibility() == View.VISIBLE) {
                                                tvloading.setVisibility(View.GONE);
                                            }

                                        }


                                    }

                                });
                            }


                        } catch (Exception e) {


                        }

                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network failure of the backup also only hides the dialog.
                        pd.hide();

                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                // The empty map means this POST carries no form fields.
                Map<String, String> params = new HashMap<>();
                return params;
            }
        };

        postRequest.setShouldCache(false);

        postRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 20, 0f));

        App.getInstance().addToRequestQueue(postRequest);
    }


}
