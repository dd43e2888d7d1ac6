package expo.modules;

import android.app.Application;
import android.content.res.Configuration;

/**
 * Stand-in for Expo's ApplicationLifecycleDispatcher (Expo is served only as Kotlin/C++ source for
 * a Gradle build). Expo tells its modules' application listeners of these calls; this app links no
 * Expo module, so there is no listener to tell.
 */
public class ApplicationLifecycleDispatcher {

  public static void onApplicationCreate(Application application) {
  }

  public static void onConfigurationChanged(Application application, Configuration newConfig) {
  }
}
