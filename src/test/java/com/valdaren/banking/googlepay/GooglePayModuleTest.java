/*
 * Drives the GooglePay module as JS would, through Bridge, against the TapAndPayClient stub's
 * in-process wallet. Any screen Google Pay would open is captured as an activity started for
 * result. The test then feeds a result code back through the React context's onActivityResult and
 * idles the looper so the pending promise settles. Each assertSettled checks only the leading
 * arguments, usually resolve or reject and an error code, not any message after it.
 */
package com.valdaren.banking.googlepay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.NativeModule;
import com.google.android.gms.tapandpay.TapAndPayClient;
import com.google.android.gms.tapandpay.issuer.PushTokenizeRequest;
import com.valdaren.banking.Bridge;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class GooglePayModuleTest {
  private Bridge bridge;
  private NativeModule googlePay;

  @Before
  public void setUp() {
    // The stub keeps its state in statics, so reset must run before each test; it also drops
    // listeners that modules from earlier tests registered, which would otherwise fire on this
    // test's wallet changes.
    TapAndPayClient.reset();
    bridge = new Bridge();
    googlePay = bridge.module("GooglePay");
  }

  /**
   * Robolectric removes and returns the next activity started for result, or null when nothing was
   * started.
   */
  private IntentForResult openedScreen() {
    return shadowOf(bridge.activity).getNextStartedActivityForResult();
  }

  /**
   * Delivers the result with no data intent, then idles the main looper so any work the module
   * posts there runs before the assertion.
   */
  private void result(int requestCode, int resultCode) {
    bridge.context.onActivityResult(bridge.activity, requestCode, resultCode, null);
    bridge.idle();
  }

  @Test
  public void registerListenerEmitsWalletChanges() throws Exception {
    bridge.call(googlePay, "registerListener");
    // The stub calls every registered DataChangedListener synchronously, so exactly one event is
    // expected from the listener registered above.
    TapAndPayClient.setActiveWalletId("wallet-1");
    assertEquals(java.util.List.of("onDidChangeGPayWalletState"), bridge.events);
  }

  @Test
  public void getCurrentEnvironmentAnswersTheEnvironmentOrItsState() throws Exception {
    // The stub starts with no environment, so getEnvironment fails with status 15009; the module
    // is expected to reject with TAP_AND_PAY_UNAVAILABLE.
    bridge.call(googlePay, "getCurrentEnvironment");
    bridge.assertSettled("reject", "TAP_AND_PAY_UNAVAILABLE");
    TapAndPayClient.setEnvironment("PROD");
    bridge.call(googlePay, "getCurrentEnvironment");
    bridge.assertSettled("resolve", JavaOnlyMap.of("environment", "PROD"));
  }

  @Test
  public void canAddPaymentPassResolvesEitherWay() throws Exception {
    bridge.call(googlePay, "canAddPaymentPass");
    // Unavailability is answered as data, not as a rejection: statusCode 15009 comes with
    // canAddPaymentPass false. Once an environment is set, the statusCode key is absent.
    bridge.assertSettled("resolve", JavaOnlyMap.of("statusCode", 15009, "canAddPaymentPass", false));
    TapAndPayClient.setEnvironment("PROD");
    bridge.call(googlePay, "canAddPaymentPass");
    bridge.assertSettled("resolve", JavaOnlyMap.of("canAddPaymentPass", true));
  }

  @Test
  public void startProvisioningAsFirstCallOpensPushTokenizeAndResolvesOnOk() throws Exception {
    JavaOnlyMap address = JavaOnlyMap.of("address1", "1 Main St", "address2", "", "countryCode", "US",
        "locality", "Springfield", "administrativeArea", "IL", "name", "Ann Lee",
        "phoneNumber", "5550100", "postalCode", "62701");
    // Bridge appends the promise after these four arguments; no environment is set, yet the push
    // tokenize screen is still expected to open.
    bridge.call(googlePay, "startProvisioning", "4242", "Visa Debit", "b3BhcXVl", address);
    IntentForResult screen = openedScreen();
    assertEquals(GooglePayModule.REQUEST_CODE_PUSH_TOKENIZE, screen.requestCode);
    // The stub puts the whole PushTokenizeRequest into the intent as a Serializable extra, so the
    // test can read back the request the module built.
    PushTokenizeRequest request = (PushTokenizeRequest) screen.intent.getSerializableExtra("request");
    assertEquals("Visa Debit", request.displayName);
    assertEquals("Springfield", request.userAddress.locality);
    result(screen.requestCode, Activity.RESULT_OK);
    bridge.assertSettled("resolve", null);
  }

  @Test
  public void pushTokenizeResultsRejectByCode() throws Exception {
    // RESULT_CANCELED is 0, while 15005 and 15009 are TapAndPay status codes used as result codes;
    // each is expected to map to its own reject code and message.
    int[] codes = {Activity.RESULT_CANCELED, 15005, 15009};
    String[][] expected = {
        {"PUSH_PROVISIONING_CANCELED_BY_USER", "Push provisioning canceled by user."},
        {"TAP_AND_PAY_ATTESTATION_ERROR", "Tokenization failed due to device attestation error"},
        {"TAP_AND_PAY_UNAVAILABLE", "Tokenization failed"}};
    for (int i = 0; i < codes.length; i++) {
      // Each round starts a new provisioning so that a pending promise exists for the result to
      // settle; an empty address map is enough to reach the screen.
      bridge.call(googlePay, "startProvisioning", "4242", "Visa", "b3BhcXVl", new JavaOnlyMap());
      result(GooglePayModule.REQUEST_CODE_PUSH_TOKENIZE, codes[i]);
      bridge.assertSettled("reject", expected[i][0], expected[i][1]);
    }
  }

  @Test
  public void setDefaultTokenOpensSelectTokenAndSettlesOnTheResult() throws Exception {
    // The stub's requestSelectToken sends the token reference id as a string extra on the
    // SELECT_TOKEN intent.
    bridge.call(googlePay, "setDefaultToken", "token-1");
    IntentForResult screen = openedScreen();
    assertEquals("token-1", screen.intent.getStringExtra("tokenReferenceId"));
    result(screen.requestCode, Activity.RESULT_OK);
    bridge.assertSettled("resolve", null);
    // A second call opens a second screen, and a canceled result on it is expected to reject.
    bridge.call(googlePay, "setDefaultToken", "token-1");
    result(openedScreen().requestCode, Activity.RESULT_CANCELED);
    bridge.assertSettled("reject", "SET_DEFAULT_TOKEN_CANCELED");
  }

  @Test
  public void getStableHardwareIdAnswersTheIdOrRejects() throws Exception {
    TapAndPayClient.setEnvironment("PROD");
    // With an environment set but no id, the stub fails with 15009, yet the module is expected to
    // reject with its own NO_STABLE_HARDWARE_ID code.
    bridge.call(googlePay, "getStableHardwareId");
    bridge.assertSettled("reject", "NO_STABLE_HARDWARE_ID");
    TapAndPayClient.setStableHardwareId("hw-1");
    bridge.call(googlePay, "getStableHardwareId");
    bridge.assertSettled("resolve", JavaOnlyMap.of("hardwareId", "hw-1"));
  }

  @Test
  public void getTokenStatusAnswersStateAndSelectionAndNotFoundAsData() throws Exception {
    TapAndPayClient.setEnvironment("PROD");
    // State 5 is named TOKEN_STATE_ACTIVE in the mapping checked at the end of this class; true
    // marks the token as selected.
    TapAndPayClient.putToken("token-1", 5, true);
    bridge.call(googlePay, "getTokenStatus", "token-1");
    bridge.assertSettled("resolve", JavaOnlyMap.of("tokenState", "TOKEN_STATE_ACTIVE", "isSelected", true));
    // For an unknown token the stub fails with 15003, which the module is expected to resolve as
    // data, with isSelected false.
    bridge.call(googlePay, "getTokenStatus", "token-2");
    bridge.assertSettled("resolve",
        JavaOnlyMap.of("tokenState", "TAP_AND_PAY_TOKEN_NOT_FOUND", "isSelected", false));
    // With no environment, every stub call fails with 15009 first, so even the known token now
    // rejects.
    TapAndPayClient.setEnvironment(null);
    bridge.call(googlePay, "getTokenStatus", "token-1");
    bridge.assertSettled("reject", "TAP_AND_PAY_UNAVAILABLE");
  }

  @Test
  public void getActiveWalletIdCreatesAMissingWalletAndAnswersItsId() throws Exception {
    TapAndPayClient.setEnvironment("PROD");
    // true allows a wallet to be created: with none active the stub fails with 15002 and the
    // module is expected to open CREATE_WALLET. The id is set before the OK result, so the module
    // has to read it again afterwards to resolve wallet-1.
    bridge.call(googlePay, "getActiveWalletId", true);
    IntentForResult screen = openedScreen();
    assertEquals("CREATE_WALLET", screen.intent.getAction());
    TapAndPayClient.setActiveWalletId("wallet-1");
    result(screen.requestCode, Activity.RESULT_OK);
    bridge.assertSettled("resolve", JavaOnlyMap.of("walletId", "wallet-1"));
  }

  @Test
  public void getActiveWalletIdRejectsWithoutCreationOrWhenItIsCanceled() throws Exception {
    TapAndPayClient.setEnvironment("PROD");
    bridge.call(googlePay, "getActiveWalletId", false);
    bridge.assertSettled("reject", "TAP_AND_PAY_NO_ACTIVE_WALLET");
    // When creation is not allowed, no screen may be opened at all.
    assertNull(openedScreen());
    bridge.call(googlePay, "getActiveWalletId", true);
    result(openedScreen().requestCode, Activity.RESULT_CANCELED);
    bridge.assertSettled("reject", "WALLET_CREATION_CANCELED_BY_USER");
  }

  @Test
  public void jumpToWalletOpensGoogleWallet() throws Exception {
    // Installs the Wallet package with a MAIN/LAUNCHER activity, so the package manager can give
    // it a launch intent.
    bridge.install("com.google.android.apps.walletnfcrel", true);
    bridge.call(googlePay, "jumpToWallet");
    // The launch is read from the application's started activities, not from those started for
    // result on the activity.
    Intent opened = shadowOf(bridge.activity.getApplication()).getNextStartedActivity();
    assertEquals("com.google.android.apps.walletnfcrel", opened.getComponent().getPackageName());
    bridge.assertSettled("resolve", null);
  }

  @Test
  public void jumpToWalletRejectsAMissingOrUnlaunchableWallet() throws Exception {
    bridge.call(googlePay, "jumpToWallet");
    bridge.assertSettled("reject", "WALLET_NOT_FOUND");
    // This time the package is installed without a launcher activity, so it exists but cannot be
    // launched.
    bridge.install("com.google.android.apps.walletnfcrel", false);
    bridge.call(googlePay, "jumpToWallet");
    bridge.assertSettled("reject", "WALLET_NOT_LAUNCHABLE");
  }

  @Test
  public void tapStateNamesCoverTokenStatesAndStatusCodes() {
    // The array index is the token state: 0 falls back to E_UNKNOWN, and 1 to 6 are the named
    // states.
    String[] names = {"E_UNKNOWN", "TOKEN_STATE_UNTOKENIZED", "TOKEN_STATE_PENDING",
        "TOKEN_STATE_NEEDS_IDENTITY_VERIFICATION", "TOKEN_STATE_SUSPENDED", "TOKEN_STATE_ACTIVE",
        "TOKEN_STATE_FELICA_PENDING_PROVISIONING"};
    for (int state = 0; state < names.length; state++) {
      assertEquals(names[state], GooglePayUtils.getTAPStateString(state));
    }
    assertEquals("TAP_AND_PAY_NO_ACTIVE_WALLET", GooglePayUtils.getTAPStateString(15002));
    assertEquals("TAP_AND_PAY_TOKEN_NOT_FOUND", GooglePayUtils.getTAPStateString(15003));
    assertEquals("TAP_AND_PAY_INVALID_TOKEN_STATE", GooglePayUtils.getTAPStateString(15004));
    assertEquals("TAP_AND_PAY_ATTESTATION_ERROR", GooglePayUtils.getTAPStateString(15005));
    assertEquals("TAP_AND_PAY_UNAVAILABLE", GooglePayUtils.getTAPStateString(15009));
    // 15006 is not among the mapped status codes, so it falls back to E_UNKNOWN.
    assertEquals("E_UNKNOWN", GooglePayUtils.getTAPStateString(15006));
  }
}
