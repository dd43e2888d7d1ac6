/*
 * Requests a Play Integrity token for a nonce supplied by the caller and returns it to JavaScript
 * through a promise. attestDevice stores the promise in a field, then registers two listeners
 * bound to the current activity. On success the promise resolves with a map holding
 * integrityToken. On failure it rejects with code ATTESTATION_FAILED and a key chosen by
 * getErrorMessage. Because both listeners read the shared field, they settle the promise from the
 * most recent attestDevice call.
 */
package com.valdaren.banking.integrity;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.play.core.integrity.IntegrityManager;
import com.google.android.play.core.integrity.IntegrityManagerFactory;
import com.google.android.play.core.integrity.IntegrityTokenRequest;
import com.google.android.play.core.integrity.IntegrityTokenResponse;

public class IntegrityModule extends ReactContextBaseJavaModule {

  private final ReactApplicationContext mReactContext;
  /**
   * Set at the start of each attestDevice call and read later by both listeners; it stays null
   * until the first call.
   */
  private Promise mAttestationPromise = null;
  private static final String TAG = "IntegrityModule";

  public IntegrityModule(ReactApplicationContext reactContext) {
    super(reactContext);
    mReactContext = reactContext;
  }

  @Override
  public String getName() {
    return "Integrity";
  }

  @ReactMethod
  public void attestDevice(String nonce, Promise promise) {
    mAttestationPromise = promise;
    Context context = mReactContext.getApplicationContext();
    Activity activity = mReactContext.getCurrentActivity();

    // The listeners below are scoped to an activity, so without one the call rejects at once with
    // TECHNICAL_ERROR.
    if (activity == null) {
    	Log.i("IntegrityModule","ERROR: Couldn't get activity");
    	mAttestationPromise.reject("ATTESTATION_FAILED", "TECHNICAL_ERROR");
    	return;
    }
    
    // Create an instance of a manager.
    IntegrityManager integrityManager = IntegrityManagerFactory.create(context);
    
    // Request the integrity token by providing a nonce.
    integrityManager.requestIntegrityToken(
    		IntegrityTokenRequest.builder().setNonce(nonce).build())
          	.addOnSuccessListener(activity, mSuccessListener)
          	.addOnFailureListener(activity, mFailureListener);
  }

  /**
   * Listeners added with an activity are removed when that activity stops, so a token that arrives
   * afterwards never resolves the promise.
   */
  private OnSuccessListener<IntegrityTokenResponse> mSuccessListener =
		  (IntegrityTokenResponse response) -> {
			  // Send the response to the React Native side
			  String integrityToken = response.token();
			  WritableMap resp = Arguments.createMap();
			  resp.putString("integrityToken", integrityToken);
			  mAttestationPromise.resolve(resp);
		  };

  private OnFailureListener mFailureListener = (Exception result) -> {
	  // Only an ApiException carries a status code to map; any other exception is reported as
	  // TECHNICAL_ERROR.
	  if (result instanceof ApiException) {
		  String errorKey = getErrorMessage((ApiException) result);
		  Log.d(TAG, "[DEBUG] ERROR: " + errorKey);
		  mAttestationPromise.reject("ATTESTATION_FAILED", errorKey);
	  } else {
		  Log.d(TAG, "[DEBUG] ERROR: " + result.getMessage());
		  mAttestationPromise.reject("ATTESTATION_FAILED", "TECHNICAL_ERROR");
	  }
  };

  // Maps Play Integrity status codes to error keys for the JS side.
  private String getErrorMessage(ApiException exception) {
	  int statusCode = exception.getStatusCode();
	  // Several codes share a key: -14, -9 and -1 all give PLAYSTORE_OUTDATED_ERROR, and -15 and
	  // -6 both give PLAYSERVICES_NOT_FOUND_ERROR. Any code not listed falls through to
	  // TECHNICAL_ERROR.
	  switch (statusCode) {
		  case -15:
		      return "PLAYSERVICES_NOT_FOUND_ERROR";
		  case -14:
		  case -9:
		      return "PLAYSTORE_OUTDATED_ERROR";
		  case -6:
		      return "PLAYSERVICES_NOT_FOUND_ERROR";
		  case -4:
			  return "PLAYSTORE_NO_LOGIN_ERROR";
		  case -2:
			  return "PLAYSTORE_NOT_FOUND_ERROR";
		  case -1:
		      return "PLAYSTORE_OUTDATED_ERROR";
		  default:
		      return "TECHNICAL_ERROR";   
	  }
  }
}
