/*
 * Shows one poll question from a server and sends the user's answer. The first time the page
 * becomes visible, loadMoreData fetches the question, fills the image, the text and up to four
 * radio buttons, stores its QuestionId and then requests the results file for it. Submit turns the
 * checked button into a letter, and updateVotting posts that letter with QuestionId, after which
 * the results are requested again. All requests go through Volley on the App request queue with
 * caching off, and the single progress dialog field pd is shared by the load and vote steps.
 */
package com.prirelor.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.prirelor.App;
import com.prirelor.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class OnlineVoting extends Fragment {
    private RecyclerView recyclerView;
    protected static final String RECYCLER_VIEW_TYPE = "recycler_view_type";

    ImageView ivQuestion;
    RadioButton rbAns1, rbAns2, rbAns3, rbAns4;
    Button btnSubmit, btnComment;
    TextView tvQuestion;
    /**
     * The letter last sent as a vote; submit overwrites it before each updateVotting call.
     */
    String ans = "a";
    /**
     * Each loadMoreData or updateVotting call replaces it with a new dialog, and the matching
     * response closes whichever dialog is current.
     */
    ProgressDialog pd;
    /**
     * Set by each successful question load, then used in the vote parameters and in the results
     * path.
     */
    String QuestionId;
    /**
     * Keeps the question from loading again on every visibility change; it is reset only when
     * parsing the question response fails.
     */
    boolean loadfg = false;

    public OnlineVoting() {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Loading starts the first time the page becomes visible, not in onCreate or onCreateView; the
     * response handler writes to the views, so they must already be inflated when it runs.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && !loadfg) {
            loadfg = true;
            loadMoreData();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_onlinevotting, container, false);
        ivQuestion = (ImageView) view.findViewById(R.id.ivQuestion);
        rbAns1 = (RadioButton) view.findViewById(R.id.rbAns1);
        rbAns2 = (RadioButton) view.findViewById(R.id.rbAns2);
        rbAns3 = (RadioButton) view.findViewById(R.id.rbAns3);
        rbAns4 = (RadioButton) view.findViewById(R.id.rbAns4);

        tvQuestion = (TextView) view.findViewById(R.id.tvQuestion);
        // Stays blank until a question arrives.
        tvQuestion.setText("");
        btnSubmit = (Button) view.findViewById(R.id.btnSubmit);
        btnComment = (Button) view.findViewById(R.id.btnComment);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Maps the checked button to a letter, e.g. rbAns2 checked gives "b". With nothing
                // selected the user is asked to choose and no vote is sent.
                if (rbAns1.isChecked())
                    ans = "a";
                else if (rbAns2.isChecked())
                    ans = "b";
                else if (rbAns3.isChecked())
                    ans = "c";
                else if (rbAns4.isChecked())
                    ans = "d";
                else {
                    Toast.makeText(getActivity(), "Please select an option.", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Reached only after a choice is made, so ans always matches the current
                // selection.
                updateVotting();
            }
        });
        btnComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        return view;
    }

    /**
     * Fetches the current question as JSON with the keys QueImgUrl, Question, QuestionId,
     * noofoptions and option1 to option4, fills the screen from it, then requests the results for
     * that question.
     */
    private void loadMoreData() {
        pd = new ProgressDialog(getActivity());
        pd.setTitle("Please wait,data is being loaded..");
        pd.show();
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                "https://votes.example/OnlineVotting/latest-question.json",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The fragment may have been detached while the request was in flight; in
                        // that case its views and activity are left untouched.
                        if (!isAdded()) {
                            return;
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // The image loads asynchronously; the text and options below are set
                            // without waiting for it.
                            Glide.with(getActivity())
                                    .load(jsonObject.getString("QueImgUrl")).asBitmap()
                                    .format(DecodeFormat.PREFER_ARGB_8888).asIs()
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .into(ivQuestion);
                            tvQuestion.setText(jsonObject.getString("Question"));
                            QuestionId = jsonObject.getString("QuestionId");
                            // noofoptions is compared as a string: "2" shows two buttons and "3"
                            // shows three, while any other value, "4" or not, shows all four and
                            // reads option4, which throws if that key is absent. Buttons are only
                            // ever made visible here, never hidden.
                            if (jsonObject.getString("noofoptions").equals("2")) {
                                rbAns1.setVisibility(View.VISIBLE);
                                rbAns2.setVisibility(View.VISIBLE);

                                rbAns1.setText(jsonObject.getString("option1"));
                                rbAns2.setText(jsonObject.getString("option2"));
                            } else if (jsonObject.getString("noofoptions").equals("3")) {
                                rbAns1.setVisibility(View.VISIBLE);
                                rbAns2.setVisibility(View.VISIBLE);
                                rbAns3.setVisibility(View.VISIBLE);

                                rbAns1.setText(jsonObject.getString("option1"));
                                rbAns2.setText(jsonObject.getString("option2"));
                                rbAns3.setText(jsonObject.getString("option3"));
                            } else {
                                rbAns1.setVisibility(View.VISIBLE);
                                rbAns2.setVisibility(View.VISIBLE);
                                rbAns3.setVisibility(View.VISIBLE);
                                rbAns4.setVisibility(View.VISIBLE);

                                rbAns1.setText(jsonObject.getString("option1"));
                                rbAns2.setText(jsonObject.getString("option2"));
                                rbAns3.setText(jsonObject.getString("option3"));
                                rbAns4.setText(jsonObject.getString("option4"));
                            }
                            // On success the dialog is closed and the results for the just-loaded
                            // QuestionId are requested. Any exception here, such as a missing JSON
                            // key, skips the results, closes the dialog, says so and lets the next
                            // showing of the page load again.
                            pd.dismiss();
                            ResultVotting();
                        } catch (Exception e) {
                            pd.dismiss();
                            loadfg = false;
                            Toast.makeText(getActivity(), "Server Down.", Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // After a network failure the dialog closes but loadfg stays true, so the
                        // page does not load again the next time it is shown.
                        if (!isAdded()) {
                            return;
                        }
                        pd.dismiss();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                return params;
            }
        };

        // Each load goes to the network instead of Volley's response cache.
        stringRequest.setShouldCache(false);
        // 20 * 1000 = 20000 ms timeout with up to 20 retries, each at that timeout (multiplier 0).
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 20,
                0f));
        // Queued on the application-wide request queue, which delivers responses on the main
        // thread.
        App.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Posts the chosen letter as the form fields questionid and ans, so choosing the third option
     * sends ans=c. On success the server's reply text is shown in a toast and the results are
     * fetched again.
     */
    private void updateVotting() {
        pd = new ProgressDialog(getActivity());
        pd.setTitle("Please wait,data is being submitted..");
        pd.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://votes.example/OnlineVotting/update-votting.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // The raw response body is shown as it arrives.
                            Toast.makeText(getActivity(), response, Toast.LENGTH_SHORT).show();
                            pd.dismiss();
                            ResultVotting();
                        } catch (Exception e) {

                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        if (!isAdded()) {
                            return;
                        }
                        pd.dismiss();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("questionid", QuestionId);
                params.put("ans", ans);
                return params;
            }
        };

        stringRequest.setShouldCache(false);
        // A vote is not sent twice: a timeout is not retried.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 0, 1f));
        App.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Requests the results file whose name is built from QuestionId; for example, QuestionId "7"
     * gives a path ending in Results/res-7.json.
     */
    private void ResultVotting() {

        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                "https://votes.example/OnlineVotting/Results/res-" + QuestionId + ".json",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                // As in loadMoreData, these GET parameters are not sent; the URL alone selects the
                // question.
                Map<String, String> params = new HashMap<>();
                params.put("questionid", "1");
                return params;
            }
        };

        stringRequest.setShouldCache(false);
        // Same timeout and retry policy as the question load: up to 20 retries, each with a 20000
        // ms timeout.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 20,
                0f));
        App.getInstance().addToRequestQueue(stringRequest);
    }

}
