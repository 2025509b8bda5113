/*
 * Builds the section list once per fragment instance: the first view adds the bookmarks read from
 * DatabaseHandler and queues one Volley request, whose reply appends one section per distinct
 * section name. The list and the adapter are static, so every new view binds a fresh
 * SectionAdapter to the same list and publishes it for refreshes from outside. Each row binds its
 * own horizontal RecyclerView over that section's items. The loading label stays until the request
 * ends, with or without data.
 */
package com.prirelor.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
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
import com.prirelor.adapter.ItemRecyclerViewAdapter;
import com.prirelor.database.DatabaseHandler;
import com.prirelor.model.A2ZSectionModel;
import com.prirelor.model.ItemDetails;
import com.prirelor.util.RecyclerViewType;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A-Z services: section 0 holds the bookmarked items, the other sections come from the A-Z feed,
 * grouped by their "section" value in feed order. ItemRecyclerViewAdapter rebuilds section 0 and
 * refreshes the static adapter when a bookmark is toggled.
 */
public class AtoZServiceFragment extends Fragment {
    /**
     * Index 0 always holds the bookmarks, since that section is added before the request is
     * queued.
     */
    public static ArrayList<A2ZSectionModel> sectionModelArrayList;
    /**
     * Replaced by each new view's adapter, so a refresh through it reaches the list shown last.
     */
    public static RecyclerView.Adapter adapter;

    RecyclerView rv;
    TextView tvloading;
    /**
     * An instance field: a new fragment instance starts false and rebuilds the static list from
     * scratch.
     */
    boolean loadfg = false;
    /**
     * Set when the request ends either way, so a later view starts with the loading label hidden.
     */
    boolean loaded = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_a2zservices, container, false);
        tvloading = (TextView) view.findViewById(R.id.tvLoading);
        rv = (RecyclerView) view.findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The sections are built once per fragment; a recreated view shows them again.
        if (!loadfg) {
            loadfg = true;
            sectionModelArrayList = new ArrayList<>();
            // Read once, when the list is built; an empty result still gives a Book Marked section
            // with no items.
            ArrayList<ItemDetails> favlist = new DatabaseHandler(getActivity()).getAllMyFavs();
            sectionModelArrayList.add(new A2ZSectionModel("Book Marked", favlist, RecyclerViewType.LINEAR_HORIZONTAL));
            loadMoreData();
        }
        // Otherwise the label is hidden later by onResponse or onErrorResponse.
        if (loaded) {
            tvloading.setVisibility(View.GONE);
        }
        // Must be set before the reply arrives, because onResponse calls notifyDataSetChanged on
        // it.
        adapter = new SectionAdapter(getActivity(), sectionModelArrayList);
        rv.setAdapter(adapter);
        return view;
    }

    private void loadMoreData() {
        StringRequest stringRequest = new StringRequest(Request.Method.GET, "https://feeds.example/Jsons/a2z-services.json",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Set before parsing, so a malformed reply still counts as finished.
                        loaded = true;
                        tvloading.setVisibility(View.GONE);
                        try {
                            JSONArray array = new JSONObject(response).getJSONArray("data");
                            // Keeps names in the order they first appear: entries A, B, A give
                            // section A with two items, then B.
                            Map<String, ArrayList<ItemDetails>> sections = new LinkedHashMap<>();
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject obj = array.getJSONObject(i);
                                ItemDetails details = new ItemDetails();
                                // getString throws on a missing key, and since sections are
                                // appended only after the whole array is read, one bad entry drops
                                // every feed section.
                                details.setTitle(obj.getString("title"));
                                details.setImgurl(obj.getString("imgurl"));
                                details.setWeburl(obj.getString("weburl"));
                                String section = obj.getString("section");
                                if (!sections.containsKey(section)) {
                                    sections.put(section, new ArrayList<ItemDetails>());
                                }
                                sections.get(section).add(details);
                            }
                            // Appended after the bookmarks, so feed sections start at index 1.
                            for (Map.Entry<String, ArrayList<ItemDetails>> entry : sections.entrySet()) {
                                sectionModelArrayList.add(new A2ZSectionModel(entry.getKey(), entry.getValue(), RecyclerViewType.LINEAR_HORIZONTAL));
                            }
                            // Goes through the static field, so the newest view shows the new
                            // sections.
                            adapter.notifyDataSetChanged();
                        } catch (Exception e) {

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The bookmarks stay shown without the feed sections.
                loaded = true;
                tvloading.setVisibility(View.GONE);
            }
        });
        // No caching, so each fragment instance fetches the feed anew.
        stringRequest.setShouldCache(false);
        // 20-second timeout per attempt and up to 20 retries; a backoff multiplier of 0 keeps
        // every retry at the same 20 seconds.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 20,
                0f));
        App.getInstance().addToRequestQueue(stringRequest);
    }

    /** One row per section: its title and a horizontal list of its items. */
    static class SectionAdapter extends RecyclerView.Adapter<SectionAdapter.SectionViewHolder> {
        private Context context;
        private ArrayList<A2ZSectionModel> sections;

        SectionAdapter(Context context, ArrayList<A2ZSectionModel> sections) {
            this.context = context;
            this.sections = sections;
        }

        @NonNull
        @Override
        public SectionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_a2zsection, parent, false);
            return new SectionViewHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull SectionViewHolder holder, int position) {
            A2ZSectionModel section = sections.get(position);
            holder.sectionLabel.setText(section.getSectionLabel());
            // A new inner adapter on every bind, so a recycled row never shows the previous
            // section's items.
            holder.itemRecyclerView.setAdapter(new ItemRecyclerViewAdapter(context, section.getItemArrayList()));
        }

        @Override
        public int getItemCount() {
            return sections.size();
        }

        class SectionViewHolder extends RecyclerView.ViewHolder {
            TextView sectionLabel;
            RecyclerView itemRecyclerView;

            SectionViewHolder(View itemView) {
                super(itemView);
                sectionLabel = (TextView) itemView.findViewById(R.id.section_label);
                itemRecyclerView = (RecyclerView) itemView.findViewById(R.id.item_recycler_view);
                // Set once per holder, as a recycled holder keeps its layout manager across binds.
                itemRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            }
        }
    }
}
