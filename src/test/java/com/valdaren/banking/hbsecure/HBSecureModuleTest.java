package com.valdaren.banking.hbsecure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.valdaren.banking.Bridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HBSecureModuleTest {

  @Test
  public void launchAppStartsAnInstalledAppOrElseItsStorePage() throws Exception {
    Bridge bridge = new Bridge();
    bridge.install("com.example.other", true);
    bridge.call(bridge.module("HBSecure"), "launchApp", "com.example.other");
    Intent started = shadowOf(bridge.activity.getApplication()).getNextStartedActivity();
    assertEquals("com.example.other", started.getComponent().getPackageName());
    // The start is read from the application's started activities, and it is expected to carry
    // FLAG_ACTIVITY_NEW_TASK.
    assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    bridge.assertSettled("resolve", null);

    // module() creates a new module instance from the package on each call.
    bridge.call(bridge.module("HBSecure"), "launchApp", "com.example.missing");
    started = shadowOf(bridge.activity.getApplication()).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, started.getAction());
    assertEquals("market://details?id=com.example.missing", started.getDataString());
    bridge.assertSettled("resolve", null);
  }

  @Test
  public void launchAppRejectsWhenNoStoreCanOpenTheMissingApp() throws Exception {
    Bridge bridge = new Bridge();
    // checkActivities(true) makes Robolectric throw ActivityNotFoundException when no activity
    // resolves a started intent, and no store app is installed here.
    shadowOf(bridge.activity.getApplication()).checkActivities(true);
    bridge.call(bridge.module("HBSecure"), "launchApp", "com.example.missing");
    bridge.assertSettled("reject", "STORE_NOT_FOUND");
  }
}
