package com.google.android.gms.tapandpay;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tapandpay.issuer.PushTokenizeRequest;
import com.google.android.gms.tapandpay.issuer.TokenStatus;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for Google Pay's TapAndPay client (a private SDK that no registry serves): a plain
 * wallet held in this process. It starts with Google Pay unavailable, no wallet and no tokens; only
 * a test's own call sets otherwise. Answers are play-services Tasks, failures ApiExceptions with
 * TapAndPay status codes. The calls that open Google Pay's screens start an activity for result
 * with the caller's request code, and the result comes back through that activity.
 */
public class TapAndPayClient {
  static final int TAP_AND_PAY_NO_ACTIVE_WALLET = 15002;
  static final int TAP_AND_PAY_TOKEN_NOT_FOUND = 15003;
  static final int TAP_AND_PAY_UNAVAILABLE = 15009;

  private static String environment;
  private static String activeWalletId;
  private static String stableHardwareId;
  private static final Map<String, TokenStatus> tokens = new HashMap<>();
  private static final List<TapAndPay.DataChangedListener> listeners = new CopyOnWriteArrayList<>();

  public static TapAndPayClient getClient(Activity activity) {
    return new TapAndPayClient();
  }

  public void registerDataChangedListener(TapAndPay.DataChangedListener listener) {
    listeners.add(listener);
  }

  public Task<String> getEnvironment() {
    return answer(environment, TAP_AND_PAY_UNAVAILABLE);
  }

  public Task<String> getStableHardwareId() {
    return answer(stableHardwareId, TAP_AND_PAY_UNAVAILABLE);
  }

  public Task<String> getActiveWalletId() {
    return answer(activeWalletId, TAP_AND_PAY_NO_ACTIVE_WALLET);
  }

  public Task<TokenStatus> getTokenStatus(int tokenServiceProvider, String tokenReferenceId) {
    return answer(tokens.get(tokenReferenceId), TAP_AND_PAY_TOKEN_NOT_FOUND);
  }

  public void pushTokenize(Activity activity, PushTokenizeRequest request, int requestCode) {
    open(activity, new Intent("PUSH_TOKENIZE").putExtra("request", request), requestCode);
  }

  public void requestSelectToken(Activity activity, String tokenReferenceId, int tokenServiceProvider,
      int requestCode) {
    open(activity, new Intent("SELECT_TOKEN").putExtra("tokenReferenceId", tokenReferenceId), requestCode);
  }

  public void createWallet(Activity activity, int requestCode) {
    open(activity, new Intent("CREATE_WALLET"), requestCode);
  }

  private static void open(Activity activity, Intent intent, int requestCode) {
    activity.startActivityForResult(intent.setPackage("com.google.android.gms"), requestCode);
  }

  // Unavailable Google Pay fails every call; otherwise a missing value fails with its own status.
  private static <T> Task<T> answer(T value, int missingStatus) {
    if (environment != null && value != null) {
      return Tasks.forResult(value);
    }
    int status = environment == null ? TAP_AND_PAY_UNAVAILABLE : missingStatus;
    return Tasks.forException(new ApiException(new Status(status)));
  }

  /** For tests: Google Pay available in this environment ("PROD", "SANDBOX"), or not for null. */
  public static void setEnvironment(String name) {
    environment = name;
  }

  /** For tests: the device's stable hardware id, or none. */
  public static void setStableHardwareId(String id) {
    stableHardwareId = id;
  }

  /** For tests: the active wallet, or none; a change of wallet data. */
  public static void setActiveWalletId(String walletId) {
    activeWalletId = walletId;
    dataChanged();
  }

  /** For tests: a token in the wallet with its state and selection; a change of wallet data. */
  public static void putToken(String tokenReferenceId, int tokenState, boolean selected) {
    tokens.put(tokenReferenceId, new TokenStatus(tokenState, selected));
    dataChanged();
  }

  /** For tests: back to the start, unavailable with no wallet, no tokens and no listeners. */
  public static void reset() {
    environment = activeWalletId = stableHardwareId = null;
    tokens.clear();
    listeners.clear();
  }

  private static void dataChanged() {
    for (TapAndPay.DataChangedListener listener : listeners) {
      listener.onDataChanged();
    }
  }
}
