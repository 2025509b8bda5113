/*
 * Shows the platform account chooser, limited to the com.google account type, once per fresh
 * start. A pick stores the login in the "smsm_tur" preferences file and then opens the image-post
 * screen. Any result from the chooser, including a cancel, closes this activity.
 */
package com.prirelor;

import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.prirelor.activities.ImagePostActivity;

/**
 * Lets the user pick a Google account with the platform chooser; a pick is saved as the login and
 * opens ImagePostActivity, a cancel saves nothing.
 */
public class GmailLogin extends AppCompatActivity {

    static final int REQUEST_ACCOUNT = 101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skipped on recreation, so a rotation does not open a second chooser while the first is
        // still showing.
        if (savedInstanceState == null) {
            Intent intent = AccountManager.newChooseAccountIntent(null, null,
                    new String[]{"com.google"}, null, null, null, null);
            startActivityForResult(intent, REQUEST_ACCOUNT);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ACCOUNT) {
            if (resultCode == RESULT_OK && data != null) {
                String email = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                String uname = email.contains("@") ? email.substring(0, email.indexOf('@')) : email;
                SharedPreferences pref = getSharedPreferences("smsm_tur", Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = pref.edit();
                edit.putString("islogin", "yes");
                edit.putString("uname", uname);
                edit.putString("email", email);
                // commit writes synchronously, so the values are stored before ImagePostActivity
                // starts and reads them.
                edit.commit();
                startActivity(new Intent(this, ImagePostActivity.class));
            }
            // Runs on a cancel too, so the user is never left on this blank screen.
            finish();
        }
    }
}
