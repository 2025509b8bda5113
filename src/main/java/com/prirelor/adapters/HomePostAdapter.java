/*
 * Shows a list of contests as cards in a RecyclerView, one row per entry, with the event name, the
 * closing date and a banner loaded from a fixed host. Tapping the banner, the card or the Post Now
 * button runs the same check: an open contest has its event name saved in the "smsm_tur"
 * preferences, then opens either the image posting screen or the login screen, depending on a
 * saved login flag. A closed contest only shows a toast. The top posters and winners buttons open
 * fixed screens that do not depend on the row's contest.
 */
package com.prirelor.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.prirelor.GmailLogin;
import com.prirelor.R;
import com.prirelor.activities.ImagePostActivity;
import com.prirelor.activities.TopRatedPostsActivity;
import com.prirelor.activities.WinnersActivity;
import com.prirelor.entities.Contests;

import java.util.List;

public class HomePostAdapter extends RecyclerView.Adapter<HomePostAdapter.HomeHolder> {

    /**
     * Held by reference as passed in, not copied; getItemCount and every bind read it directly, so
     * the caller's changes show only after the adapter is notified.
     */
    List<Contests> contst;
    /**
     * Used for Glide, SharedPreferences, toasts and every startActivity call in the click
     * handlers.
     */
    Context mCtx;

    public HomePostAdapter(List<Contests> contst, Context mCtx) {
        this.contst = contst;
        this.mCtx = mCtx;
    }

    @Override
    public int getItemCount() {
        return contst.size();
    }

    @Override
    public HomeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches rows itself; the parent is still
        // passed so the row's layout params resolve.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_home_post, parent, false);
        HomeHolder vh = new HomeHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(final HomeHolder holder, final int position) {
        // The position is fixed when the row is bound, so each listener set below reads the item
        // at that index when it is clicked.
        holder.tvContest.setText(contst.get(position).getEvent());
        holder.tvCloseDate.setText("Closed Date : " + contst.get(position).getClosed_date());

        // The URL is the fixed host path plus the contest's image name, e.g. imgurl "a.jpg" gives
        // ".../Contests/a.jpg". Both listener methods return false, so Glide still shows the image
        // or handles the failure itself.
        Glide.with(mCtx).load("http://contests-host.example/Contests/" + contst.get(position).getImgurl()).listener(new RequestListener<String, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {

                return false;
            }
        }).into(holder.ivBanner);
        // This handler and the two that follow share identical logic; a change to one must be
        // copied to the other two.
        holder.ivBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences pref = mCtx.getSharedPreferences("smsm_tur", Context.MODE_PRIVATE);
                // Only an expiry flag equal to "no", ignoring case, counts as open; any other
                // value shows the toast.
                if (contst.get(position).getExp_fg().equalsIgnoreCase("no")) {
                    // A missing "islogin" key falls back to "no", so a user with no saved flag is
                    // sent to the login screen.
                    if (pref.getString("islogin", "no").equalsIgnoreCase("yes")) {
                        SharedPreferences.Editor edit = pref.edit();
                        edit.putString("event", contst.get(position).getEvent());
                        // commit writes synchronously, so "event" is stored before the next screen
                        // starts; it is saved in both branches, keeping the chosen contest whether
                        // the user posts directly or logs in first.
                        edit.commit();
                        mCtx.startActivity(new Intent(mCtx, ImagePostActivity.class));
                    } else {
                        SharedPreferences.Editor edit = pref.edit();
                        edit.putString("event", contst.get(position).getEvent());
                        edit.commit();
                        mCtx.startActivity(new Intent(mCtx, GmailLogin.class));
                    }
                } else {
                    Toast.makeText(mCtx, "Sorry, event is over.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Same expiry check, login check and event hand-off as the banner handler.
        holder.btnPostNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences pref = mCtx.getSharedPreferences("smsm_tur", Context.MODE_PRIVATE);
                if (contst.get(position).getExp_fg().equalsIgnoreCase("no")) {
                    if (pref.getString("islogin", "no").equalsIgnoreCase("yes")) {
                        SharedPreferences.Editor edit = pref.edit();
                        edit.putString("event", contst.get(position).getEvent());
                        edit.commit();
                        mCtx.startActivity(new Intent(mCtx, ImagePostActivity.class));
                    } else {
                        SharedPreferences.Editor edit = pref.edit();
                        edit.putString("event", contst.get(position).getEvent());
                        edit.commit();
                        mCtx.startActivity(new Intent(mCtx, GmailLogin.class));
                    }
                } else {
                    Toast.makeText(mCtx, "Sorry, event is over.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Same again for the whole card, so a tap anywhere on the row behaves like the banner or
        // Post Now.
        holder.cv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences pref = mCtx.getSharedPreferences("smsm_tur", Context.MODE_PRIVATE);
                if (contst.get(position).getExp_fg().equalsIgnoreCase("no")) {
                    if (pref.getString("islogin", "no").equalsIgnoreCase("yes")) {
                        SharedPreferences.Editor edit = pref.edit();
                        edit.putString("event", contst.get(position).getEvent());
                        edit.commit();
                        mCtx.startActivity(new Intent(mCtx, ImagePostActivity.class));
                    } else {
                        SharedPreferences.Editor edit = pref.edit();
                        edit.putString("event", contst.get(position).getEvent());
                        edit.commit();
                        mCtx.startActivity(new Intent(mCtx, GmailLogin.class));
                    }
                } else {
                    Toast.makeText(mCtx, "Sorry, event is over.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // These two handlers ignore the row's contest: every row opens the same screen and passes
        // only a fixed title extra.
        holder.btnTopPosters.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myintent = new Intent(mCtx, TopRatedPostsActivity.class);
                myintent.putExtra("title", "Top Posters");
                mCtx.startActivity(myintent);
            }
        });
        holder.btnWinners.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myintent = new Intent(mCtx, WinnersActivity.class);
                myintent.putExtra("title", "Winners");
                mCtx.startActivity(myintent);
            }
        });
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * Looks up the row's views once per inflated layout, so each rebind only sets text, image and
     * listeners.
     */
    public static class HomeHolder extends RecyclerView.ViewHolder {
        CardView cv;
        ImageView ivBanner;
        Button btnPostNow,btnTopPosters,btnWinners;
        TextView tvContest, tvCloseDate;

        public HomeHolder(View itemView) {
            super(itemView);
            cv = itemView.findViewById(R.id.cv);
            ivBanner = itemView.findViewById(R.id.ivBanner);
            btnPostNow = itemView.findViewById(R.id.btnPostNow);
            btnTopPosters = itemView.findViewById(R.id.btnTopPosters);
            btnWinners = itemView.findViewById(R.id.btnWinners);
            tvContest = itemView.findViewById(R.id.tvContest);
            tvCloseDate = itemView.findViewById(R.id.tvCloseDate);
        }
    }
}
