/*
 * Bridges React Native JavaScript to the Tap and Pay client: it pushes a card for provisioning,
 * manages the active wallet and default token, and reads the environment, token status and
 * hardware id. It can also open the wallet app. Methods that talk to Tap and Pay lazily create one
 * shared TapAndPayClient from the current activity and reuse it afterwards. Queries settle the
 * caller's promise directly from task completion listeners. Flows that show UI (push tokenize,
 * create wallet, select token) park their promise in a field and finish in onActivityResult,
 * matched by request code. Integer failure codes become string names through
 * GooglePayUtils.getTAPStateString.
 */
package com.valdaren.banking.googlepay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tapandpay.TapAndPayClient;
import com.google.android.gms.tapandpay.issuer.PushTokenizeRequest;
import com.google.android.gms.tapandpay.issuer.TokenStatus;
import com.google.android.gms.tapandpay.issuer.UserAddress;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public class GooglePayModule extends ReactContextBaseJavaModule implements ActivityEventListener {
    /**
     * Request codes passed with each UI-launching call so onActivityResult can tell which flow a
     * result belongs to; the three values must stay distinct.
     */
    static final int REQUEST_CODE_PUSH_TOKENIZE = 3;
    private static final int REQUEST_CODE_SET_DEFAULT_TOKEN = 5;
    private static final int REQUEST_CREATE_WALLET = 4;
    private final ReactApplicationContext reactContext;
    /**
     * Created on first use from whatever activity is current at that moment, then reused for the
     * module's lifetime.
     */
    private TapAndPayClient tapAndPayClient;
    /**
     * Pending promises, one per UI flow, each held from launch until onActivityResult settles and
     * nulls it; starting a second flow of the same kind before the first returns replaces the
     * earlier promise.
     */
    private Promise pushTokenizationPromise = null;
    private Promise createWalletPromise = null;
    private Promise setDefaultTokenPromise = null;

    public GooglePayModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
        // Registering here routes the host app's activity results to onActivityResult, which
        // ignores request codes other than the three above.
        reactContext.addActivityEventListener(this);
    }

    @Override
    public String getName() {
        return "GooglePay";
    }

    // emits "onDidChangeGPayWalletState" to JS whenever the wallet data changes
    @ReactMethod
    public void registerListener() {
        // Lazy creation: only the first call binds the client to an activity; every later call in
        // any method reuses it.
        if (tapAndPayClient == null) {
            tapAndPayClient = TapAndPayClient.getClient(reactContext.getCurrentActivity());
        }

        // The event carries a null payload, so JS learns only that wallet data changed and has to
        // query again for details.
        tapAndPayClient.registerDataChangedListener(
                () -> reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                        .emit("onDidChangeGPayWalletState", null)
        );
    }

    @ReactMethod
    public void getCurrentEnvironment(final Promise promise) {
        if (tapAndPayClient == null) {
            tapAndPayClient = TapAndPayClient.getClient(reactContext.getCurrentActivity());
        }
        // On success resolves a map with one key, environment.
        tapAndPayClient.getEnvironment().addOnCompleteListener(
                new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        if (task.isSuccessful()) {
                            String environment = task.getResult();
                            WritableMap result = Arguments.createMap();
                            result.putString("environment", environment);
                            promise.resolve(result);
                        } else {
                            // The rejection code is the status code's name, e.g. 15009 becomes
                            // TAP_AND_PAY_UNAVAILABLE and an unmapped code becomes E_UNKNOWN.
                            final ApiException e = (ApiException) task.getException();
                            int taskStatus = e.getStatusCode();
                            promise.reject(GooglePayUtils.getTAPStateString(taskStatus), e);
                        }
                    }
                });
    }

    @ReactMethod
    public void canAddPaymentPass(final Promise promise) {
        if (tapAndPayClient == null) {
            tapAndPayClient = TapAndPayClient.getClient(reactContext.getCurrentActivity());
        }
        // Availability is inferred from whether getEnvironment succeeds; this promise is always
        // resolved, never rejected, so on failure callers read canAddPaymentPass false plus
        // statusCode.
        tapAndPayClient.getEnvironment().addOnCompleteListener(
                new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        WritableMap result = Arguments.createMap();
                        if (task.isSuccessful()) {
                            result.putBoolean("canAddPaymentPass", true);
                        } else {
                            final ApiException e = (ApiException) task.getException();
                            int statusCode = e.getStatusCode();
                            result.putInt("statusCode", statusCode);
                            if (statusCode == 15009) {
                                result.putBoolean("canAddPaymentPass", false);
                            }
                            result.putBoolean("canAddPaymentPass", false);
                        }
                        promise.resolve(result);
                    }
                });
    }

    @ReactMethod
    public void startProvisioning(
            String lastDigits,
            String cardName,
            String opaquePaymentCardBase64,
            ReadableMap address,
            Promise pushTokenizationPromise
    ) {
        byte[] opaquePaymentCard = opaquePaymentCardBase64.getBytes();

        // The JS address map is converted by key into a UserAddress.
        UserAddress userAddress = GooglePayUtils.buildAddress(address);

        PushTokenizeRequest request = new PushTokenizeRequest.Builder()
                .setOpaquePaymentCard(opaquePaymentCard)
                .setNetwork(4)
                .setTokenServiceProvider(4)
                .setDisplayName(cardName)
                .setLastDigits(lastDigits)
                .setUserAddress(userAddress)
                .build();

        if (tapAndPayClient == null) {
            tapAndPayClient = TapAndPayClient.getClient(reactContext.getCurrentActivity());
        }
        // Launches the provisioning UI; the outcome arrives in onActivityResult under
        // REQUEST_CODE_PUSH_TOKENIZE.
        tapAndPayClient.pushTokenize(
                reactContext.getCurrentActivity(),
                request,
                REQUEST_CODE_PUSH_TOKENIZE);
        // The promise stays pending here and is settled and cleared by onActivityResult.
        this.pushTokenizationPromise = pushTokenizationPromise;
    }

    @ReactMethod
    public void setDefaultToken(String id, Promise setDefaultTokenPromise) {
        if (tapAndPayClient == null) {
            tapAndPayClient = TapAndPayClient.getClient(reactContext.getCurrentActivity());
        }
        // Stored before the request is launched so the result handler can find it.
        this.setDefaultTokenPromise = setDefaultTokenPromise;
        // Shows the UI for choosing the token with this id as default; the result comes back under
        // REQUEST_CODE_SET_DEFAULT_TOKEN.
        tapAndPayClient.requestSelectToken(
                reactContext.getCurrentActivity(),
                id,
                4,
                REQUEST_CODE_SET_DEFAULT_TOKEN);
    }

    @ReactMethod
    private void getStableHardwareId(Promise promise) {
        if (tapAndPayClient == null) {
            tapAndPayClient = TapAndPayClient.getClient(reactContext.getCurrentActivity());
        }
        tapAndPayClient.getStableHardwareId().addOnCompleteListener(
                new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        if (task.isSuccessful()) {
                            String id = task.getResult();
                            WritableMap result = Arguments.createMap();
                            result.putString("hardwareId", id);
                            promise.resolve(result);
                        } else {
                            // Rejects with a fixed code and message; the task's exception is not
                            // passed on.
                            promise.reject(
                                    "NO_STABLE_HARDWARE_ID",
                                    "Error retrieving stable hardware id");
                        }
                    }
                });
    }


    @ReactMethod
    public void getTokenStatus(String tokenId, Promise promise) {
        if (tapAndPayClient == null) {
            tapAndPayClient = TapAndPayClient.getClient(reactContext.getCurrentActivity());
        }
        tapAndPayClient.getTokenStatus(4, tokenId).addOnCompleteListener(
                new OnCompleteListener<TokenStatus>() {
                    @Override
                    public void onComplete(Task<TokenStatus> task) {
                        if (task.isSuccessful()) {
                            // The token's integer state is mapped to a name, e.g. 5 becomes
                            // TOKEN_STATE_ACTIVE.
                            String state = GooglePayUtils.getTAPStateString(task.getResult().getTokenState());
                            boolean isSelected = task.getResult().isSelected();
                            WritableMap result = Arguments.createMap();
                            result.putString("tokenState", state);
                            result.putBoolean("isSelected", isSelected);
                            promise.resolve(result);
                        } else {
                            final ApiException e = (ApiException) task.getException();
                            int statusCode = e.getStatusCode();
                            String state = GooglePayUtils.getTAPStateString(e.getStatusCode());
                            // A token that is not found (15003) still resolves, with tokenState
                            // TAP_AND_PAY_TOKEN_NOT_FOUND and isSelected false; any other failure
                            // rejects with the mapped code.
                            if(statusCode == 15003) {
                                WritableMap result = Arguments.createMap();
                                result.putString("tokenState", state);
                                result.putBoolean("isSelected", false);
                                promise.resolve(result);
                            } else {
                                promise.reject(state, e);
                            }
                        }
                    }
                });
    }

    @ReactMethod
    public void getActiveWalletId(boolean createNewWalletIfNone, Promise promise) {
        if (tapAndPayClient == null) {
            tapAndPayClient = TapAndPayClient.getClient(reactContext.getCurrentActivity());
        }
        // Stored on every call, but only read back by onActivityResult after the wallet-creation
        // UI; the listener below settles the promise parameter directly.
        this.createWalletPromise = promise;
        tapAndPayClient.getActiveWalletId().addOnCompleteListener(
                new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        if (task.isSuccessful()) {
                            String walletId = task.getResult();
                            WritableMap result = Arguments.createMap();
                            result.putString("walletId", walletId);
                            Log.d("[DEBUG]", "GetActiveWalletId success, Wallet ID = " + walletId);
                            promise.resolve(result);
                        } else {
                            final ApiException e = (ApiException) task.getException();
                            int statusCode = e.getStatusCode();
                            Log.d("[DEBUG]", "GetActiveWalletId failed, status code = " + statusCode);
                            // With no active wallet (15002) and createNewWalletIfNone true, the
                            // promise stays pending while the wallet-creation UI runs, and
                            // onActivityResult later asks for the id again. With the flag false,
                            // the same 15002 rejects with TAP_AND_PAY_NO_ACTIVE_WALLET.
                            if (statusCode == 15002 && createNewWalletIfNone) {
                                tapAndPayClient.createWallet(
                                        reactContext.getCurrentActivity(),
                                        REQUEST_CREATE_WALLET);
                            } else {
                                String state = GooglePayUtils.getTAPStateString(statusCode);
                                promise.reject(state, e);
                            }
                        }
                    }
                }
        );
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_PUSH_TOKENIZE) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    if (this.pushTokenizationPromise != null) {
                        this.pushTokenizationPromise.resolve(null);
                        this.pushTokenizationPromise = null;
                    }
                    return;

                case Activity.RESULT_CANCELED:
                    if (this.pushTokenizationPromise != null) {
                        this.pushTokenizationPromise.reject(
                                "PUSH_PROVISIONING_CANCELED_BY_USER",
                                "Push provisioning canceled by user.");
                        this.pushTokenizationPromise = null;
                    }
                    return;

                // Result code 15005 gets its own attestation message; its rejection code maps to
                // TAP_AND_PAY_ATTESTATION_ERROR.
                case 15005:
                    if (this.pushTokenizationPromise != null) {
                        this.pushTokenizationPromise.reject(
                                GooglePayUtils.getTAPStateString(resultCode),
                                "Tokenization failed due to device attestation error");
                        this.pushTokenizationPromise = null;
                    }
                    break;

                // Any other result code rejects with its mapped name, or E_UNKNOWN when it is not
                // in the table.
                default:
                    if (this.pushTokenizationPromise != null) {
                        this.pushTokenizationPromise.reject(
                                GooglePayUtils.getTAPStateString(resultCode),
                                "Tokenization failed");

                        this.pushTokenizationPromise = null;
                    }
            }
        } else if (requestCode == REQUEST_CREATE_WALLET) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    Log.d("[DEBUG]", "Wallet Created");
                    if (createWalletPromise != null) {
                        // Asks again with createNewWalletIfNone false, so a still-missing wallet
                        // rejects instead of launching creation again. That call stores the
                        // promise back into createWalletPromise before the next line clears it,
                        // and its own listener settles the promise it was given.
                        getActiveWalletId(false, createWalletPromise);
                        this.createWalletPromise = null;
                    }
                    break;

                case Activity.RESULT_CANCELED:
                    Log.d("[DEBUG]", "User canceled creation of Wallet");
                    if (createWalletPromise != null) {
                        this.createWalletPromise.reject(
                                "WALLET_CREATION_CANCELED_BY_USER",
                                "Wallet creation canceled by user.");
                        this.createWalletPromise = null;
                        return;
                    }
                    break;

                // Any other result rejects with the code's mapped name.
                default:
                    if (createWalletPromise != null) {
                        this.createWalletPromise.reject(
                                GooglePayUtils.getTAPStateString(resultCode),
                                "Wallet creation failed");
                        this.createWalletPromise = null;
                    }
            }
        } else if (requestCode == REQUEST_CODE_SET_DEFAULT_TOKEN) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    Log.d("[DEBUG]", "Token successful set as default.");
                    if (this.setDefaultTokenPromise != null) {
                        this.setDefaultTokenPromise.resolve(null);
                        this.setDefaultTokenPromise = null;
                    }
                    return;

                case Activity.RESULT_CANCELED:
                    Log.d("[DEBUG]", "User canceled setting of default token.");
                    if (this.setDefaultTokenPromise != null) {
                        this.setDefaultTokenPromise.reject(
                                "SET_DEFAULT_TOKEN_CANCELED",
                                "User canceled setting of default token.");
                        this.setDefaultTokenPromise = null;
                    }
                    break;

                default:
                    if (this.setDefaultTokenPromise != null) {
                        this.setDefaultTokenPromise.reject(
                                GooglePayUtils.getTAPStateString(resultCode),
                                "Setting of default token failed");
                        this.setDefaultTokenPromise = null;
                    }
            }
        }
    }

    /**
     * Required by ActivityEventListener; new intents are not handled.
     */
    @Override
    public void onNewIntent(Intent intent) {

    }

    @ReactMethod
    public void jumpToWallet(Promise promise) {
        Context context = reactContext.getApplicationContext();
        PackageManager packageManager = context.getPackageManager();
        boolean installed;
        // getPackageInfo throws NameNotFoundException when the package is not installed, which
        // rejects with WALLET_NOT_FOUND and skips the launch below.
        try {
            packageManager.getPackageInfo("com.google.android.apps.walletnfcrel", PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            promise.reject("WALLET_NOT_FOUND", "Couldn't find wallet");
            installed = false;
        }

        if (installed) {
            Log.d("[DEBUG]", "Wallet found");
            Intent launchIntent = packageManager.getLaunchIntentForPackage("com.google.android.apps.walletnfcrel");
            // getLaunchIntentForPackage returns null when the package has no launchable entry
            // activity, which rejects with WALLET_NOT_LAUNCHABLE.
            if (launchIntent != null) {
                context.startActivity(launchIntent);
                promise.resolve(null);
            } else {
                promise.reject("WALLET_NOT_LAUNCHABLE", "Couldn't launch wallet");
            }
        }
    }
}
