/*
 * Reads the event, uname and email that the login screen saved in the "smsm_tur" preferences. The
 * user picks an image through the system chooser, which is decoded to a bitmap. On submit, the
 * bitmap is compressed to JPEG, Base64-encoded and posted as a form together with those three
 * values. Any reply is shown as a toast and closes the screen. An error keeps the screen and the
 * picked image, so the user can submit again.
 */
package com.prirelor.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.prirelor.App;
import com.prirelor.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Picks an image from the device, shows it and posts it for the saved contest event with the
 * logged-in name and email.
 */
public class ImagePostActivity extends BaseActivity {

    /**
     * Request code that onActivityResult checks to tell the picker's result apart from others.
     */
    static final int PICK_IMAGE = 1;
    ImageView ivPost;
    Button btnChoose, btnSubmit;
    /**
     * Set only by a successful pick and null until then, which the submit button checks before
     * uploading.
     */
    Bitmap bitmap;
    ProgressDialog pd;
    SharedPreferences pref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_post);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        pref = getSharedPreferences("smsm_tur", Context.MODE_PRIVATE);
        // The event name doubles as the screen title. It is an empty string when none is saved.
        getSupportActionBar().setTitle(pref.getString("event", ""));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ivPost = (ImageView) findViewById(R.id.ivPost);
        btnChoose = (Button) findViewById(R.id.btnChoose);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);

        btnChoose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE);
            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bitmap == null) {
                    Toast.makeText(ImagePostActivity.this, "Please select an image.", Toast.LENGTH_SHORT).show();
                } else {
                    uploadImage();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancel, a missing intent or a missing URI leaves the previous bitmap and preview
        // unchanged.
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            try {
                InputStream input = getContentResolver().openInputStream(data.getData());
                // decodeStream returns null for content it cannot decode. bitmap is then null, and
                // submit asks for an image again.
                bitmap = BitmapFactory.decodeStream(input);
                input.close();
                // Any exception in this block is swallowed, and the earlier image, if any, stays
                // selected.
                ivPost.setImageBitmap(bitmap);
            } catch (Exception e) {
            }
        }
    }

    private String imageToString(Bitmap bmp) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG at quality 90 of 100. Base64 then grows the bytes by a third plus line breaks, so a
        // 300 KB JPEG becomes roughly 400 KB of text held in memory.
        bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
    }

    private void uploadImage() {
        pd = new ProgressDialog(this);
        pd.setTitle("Please wait, image is being uploaded.");
        pd.show();
        // Encoded once before the request is built, so getParams returns the same string each time
        // Volley calls it.
        final String image = imageToString(bitmap);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://quotes-server.example/Contests/upload.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        pd.dismiss();
                        Toast.makeText(ImagePostActivity.this, response, Toast.LENGTH_SHORT).show();
                        // Any successful reply counts as done and closes the screen, whatever its
                        // text says.
                        finish();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pd.dismiss();
                // The bitmap is kept, so pressing submit again re-encodes and re-sends the same
                // image.
                Toast.makeText(ImagePostActivity.this, "Upload failed, please try again.", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Values are read from the preferences when the body is built. Missing keys are
                // sent as empty strings.
                Map<String, String> params = new HashMap<>();
                params.put("event", pref.getString("event", ""));
                params.put("uname", pref.getString("uname", ""));
                params.put("email", pref.getString("email", ""));
                params.put("image", image);
                return params;
            }
        };
        stringRequest.setShouldCache(false);
        // No retries: one attempt with a 20-second timeout, so a slow upload is never posted
        // twice.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        App.getInstance().addToRequestQueue(stringRequest);
    }
}
