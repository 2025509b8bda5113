/*
 * Forwards the QuoteId extra, with fixed gallery settings, to GalleryImagesActivity and finishes
 * at once without a layout of its own, so only the gallery is left on the back stack.
 */
package com.prirelor.fcm;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.prirelor.R;
import com.prirelor.activities.GalleryImagesActivity;

/**
 * Opened from a carousel item with its QuoteId: shows that quote's images and closes itself.
 */
public class QuoteDetailActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = new Intent(this, GalleryImagesActivity.class);
        // No transition animation, so the pass through this step does not show.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("title", getString(R.string.quote_detail_title));
        // A missing QuoteId extra is passed on as null.
        intent.putExtra("id", getIntent().getStringExtra("QuoteId"));
        intent.putExtra("from", "dash");
        intent.putExtra("url", "https://quotes-server.example/TeluguQuotes2/Json/gallery-images-");
        intent.putExtra("sel_pos", 0);
        intent.putExtra("folder", "TeluguQuotes2/");
        intent.putExtra("server", "https://quotes-server.example/");
        startActivity(intent);
        // Finishing right after starting the gallery means Back does not return to this blank
        // step.
        finish();
    }
}
