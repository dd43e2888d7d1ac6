/*
 * Opens another installed app by package name from React Native, or falls back to that app's store
 * listing when the app has no launch intent. launchApp resolves its promise with null once an
 * activity is started. It rejects only when no activity can handle the store link.
 */
package com.valdaren.banking.hbsecure;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class HBSecureModule extends ReactContextBaseJavaModule {

  private final ReactApplicationContext mReactContext;

  public HBSecureModule(ReactApplicationContext reactContext) {
    super(reactContext);
    mReactContext = reactContext;
  }

  @Override
  public String getName() {
    return "HBSecure";
  }

  @ReactMethod
  public void launchApp(String appPackage, Promise promise) {
    Context context = mReactContext.getApplicationContext();
    PackageManager pm = context.getPackageManager();
    Intent launchIntent = pm.getLaunchIntentForPackage(appPackage);

    if (launchIntent != null) {
      // FLAG_ACTIVITY_NEW_TASK is needed because startActivity is called on the application
      // context rather than on an activity.
      launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      context.startActivity(launchIntent);
      promise.resolve(null);
    } else {
      Intent intent = new Intent(Intent.ACTION_VIEW);
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      intent.setData(Uri.parse("market://details?id=" + appPackage));
      try {
        context.startActivity(intent);
        promise.resolve(null);
      } catch (ActivityNotFoundException e) {
        promise.reject("STORE_NOT_FOUND", "Couldn't open store page");
      }
    }
  }
}
