/*
 * Launches MainActivity through Robolectric's full lifecycle and checks three things. Its window
 * has FLAG_SECURE, its first content child is a React root view running the "alphaapp" component,
 * and two back presses leave it finishing.
 */
package com.valdaren.banking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.view.WindowManager;

import com.facebook.react.ReactRootView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

  @Test
  public void launchHostsAlphaappInASecureWindowAndBackFinishes() {
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    // FLAG_SECURE keeps the window's content out of screenshots and off non-secure displays.
    assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
    ViewGroup content = activity.findViewById(android.R.id.content);
    assertEquals("alphaapp", ((ReactRootView) content.getChildAt(0)).getJSModuleName());
    activity.onBackPressed();
    activity.onBackPressed();
    assertTrue(activity.isFinishing());
  }
}
