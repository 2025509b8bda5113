/*
 * Gives subclasses two shared behaviours. Back and the toolbar's up arrow both end the screen,
 * first starting the home pager when the intent's "from" extra is "notification". showSnackbar
 * shows a primary-coloured message anchored on the view with id coordinatorLayout, which a
 * subclass's layout must contain. DetailsPageActivity and the other screens here inherit both
 * behaviours.
 */
package com.prirelor.activities;

import android.content.Intent;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.prirelor.HomeActivity1;
import com.prirelor.R;

/**
 * Base of the app's own screens: a snackbar on the layout's coordinatorLayout, as
 * VideoDetailActivity shows it, and back (or up) leading home from a screen a notification opened.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    public void onBackPressed() {
        // Opened from a notification there is no home screen behind it, so back starts the home.
        if ("notification".equals(getIntent().getStringExtra("from"))) {
            Intent home = new Intent(this, HomeActivity1.class);
            home.putExtra("from", "dash");
            startActivity(home);
        }
        // Runs in both cases. This replaces the default back handling rather than calling super.
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up takes the same path as back, so it also starts the home screen for screens opened
            // from a notification.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void showSnackbar(String text, String actionText, int length) {
        final Snackbar mSnack = Snackbar.make(findViewById(R.id.coordinatorLayout), text, length);
        // With a null action text the snackbar has no button. The button only dismisses it.
        if (actionText != null) {
            mSnack.setAction(actionText, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSnack.dismiss();
                }
            });
        }
        // The colour is set on the snackbar's own view after make, so it applies whatever length
        // is passed.
        mSnack.getView().setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary));
        mSnack.show();
    }
}
