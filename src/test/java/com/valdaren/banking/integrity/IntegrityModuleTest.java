/*
 * Tests the Integrity module's attestDevice through Bridge. Play's IntegrityManagerFactory is
 * shadowed in the tests that need a Play answer. The shadow's static answer task is what every
 * integrity token request returns, so each of those tests sets it before calling. Failures arrive
 * as ApiException status codes or as other exceptions, and each is expected to reject with
 * ATTESTATION_FAILED followed by an error key.
 */
package com.valdaren.banking.integrity;

import android.app.Activity;
import android.content.Context;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.NativeModule;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.play.core.integrity.IntegrityManager;
import com.google.android.play.core.integrity.IntegrityManagerFactory;
import com.google.android.play.core.integrity.IntegrityTokenResponse;
import com.valdaren.banking.Bridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
public class IntegrityModuleTest {
  /**
   * The same nonce is sent in every test; no test checks how it reaches Play.
   */
  private static final String NONCE = "bm9uY2UtZm9yLWF0dGVzdGF0aW9u";
  /**
   * JUnit creates a new test instance for each test, so each test gets its own Bridge and launched
   * activity.
   */
  private final Bridge bridge = new Bridge();
  private final NativeModule integrity = bridge.module("Integrity");

  /** Stands in for Play: the manager that IntegrityManagerFactory.create returns answers with this. */
  @Implements(IntegrityManagerFactory.class)
  public static class ShadowIntegrityManagerFactory {
    /**
     * The field is static, so it carries over between tests; each shadowed test assigns it before
     * calling attestDevice.
     */
    static Task<IntegrityTokenResponse> answer;

    @Implementation
    protected static IntegrityManager create(Context context) {
      // The lambda ignores the request and returns whatever task answer holds at call time.
      return request -> answer;
    }
  }

  @Test
  public void attestDeviceWithoutPlayStoreRejectsPlayStoreNotFound() throws Exception {
    // Without the shadow, the real Play integrity library runs under Robolectric, and the test
    // expects PLAYSTORE_NOT_FOUND_ERROR there.
    bridge.call(integrity, "attestDevice", NONCE);
    bridge.assertSettled("reject", "ATTESTATION_FAILED", "PLAYSTORE_NOT_FOUND_ERROR");
  }

  @Test
  @Config(shadows = ShadowIntegrityManagerFactory.class)
  public void attestDeviceResolvesThePlayToken() throws Exception {
    // Tasks.forResult gives an already completed task, so the module's listeners run on the main
    // looper, which Bridge.call idles.
    ShadowIntegrityManagerFactory.answer = Tasks.forResult(new IntegrityTokenResponse() {
      @Override
      public Task<Integer> showDialog(Activity activity, int requestCode) {
        return null;
      }

      @Override
      public String token() {
        return "token-1";
      }
    });
    bridge.call(integrity, "attestDevice", NONCE);
    bridge.assertSettled("resolve", JavaOnlyMap.of("integrityToken", "token-1"));
  }

  @Test
  @Config(shadows = ShadowIntegrityManagerFactory.class)
  public void attestDeviceMapsFailuresToErrorKeys() throws Exception {
    // Several codes share a key: -15 and -6 give PLAYSERVICES_NOT_FOUND_ERROR, while -14, -9 and
    // -1 give PLAYSTORE_OUTDATED_ERROR. An unmapped code such as -100 falls back to
    // TECHNICAL_ERROR.
    int[] codes = {-15, -14, -9, -6, -4, -2, -1, -100};
    String[] keys = {"PLAYSERVICES_NOT_FOUND_ERROR", "PLAYSTORE_OUTDATED_ERROR",
        "PLAYSTORE_OUTDATED_ERROR", "PLAYSERVICES_NOT_FOUND_ERROR", "PLAYSTORE_NO_LOGIN_ERROR",
        "PLAYSTORE_NOT_FOUND_ERROR", "PLAYSTORE_OUTDATED_ERROR", "TECHNICAL_ERROR"};
    for (int i = 0; i < codes.length; i++) {
      ShadowIntegrityManagerFactory.answer = Tasks.forException(new ApiException(new Status(codes[i])));
      bridge.call(integrity, "attestDevice", NONCE);
      bridge.assertSettled("reject", "ATTESTATION_FAILED", keys[i]);
    }
    // A failure that is not an ApiException has no status code and is expected to give
    // TECHNICAL_ERROR too.
    ShadowIntegrityManagerFactory.answer = Tasks.forException(new IllegalStateException());
    bridge.call(integrity, "attestDevice", NONCE);
    bridge.assertSettled("reject", "ATTESTATION_FAILED", "TECHNICAL_ERROR");
  }

  @Test
  public void attestDeviceWithoutActivityRejectsTechnicalError() throws Exception {
    // onHostDestroy clears the context's current activity, so attestDevice runs without an
    // activity.
    bridge.context.onHostDestroy();
    bridge.call(integrity, "attestDevice", NONCE);
    bridge.assertSettled("reject", "ATTESTATION_FAILED", "TECHNICAL_ERROR");
  }
}
