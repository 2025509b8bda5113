/*
 * Reacts to a broadcast that carries a clicked CarousalItem in its extras. For the quote type it
 * opens QuoteDetailActivity and passes the item's getPkgname value as the QuoteId extra.
 */
package com.prirelor.fcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

public class CarousalItemClickReceiver extends BroadcastReceiver {

    public CarousalItemClickReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundleIntent = intent.getExtras();
        CarousalItem item = null;

        if (bundleIntent != null) {
            item = bundleIntent.getParcelable(Carousal.ITEM_CLICKED_KEY);

            // A null item shows a toast, while missing extras do nothing.
            if (item!=null){
                if (!TextUtils.isEmpty(item.getType())){

                    // Only the quote type is handled; any other non-empty type falls through with
                    // no action.
                    switch (item.getType()){
                        case FirebaseMessagingService.TYPE_QUOTE:
                            Intent qtzintent=new Intent(context, QuoteDetailActivity.class);
                            Bundle quotebundle=new Bundle();
                            quotebundle.putString("QuoteId",item.getPkgname());

                            // A receiver's Context is not an Activity, so starting an activity
                            // from here needs a new task.
                            qtzintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            qtzintent.putExtras(quotebundle);
                            context.startActivity(qtzintent);
                            break;

                    }
                }
            }else {
                Toast.makeText(context, "Other region clicked", Toast.LENGTH_LONG).show();

            }
        }

    }
}
