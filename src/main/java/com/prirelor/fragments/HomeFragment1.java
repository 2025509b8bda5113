/*
 * Fills a vertical RecyclerView with HomeModel items from the Retrofit EndPointUrl service, and
 * starts the request from setUserVisibleHint rather than from a lifecycle callback. The Retrofit
 * callback stores the list in deals, wraps it in a HomeAdapter1 and hides the loading text.
 * onCreateView checks deals, so a recreated view reattaches the stored adapter.
 * loadMoreDataWithVolley gets the same kind of items by parsing a JSON feed by hand, then swaps
 * the adapter on the UI thread. Both routes write into rv and tvloading, so they depend on
 * onCreateView having run before a reply arrives.
 */
package com.prirelor.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.prirelor.App;
import com.prirelor.R;
import com.prirelor.adapters.HomeAdapter1;
import com.prirelor.api.EndPointUrl;
import com.prirelor.api.RetrofitInstance;
import com.prirelor.model.HomeModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Pager page that fetches the home list once (again after a failure) through Retrofit and keeps
 * the list and adapter in fields, so a rebuilt view can reattach them without fetching again.
 */
public class HomeFragment1 extends Fragment {
    /**
     * Views from the latest onCreateView; the load callbacks write to whatever these fields hold
     * when a reply arrives.
     */
    RecyclerView rv;
    TextView tvloading;
    /**
     * adapter and deals outlive the view; onCreateView takes a non-null deals as the sign that
     * adapter can be reattached.
     */
    HomeAdapter1 adapter;
    private List<HomeModel> deals;
    /**
     * Set when a load starts and cleared only when it fails, so this instance asks for the list
     * once, and again only after a failure.
     */
    boolean loadfg = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The hint may arrive before or after onCreateView. Only a true hint starts work, and hiding
     * the page never cancels a request that is in flight.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // load only once, the first time the page becomes visible (again after a failure)
            if (loadfg == false) {
                loadfg = true;
                loadMoreData();
            }

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_deals, container, false);
        tvloading = (TextView) view.findViewById(R.id.tvLoading);
        rv = (RecyclerView) view.findViewById(R.id.rv);
        // Fixed size lets RecyclerView skip a full layout of itself when the adapter contents
        // change.
        rv.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        rv.setLayoutManager(llm);
        // When the view is rebuilt after an earlier load, the stored adapter is reused and no
        // request is made.
        if (deals != null) {
            rv.setAdapter(adapter);
            if (tvloading.getVisibility() == View.VISIBLE) {
                tvloading.setVisibility(View.GONE);
            }
        }
        return view;
    }

    /**
     * Creates the service from the shared Retrofit instance and enqueues getHomePages; the result
     * comes back through the callback below.
     */
    private void loadMoreData() {


        EndPointUrl service = RetrofitInstance.getRetrofitInstance().create(EndPointUrl.class);
        Call<List<HomeModel>> call = service.getHomePages();
        call.enqueue(new Callback<List<HomeModel>>() {
            @Override
            public void onResponse(Call<List<HomeModel>> call, Response<List<HomeModel>> response) {
                // body() is null for an unsuccessful HTTP status. In that case the loading text
                // stays and loadfg stays true, so unlike onFailure this case is not requested
                // again.
                deals = response.body();
                if (deals != null) {
                    adapter = new HomeAdapter1(deals, getActivity());
                    rv.setAdapter(adapter);
                    if (tvloading.getVisibility() == View.VISIBLE) {
                        tvloading.setVisibility(View.GONE);
                    }
                }
            }

            // A failure leaves the loading text visible and says so; loadfg is cleared, so
            // becoming visible again repeats the request.
            @Override
            public void onFailure(Call<List<HomeModel>> call, Throwable t) {
                // Once detached, getActivity() may be null, so the failure is ignored and loadfg
                // is left set.
                if (!isAdded()) {
                    return;
                }
                loadfg = false;
                Toast.makeText(getActivity(), "Server Down.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Second loader: fills deals from the feed's data array, and each entry needs title, imgurl,
     * cid, id, lcount and wcount. A missing key makes getString throw, the catch drops the
     * exception and no adapter is set. The error listener is empty, so a network failure only
     * leaves the loading text shown.
     */
    private void loadMoreDataWithVolley() {
        deals = new ArrayList<>();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, "https://content.example/GodsTeluguWishes/home-images.json",
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i("response", response);
                        try {
                            JSONObject object = new JSONObject(response);
                            JSONArray array = object.getJSONArray("data");

                            for (int i = 0; i < array.length(); i++) {

                                JSONObject dataobj = array.getJSONObject(i);
                                HomeModel model = new HomeModel(dataobj.getString("title"),
                                        dataobj.getString("imgurl"), dataobj.getString("cid"), dataobj.getString("id"),
                                        dataobj.getString("lcount"), dataobj.getString("wcount"));
                                deals.add(model);

                            }
                            // An empty data array skips the adapter swap and leaves the loading
                            // text visible.
                            if (array.length() > 0) {
                                getActivity().runOnUiThread(new Runnable() {
                                    public void run() {
                                        if (deals != null) {
                                            adapter = new HomeAdapter1(deals, getActivity());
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
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                return params;
            }
        };
        stringRequest.setShouldCache(false);
        // First attempt times out after 20000 ms, with up to 20 retries and a backoff multiplier
        // of 0, so every attempt keeps that timeout.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                20000, 20, 0f
        ));

        // Removes any cached entry stored under the feed address, then invalidates that key with
        // full expiry, so together with setShouldCache(false) the reply comes from the network.
        App.getInstance().getRequestQueue().getCache().remove("https://content.example/GodsTeluguWishes/home-images.json");
        App.getInstance().getRequestQueue().getCache().invalidate("https://content.example/GodsTeluguWishes/home-images.json", true);
        // Queued on the application-wide queue held by App.
        App.getInstance().addToRequestQueue(stringRequest);

    }

}
