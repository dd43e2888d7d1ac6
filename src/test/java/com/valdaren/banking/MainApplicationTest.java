/*
 * Checks MainApplication's startup against the application that Robolectric creates and starts
 * before each test. It covers Bugsnag's release stage, the JSON settings cache written to the
 * default shared preferences, the path with bug reporting turned off, and the React host's
 * packages and JS entry module.
 */
package com.valdaren.banking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.bugsnag.android.Bugsnag;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.shell.MainReactPackage;
import com.google.gson.Gson;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainApplicationTest {
  private final MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
  private final SharedPreferences prefs =
      app.getSharedPreferences("com.valdaren.banking_preferences", Context.MODE_PRIVATE);

  @Test
  public void startStartsBugsnagInProductionAndStoresTheStartTime() {
    String[] stage = new String[1];
    // Returning false from a Bugsnag OnErrorCallback discards the event, so the test reads the
    // release stage without sending a report.
    Bugsnag.notify(new Exception(), event -> {
      stage[0] = event.getApp().getReleaseStage();
      return false;
    });
    assertEquals("production", stage[0]);
    // Gson reads untyped JSON numbers as Double, so the instanceof check confirms that
    // nativeStartTime was stored as a number.
    Map<?, ?> settings = new Gson().fromJson(prefs.getString("settings_cache_key", null), Map.class);
    assertEquals(true, settings.get("allowBugReporting"));
    assertTrue(settings.get("nativeStartTime") instanceof Double);
  }

  @Test
  public void startLeavesBugsnagOffWhenReportingIsTurnedOff() {
    // commit writes synchronously, so the opt-out is stored before onCreate runs again; the
    // single-quoted JSON is expected to be read as allowBugReporting false.
    prefs.edit().putString("settings_cache_key", "{'allowBugReporting': false}").commit();
    // Clearing Bugsnag's static client undoes the start made by the runner's own onCreate, so
    // isStarted reflects only this second call.
    ReflectionHelpers.setStaticField(Bugsnag.class, "client", null);
    app.onCreate();
    assertFalse(Bugsnag.isStarted());
    // The stored settings are expected back exactly as written, so this startup adds no start time
    // to them.
    assertEquals("{'allowBugReporting': false}", prefs.getString("settings_cache_key", null));
  }

  @Test
  public void reactHostAddsTheAppModulesToTheAutolinkedOnes() throws Exception {
    ReactNativeHost host = app.getReactNativeHost();
    List<ReactPackage> packages = host.getReactInstanceManager().getPackages();
    assertTrue(packages.stream().anyMatch(reactPackage -> reactPackage instanceof MainReactPackage));
    List<String> names = new ArrayList<>();
    // The app's own packages are expected as the last three, after the autolinked ones; their
    // order GooglePay, Integrity, HBSecure is part of the assertion.
    for (ReactPackage reactPackage : packages.subList(packages.size() - 3, packages.size())) {
      for (NativeModule module : reactPackage.createNativeModules(new ReactApplicationContext(app))) {
        names.add(module.getName());
      }
    }
    assertEquals(List.of("GooglePay", "Integrity", "HBSecure"), names);
    // getJSMainModuleName is protected on ReactNativeHost, so reflection is needed to read it.
    Method mainModule = ReactNativeHost.class.getDeclaredMethod("getJSMainModuleName");
    mainModule.setAccessible(true);
    assertEquals("index", mainModule.invoke(host));
  }
}
