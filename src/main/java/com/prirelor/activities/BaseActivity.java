package com.prirelor.activities;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.prirelor.R;

/**
 * Base of the status saver's screens: a snackbar on the layout's coordinatorLayout, as
 * VideoDetailActivity shows it.
 */
public class BaseActivity extends AppCompatActivity {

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
        mSnack.getView().setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary));
        mSnack.show();
    }
}
