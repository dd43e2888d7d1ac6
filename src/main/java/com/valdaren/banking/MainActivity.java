/*
 * Hosts the React Native component "alphaapp" in an activity with a secure window, wraps its
 * delegate for Expo modules, and turns a quick second back press into finishing the activity.
 */
package com.valdaren.banking;

import android.os.Bundle;
import android.view.WindowManager;

import com.facebook.react.ReactActivity;
import com.facebook.react.ReactActivityDelegate;

import expo.modules.ReactActivityDelegateWrapper;

public class MainActivity extends ReactActivity {

  private long backPressedTime;

  @Override
  protected String getMainComponentName() {
    return "alphaapp";
  }

  @Override
  protected ReactActivityDelegate createReactActivityDelegate() {
    return new ReactActivityDelegateWrapper(this, new ReactActivityDelegate(this, getMainComponentName()) {
      });
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Passing null discards any saved instance state, so the activity always starts fresh.
    super.onCreate(null);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
  }

  @Override
    public void onBackPressed() {
        // A second back press within one second finishes the activity directly.
        if ((backPressedTime + 1000) < System.currentTimeMillis()) {
            // backPressedTime starts at zero, so the first press always delegates here and opens
            // the one-second window.
            super.onBackPressed();
            backPressedTime = System.currentTimeMillis();
        } else {
            finish();
        }
    }
}
