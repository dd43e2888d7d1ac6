package com.valdaren.banking;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.util.Log;

import com.bugsnag.android.Bugsnag;
import com.facebook.react.PackageList;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.soloader.SoLoader;
import com.google.gson.Gson;
import com.valdaren.banking.googlepay.GooglePayPackage;
import com.valdaren.banking.hbsecure.HBSecurePackage;
import com.valdaren.banking.integrity.IntegrityPackage;

import expo.modules.ApplicationLifecycleDispatcher;
import expo.modules.ReactNativeHostWrapper;

import java.util.List;
import java.util.Map;

/**
 * Application entry point wiring the React Native host, native crash reporting and Expo lifecycle
 * callbacks.
 */
public class MainApplication extends Application implements ReactApplication {

  private final ReactNativeHost mReactNativeHost = new ReactNativeHostWrapper(
      this,
      new ReactNativeHost(this) {
        @Override
        public boolean getUseDeveloperSupport() {
          return BuildConfig.DEBUG;
        }

        @Override
        protected List<ReactPackage> getPackages() {
          // Autolinked packages come first; the three manual packages are appended after them.
          @SuppressWarnings("UnnecessaryLocalVariable")
          List<ReactPackage> packages = new PackageList(this).getPackages();
          // Packages that cannot be autolinked are added manually here
          packages.add(new GooglePayPackage());
          packages.add(new IntegrityPackage());
          packages.add(new HBSecurePackage());
          return packages;
        }

        @Override
        protected String getJSMainModuleName() {
          return "index";
        }
  });

  @Override
  public ReactNativeHost getReactNativeHost() {
    return mReactNativeHost;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    // Runs before SoLoader and React setup so native crashes during startup are already reported.
    startBugReporting();
    SoLoader.init(this, false);
    initializeFlipper(this, getReactNativeHost().getReactInstanceManager());
    ApplicationLifecycleDispatcher.onApplicationCreate(this);
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    ApplicationLifecycleDispatcher.onConfigurationChanged(this, newConfig);
  }
  private static void initializeFlipper(Context context, ReactInstanceManager reactInstanceManager) {
  }

  /**
   * This reads the bugreporting settings from cache when the app starts and checks whether the user
   * turned on the toggle to send crash reports to us. This comes from the settings cache key.
   * When the settings cache key does not exist, the settings were not initialized on the TS side
   * yet, so we just send crash reports (true). If it is true it will start bugsnag (native) with the correct
   * release channel.
   *
   */
  private void startBugReporting(){
    // The preference file and key must match what the JS side writes, or the default below is
    // always used.
    SharedPreferences prefs = getSharedPreferences("com.valdaren.banking_preferences", Context.MODE_PRIVATE);
    // Gson parses this lenient single-quoted form; with no cached settings, reporting is on.
    final String default_settings = "{'allowBugReporting': true}";
    String settings = prefs.getString("settings_cache_key", default_settings);
    Gson gson = new Gson();
    // Only opt-out, so start bugsnag on startup, otherwise we dont send any reports
    Map cachedSettings = gson.fromJson(settings, Map.class);
    if (!cachedSettings.containsKey("allowBugReporting")) {
      return;
    }
    // A non-boolean value here throws ClassCastException, and null throws NullPointerException on
    // unboxing.
    if (!(Boolean) cachedSettings.get("allowBugReporting")) {
      return;
    }
    com.bugsnag.android.Configuration config = com.bugsnag.android.Configuration.load(this);
    String stage;
    // Reference comparison; it matches only because both sides are the same interned constant.
    if (BuildConfig.BUILD_TYPE == "release") {
      stage = "production";
    } else {
      stage = "staging";
    }
    Log.d("[DEBUG]", "Starting Bugsnag (Android Native) with stage: " + stage);
    config.setReleaseStage(stage);
    Bugsnag.start(this, config);

    // Next store the "nativeStartTime" state for the js side and
    // set it to be the current time.
    long currentTime = System.currentTimeMillis();
    try {
      // Writes the whole settings map back, so other cached keys are kept; the time is stored as a
      // JSON number.
      cachedSettings.put("nativeStartTime", currentTime);
      SharedPreferences.Editor editor = prefs.edit();
      editor.putString("settings_cache_key", gson.toJson(cachedSettings));
      // apply() persists asynchronously, so the JS side may read the old value if it reads
      // immediately.
      editor.apply();
    } catch (Exception e) {
      Log.d("[DEBUG]", "FAILED TO SET DEFAULT PREFS:" + e.getLocalizedMessage());
    }
  }
}
