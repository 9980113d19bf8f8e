/*
 * Shows the premium subscription screen and works out whether the user already holds an active
 * subscription. On view creation it asks the app's server first when a refresh token is stored,
 * otherwise RevenueCat. A failed call or an unreadable server reply falls back to RevenueCat, and
 * an active RevenueCat entitlement for a logged-in user is linked on the server, which then
 * repeats the server check. After a completed check the RevenueCat offering is loaded, its annual
 * price is shown, and the button is wired to buy that package, with the result cached in
 * PreferenceManager as a purchase token plus an expiry in epoch milliseconds. A separate Play
 * Billing path queries and launches a subscription SKU behind a connection flag that reconnects on
 * demand.
 */
package com.dormeno.semerkandtakvimi.ui.fragment;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.revenuecat.purchases.Offering;
import com.revenuecat.purchases.Offerings;
import com.revenuecat.purchases.PurchaserInfo;
import com.revenuecat.purchases.Purchases;
import com.revenuecat.purchases.PurchasesError;
import com.revenuecat.purchases.interfaces.MakePurchaseListener;
import com.revenuecat.purchases.interfaces.ReceiveOfferingsListener;
import com.revenuecat.purchases.interfaces.ReceivePurchaserInfoListener;
import com.dormeno.semerkandtakvimi.R;
import com.dormeno.semerkandtakvimi.constant.PreferenceType;
import com.dormeno.semerkandtakvimi.databinding.FragmentSubscriptionBinding;
import com.dormeno.semerkandtakvimi.manager.PreferenceManager;
import com.dormeno.semerkandtakvimi.rest.APIClient;
import com.dormeno.semerkandtakvimi.rest.APIInterface;
import com.dormeno.semerkandtakvimi.utility.CalendarUtility;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SubscriptionFragment extends Fragment implements PurchasesUpdatedListener {

    /**
     * Play Billing subscription SKU id that initPrices queries and matches against.
     */
    public final static String ITEM_SUBSCRIPT = "abonelik";
    /**
     * Key used both to look up the RevenueCat entitlement and to pick the offering whose annual
     * package is sold.
     */
    public final static String ITEM_OFFERING = "Premium";

    /**
     * Cached instance handed out by newInstance, so every caller shares one fragment object.
     */
    private static SubscriptionFragment subscriptionFragment;
    private APIInterface apiInterface;
    private BillingClient billingClient;
    private SkuDetails subscriptSku;
    private FragmentSubscriptionBinding binding;
    /**
     * Set and cleared by the billing connection callbacks; executeServiceRequest reads it to
     * decide whether to connect first.
     */
    private boolean mIsServiceConnected;

    /**
     * Creates the fragment on the first call and returns that same object on every later call.
     */
    public static SubscriptionFragment newInstance() {
        if (subscriptionFragment == null) {
            subscriptionFragment = new SubscriptionFragment();
        }
        return subscriptionFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(
                inflater, R.layout.fragment_subscription, container, false);
        binding.logo.setColorFilter(getResources().getColor(R.color.premium_logo), PorterDuff.Mode.MULTIPLY);
        apiInterface = APIClient.getClient().create(APIInterface.class);
        // Starts with the spinner visible and the features hidden until a subscription check
        // finishes.
        updateUi(false);
        // A stored refresh token marks a logged-in user, so the server is asked first; everyone
        // else goes straight to RevenueCat.
        if (PreferenceManager.hasRefreshToken()){
            checkSubscript();
        }else{
            checkRCSubscript();
        }

        return binding.getRoot();
    }

    /**
     * check subscription with revenue cat.
     */
    private void checkRCSubscript() {
        Purchases.getSharedInstance().getPurchaserInfo(new ReceivePurchaserInfoListener() {
            @Override
            public void onReceived(PurchaserInfo purchaserInfo) {
                // A missing entitlement and an inactive one both count as not subscribed.
                if (purchaserInfo.getEntitlements().get(ITEM_OFFERING) != null && purchaserInfo.getEntitlements().get(ITEM_OFFERING).isActive()) {
                    // Only the purchased marker is stored here; the expiry date is left as it was.
                    PreferenceManager.setPurchaseToken(PreferenceType.PURCHASED.getString());
                    binding.subscript.setText(getResources().getString(R.string.premium_subscription_active));
                    binding.subscript.setEnabled(false);
                    // For logged-in users the RevenueCat app user id is linked to the account, and
                    // a successful link runs checkSubscript again.
                    if (PreferenceManager.hasRefreshToken())
                        linkUser("Bearer " + PreferenceManager.getAccessToken(), PreferenceManager.getUserId(), purchaserInfo.getOriginalAppUserId(), true);
                } else {
                    // Clears cached purchase state so an absent or lapsed entitlement no longer
                    // counts as premium.
                    PreferenceManager.setPurchaseToken("");
                    PreferenceManager.setPurchaseExpireDate(0);
                }
                // The offering loads whether or not the user is subscribed, so the price is always
                // filled in.
                initSubscript();
                updateUi(true);
            }

            @Override
            public void onError(PurchasesError error) {
                // On error the cached state is untouched and only the offering load runs.
                initSubscript();
            }
        });
    }

    private void initSubscript() {
        Purchases.getSharedInstance().getOfferings(new ReceiveOfferingsListener() {
            @Override
            public void onReceived(Offerings offerings) {
                showPayWall(offerings.get(ITEM_OFFERING));
            }

            @Override
            public void onError(PurchasesError error) {
                // A failure is only printed, so the price stays empty and the button gets no
                // purchase handler.
                System.out.println(error.getMessage());
            }
        });
    }

    private void showPayWall(Offering offering) {
        // Shows the store's formatted price string for the annual product.
        binding.price.setText(offering.getAnnual().getProduct().getPrice());
        updateUi(true);
        // Each call replaces the click listener, so the button always buys the most recently
        // loaded annual package.
        binding.subscript.setOnClickListener(v -> SubscriptionFragment.this.makePurchase(offering.getAnnual()));
    }

    private void makePurchase(com.revenuecat.purchases.Package purchasePackage) {
        Purchases.getSharedInstance().purchasePackage(getActivity(), purchasePackage, new MakePurchaseListener() {
            @Override
            public void onCompleted(Purchase purchase, PurchaserInfo purchaserInfo) {
                // Only an active entitlement after the purchase changes state; the expiry is
                // stored as epoch milliseconds taken from the entitlement.
                if (purchaserInfo.getEntitlements().get(ITEM_OFFERING).isActive()) {
                    PreferenceManager.setPurchaseToken(PreferenceType.PURCHASED.getString());
                    PreferenceManager.setPurchaseExpireDate(purchaserInfo.getEntitlements().get(ITEM_OFFERING).getExpirationDate().getTime());
                    // Brings the spinner back while the server check runs.
                    updateUi(false);
                    // An IllegalStateException raised while starting the server check is
                    // swallowed, so the stored purchase result stays in place.
                    try {
                        checkSubscript();
                    } catch (IllegalStateException e) {

                    }
                }
            }

            @Override
            public void onError(PurchasesError error, boolean userCancelled) {
                // Errors, including a cancelled purchase, are only printed and change no state.
                System.out.println(error.getMessage());
            }
        });
    }

    /**
     * true hides the spinner and reveals the features; false does the reverse.
     */
    private void updateUi(boolean show) {
        binding.progress.setVisibility(show ? View.GONE : View.VISIBLE);
        binding.featuresLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * check subscription with server.
     */
    private void checkSubscript() {

        // Sends the access token as a Bearer header; the reply is read as JSON holding an
        // expire_date string.
        apiInterface.checkSubscription("Bearer " + PreferenceManager.getAccessToken()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // A null body or a missing field throws, which the catch below turns into the
                    // RevenueCat check.
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    String end_date = jsonObject.getString("expire_date");
                    // CalendarUtility parses the UTC date string, and the result is stored as
                    // epoch milliseconds.
                    PreferenceManager.setPurchaseExpireDate(CalendarUtility.convertUTCTime(end_date).getTime());
                    PreferenceManager.setPurchaseToken(PreferenceType.PURCHASED.getString());
                    if (PreferenceManager.hasPurchaseToken()) {
                        binding.subscript.setText(getResources().getString(R.string.premium_subscription_active));
                        binding.subscript.setEnabled(false);
                    } else {
                        checkRCSubscript();
                    }
                    initSubscript();
                    updateUi(true);
                } catch (JSONException | IOException | ParseException | NullPointerException e) {
                    e.printStackTrace();
                    checkRCSubscript();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                checkRCSubscript();
            }
        });

    }

    /**
     * Reports the RevenueCat user id and active flag for the account; a successful reply reruns
     * the server check to refresh the stored state.
     */
    private void linkUser(String token, String user_id, String subscription_id, boolean active) {
        apiInterface.linkUser(token, user_id, subscription_id, active).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    checkSubscript();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A failed link is only printed and nothing is retried.
                t.printStackTrace();
            }
        });
    }


    /**
     * The runnable runs only when setup returns OK; a disconnect clears the flag, so the next
     * request reconnects first.
     */
    public void startServiceConnection(final Runnable executeOnSuccess) {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    mIsServiceConnected = true;
                    if (executeOnSuccess != null) {
                        executeOnSuccess.run();
                    }
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                mIsServiceConnected = false;
            }
        });
    }

    /**
     * Runs the request at once when connected, otherwise connects and runs it after setup; if
     * setup fails the request is dropped.
     */
    private void executeServiceRequest(Runnable runnable) {
        if (mIsServiceConnected) {
            runnable.run();
        } else {
            // If billing service was disconnected, we try to reconnect 1 time.
            startServiceConnection(runnable);
        }
    }

    /**
     * Queries Play Billing for the subscription SKU, puts its price on the button and keeps its
     * details for initiatePurchaseFlow.
     */
    private void initPrices() {
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                List<String> skuList = new ArrayList<>();
                skuList.add(ITEM_SUBSCRIPT);
                SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                params.setSkusList(skuList).setType(BillingClient.SkuType.SUBS);
                billingClient.querySkuDetailsAsync(params.build(),
                        new SkuDetailsResponseListener() {
                            @Override
                            public void onSkuDetailsResponse(BillingResult billingResult,
                                                             List<SkuDetails> skuDetailsList) {
                                // Process the result.
                                for (SkuDetails skuDetails : skuDetailsList) {
                                    String sku = skuDetails.getSku();
                                    String price = skuDetails.getPrice();
                                    // Only the entry whose id equals ITEM_SUBSCRIPT is used; any
                                    // other entries are skipped.
                                    if (ITEM_SUBSCRIPT.equals(sku)) {
                                        binding.subscript.setText(price);
                                        subscriptSku = skuDetails;
                                    }
                                }
                            }
                        });
                // Runs as soon as the query is sent, not when its answer arrives.
                updateUi(true);
            }
        });
    }


    /**
     * Opens the Play purchase screen for the given SKU, connecting first when needed.
     */
    public void initiatePurchaseFlow(final SkuDetails skuDetails) {
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                BillingFlowParams purchaseParams =
                        BillingFlowParams.newBuilder()
                                .setSkuDetails(skuDetails)
                                .build();
                billingClient.launchBillingFlow(getActivity(), purchaseParams);
            }
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {

    }
}
