/*
 * Shows the configured in-app items, lets the user buy or restore them through the Google Play
 * billing service, and records what was bought. Item rows are built from two pipe-separated config
 * strings, and each row's SKU is kept in its view tag. A click first checks the owned purchases
 * and then starts the buy flow. The result comes back in onActivityResult. onProductPurchased
 * turns a SKU into unlock flags in SessionData and preferences and updates the matching row, using
 * the same index as the price list. mService is filled in asynchronously by the service
 * connection, so every billing call depends on that bind having finished.
 */
package adwords.fl.com.awords.Activity;

import adwords.fl.com.awords.R;
import adwords.fl.com.awords.Utils.Config;
import adwords.fl.com.awords.Utils.SessionData;
import adwords.fl.com.awords.Utils.SoundPlayerUtils;
import adwords.fl.com.awords.Utils.Utils;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseActivity extends BaseActivity {

    /**
     * Typed billing proxy: it stays null until onServiceConnected runs and goes back to null on
     * disconnect, so item clicks do nothing while it is null.
     */
    IInAppBillingService mService;

    ServiceConnection mServiceConn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name,
                                       IBinder service) {
            // asInterface wraps the raw binder so its AIDL methods can be called directly.
            mService = IInAppBillingService.Stub.asInterface(service);
        }
    };

    private LinearLayout ll_back;
    private TextView tv_purchase;
    private LinearLayout ll_content;
    /**
     * Price labels in the same order as the split item ids, so onProductPurchased can update row i
     * by index.
     */
    private ArrayList<TextView> arrTvPrice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase);
    }

    @Override
    protected void initView() {
        super.initView();
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        tv_purchase = (TextView) findViewById(R.id.tv_purchase);
        ll_content = (LinearLayout) findViewById(R.id.ll_content);
    }

    @Override
    protected void initEvent() {
        super.initEvent();

        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        Intent serviceIntent =
                new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // Setting the package makes the implicit bind intent go to the Play Store app; the bind
        // finishes later, so mService may still be null when the rows first appear.
        serviceIntent.setPackage("com.android.vending");
        bindService(serviceIntent, mServiceConn, BIND_AUTO_CREATE);

        initPurchaseItemView();

    }

    private void initPurchaseItemView() {
        arrTvPrice = new ArrayList<>();
        // split takes a regex, so the pipe is escaped; for example "a|b|c" gives three ids.
        final String[] itemsID = SessionData.getInstance().configEntity.IN_APP_PURCHASE_ITEM_ID.split("\\|");
        String[] itemsNamePrices = SessionData.getInstance().configEntity.IN_APP_DESC_LIST.split("\\|");
        String[] itemNames = new String[itemsNamePrices.length];
        String[] itemPrices = new String[itemsNamePrices.length];
        int i;
        // Each entry must be "name,price" with a comma; for example "Pack A,1.99" gives the name
        // "Pack A" and the price "1.99".
        for(i = 0; i < itemsNamePrices.length; i++){
            itemNames[i] = itemsNamePrices[i].split(",")[0];
            itemPrices[i] = itemsNamePrices[i].split(",")[1];
        }
        // Names and prices are read with the same index as the ids, so the description list needs
        // at least as many entries as the id list.
        for (i = 0; i < itemsID.length; i++) {
            View v = getLayoutInflater().inflate(R.layout.item_purchase, null);
            TextView tv_item_name = (TextView) v.findViewById(R.id.tv_item_name);
            TextView tv_price = (TextView) v.findViewById(R.id.tv_price);
            tv_item_name.setText("" + itemNames[i]);
            // The map value is unboxed, so every id needs an entry in hmIsItemPurchase.
            if (!SessionData.getInstance().hmIsItemPurchase.get(itemsID[i])) {
                // The last row gets the "UNLOCK NOW - " prefix and the other rows repeat their
                // name; for example "Pack A" at 1.99 shows "Pack A - $1.99".
                if(i == itemsID.length-1) {
                    tv_price.setText("UNLOCK NOW - ");
                }
                else {
                    tv_price.setText(itemNames[i] + " - ");
                }
                tv_price.append("$" + itemPrices[i]);
            } else {
                tv_price.setText("Purchased");
            }
            arrTvPrice.add(tv_price);
            // The tag carries the SKU, so the click listener knows which item it belongs to.
            v.setTag(itemsID[i]);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String purchaseID = (String) v.getTag();
                    try {
                        if (mService != null) {

                            boolean isThisItemPurchased = false;
                            // API version 3, type "inapp", null continuation token; RESPONSE_CODE
                            // 0 is the billing OK result.
                            Bundle ownedItems = mService.getPurchases(3, getPackageName(), "inapp", null);
                            int response = ownedItems.getInt("RESPONSE_CODE");
                            if (response == 0) {
                                ArrayList<String> ownedSkus = ownedItems.
                                        getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
                                // Each owned SKU seen up to and including the clicked one is
                                // applied locally; the loop stops at the match, so owned SKUs
                                // listed after it are not applied here.
                                for (int i = 0; i < ownedSkus.size(); ++i) {
                                    String sku = ownedSkus.get(i);
                                    onProductPurchased(sku);
                                    if (sku.equalsIgnoreCase(purchaseID)) {
                                        isThisItemPurchased = true;
                                        break;
                                    }
                                }
                            }

                            // The buy flow starts only if the item is not already owned; request
                            // code 1001 is the one onActivityResult checks for.
                            if (!isThisItemPurchased) {
                                Bundle buyIntentBundle = mService.getBuyIntent(3, getPackageName(),
                                        purchaseID, "inapp", "YOUR_DEVELOPER_PAYLOAD");

                                PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
                                startIntentSenderForResult(pendingIntent.getIntentSender(),
                                        1001, new Intent(), 0, 0, 0);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(PurchaseActivity.this, "" + e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
            });

            ll_content.addView(v);
        }

        // restore item
        View v = getLayoutInflater().inflate(R.layout.item_restore_purchase, null);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundPlayerUtils.playEffectSoundFromRaw(PurchaseActivity.this, R.raw.touch);
                restorePurchase();
            }
        });
        TextView tv_restore = (TextView) v.findViewById(R.id.tv_restore);
        tv_restore.setText("" + SessionData.getInstance().configEntity.RESTORE_PURCHASE_TEXT_BTN);
        ll_content.addView(v);
    }

    /**
     * Applies every owned SKU through onProductPurchased and shows one toast per SKU, or a
     * "nothing" toast if the list is empty. If mService is null, the exception is caught and the
     * failure toast is shown.
     */
    private void restorePurchase() {
        try {
            Bundle ownedItems = mService.getPurchases(3, getPackageName(), "inapp", null);
            int response = ownedItems.getInt("RESPONSE_CODE");

            if (response == 0) {
                ArrayList<String> ownedSkus =
                        ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
                if (ownedSkus.size() == 0) {
                    Toast.makeText(this, R.string.purchase_restore_nothing, Toast.LENGTH_SHORT).show();
                }
                for (int i = 0; i < ownedSkus.size(); ++i) {
                    String sku = ownedSkus.get(i);
                    onProductPurchased(sku);
                    Toast.makeText(this, R.string.purchase_restore, Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception e) {
            Toast.makeText(this, R.string.purchase_restore_fail, Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    /**
     * Compares productId without case against each configured id, so an unknown SKU changes
     * nothing. For example, with 3 databases and ids "a|b|c|all", "b" (i=1) unlocks only database
     * 1, while "all" (i=3, which is >= 3) unlocks all three.
     */
    private void onProductPurchased(String productId) {
        Log.d("productpurchaseid", "" + productId);
        String[] itemsID = SessionData.getInstance().configEntity.IN_APP_PURCHASE_ITEM_ID.split("\\|");
        for (int i = 0; i < itemsID.length; i++) {
            if (productId.equalsIgnoreCase(itemsID[i])) {
                // a single item, or one beyond the database list, unlocks every database
                if (itemsID.length == 1 || i >= Config.DATABASE_FILES_ARRAY.length) {
                    for (int j = 0; j < Config.DATABASE_FILES_ARRAY.length; j++) {
                        SessionData.getInstance().hmIsPurchase.put(Config.DATABASE_FILES_ARRAY[j], true);
                        // Preferences key per database, for example "isPurchase.<database name>",
                        // so the unlock survives a restart.
                        Utils.getInstance().saveToPreferences(getBaseContext(), String.format("isPurchase.%s", Config.DATABASE_FILES_ARRAY[j]), true);
                    }
                } else {
                    SessionData.getInstance().hmIsPurchase.put(Config.DATABASE_FILES_ARRAY[i], true);
                    Utils.getInstance().saveToPreferences(getBaseContext(), String.format("isPurchase.%s", Config.DATABASE_FILES_ARRAY[i]), true);
                }
                // The row at index i is the one built for itemsID[i], because both lists come from
                // the same split.
                arrTvPrice.get(i).setText("Purchased");
                SessionData.getInstance().hmIsItemPurchase.put(itemsID[i], true);
                // The per-item flag is saved under "isPurchase.item.<id>", next to the database
                // flags.
                Utils.getInstance().saveToPreferences(getBaseContext(), String.format("isPurchase.item.%s", itemsID[i]), true);
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1001) {
            // The Play purchase data is a JSON string whose "productId" field is the SKU that was
            // bought.
            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
            // Only a successful purchase is applied; a cancelled flow changes nothing.
            if (resultCode == RESULT_OK) {
                try {
                    JSONObject jo = new JSONObject(purchaseData);
                    String sku = jo.getString("productId");
                    onProductPurchased(sku);
                    Toast.makeText(this, R.string.purchase_done, Toast.LENGTH_LONG).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinds only when the connection delivered a service.
        if (mService != null) {
            unbindService(mServiceConn);
        }
    }
}
