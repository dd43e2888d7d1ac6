package com.valdaren.banking;

import static org.junit.Assert.assertArrayEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * Plays React Native's JS side and bridge for the modules' tests: a React context on the launched
 * MainActivity, the modules that MainApplication's own React packages create in it, @ReactMethod
 * calls as the bridge makes them, and the promises and events that JS would get.
 */
public final class Bridge {
  /**
   * setup() runs create, start and resume, so MainApplication and its React host exist before
   * module() looks them up.
   */
  public final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
  public final ReactApplicationContext context = new ReactApplicationContext(activity.getApplication());
  public final List<String> events = new ArrayList<>();
  /**
   * The last resolve or reject, with its method name first and then its arguments; null until a
   * promise settles.
   */
  private Object[] settled;

  public Bridge() {
    // With a fake instance, getJSModule hands back fakes, so a module's emit calls are recorded in
    // events.
    context.initializeWithInstance(fake(CatalystInstance.class));
    // Makes the activity current, which modules need to open screens for a result.
    context.onHostResume(activity);
  }

  public NativeModule module(String name) {
    for (ReactPackage reactPackage : ((MainApplication) activity.getApplication()).getReactNativeHost()
        .getReactInstanceManager().getPackages()) {
      // Skips autolinked packages such as MainReactPackage and keeps only the app's own.
      if (reactPackage.getClass().getName().startsWith("com.valdaren.banking")) {
        // Each call builds a fresh module bound to this test context, not the app's running
        // instance.
        for (NativeModule module : reactPackage.createNativeModules(context)) {
          if (module.getName().equals(name)) {
            return module;
          }
        }
      }
    }
    throw new AssertionError("no module " + name);
  }

  /** Calls a @ReactMethod, private ones too, with a promise after the arguments, and runs the main looper. */
  public void call(NativeModule module, String name, Object... args) throws Exception {
    // Cleared so that assertSettled cannot pass on an earlier call's promise.
    settled = null;
    for (Method method : module.getClass().getDeclaredMethods()) {
      if (method.getName().equals(name) && method.isAnnotationPresent(ReactMethod.class)) {
        // Pads missing trailing arguments with null. For example, ("token-1") on a (String,
        // Promise) method gives ["token-1", null].
        Object[] all = Arrays.copyOf(args, method.getParameterCount());
        // The promise fills the first missing slot, so callers must pass every argument that comes
        // before it.
        if (all.length > args.length) {
          all[args.length] = fake(Promise.class);
        }
        method.setAccessible(true);
        method.invoke(module, all);
        // Runs posted main-looper work, so a promise settled there is recorded before the test
        // asserts.
        idle();
        return;
      }
    }
    throw new AssertionError("no @ReactMethod " + name);
  }

  /** Installs an app in Robolectric's package manager, with or without a launcher activity. */
  public void install(String packageName, boolean launchable) throws Exception {
    ShadowPackageManager packageManager = shadowOf(activity.getPackageManager());
    PackageInfo info = new PackageInfo();
    info.packageName = packageName;
    packageManager.installPackage(info);
    if (launchable) {
      ComponentName main = new ComponentName(packageName, packageName + ".Main");
      // The launcher filter below is what makes the app launchable; without it the package is
      // installed but has no launch activity.
      packageManager.addActivityIfNotPresent(main);
      IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
      filter.addCategory(Intent.CATEGORY_LAUNCHER);
      packageManager.addIntentFilterForActivity(main, filter);
    }
  }

  public void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** The last promise settled: "resolve" or "reject" and the values it began with. */
  public void assertSettled(Object... expected) {
    // Only the first expected.length values are compared. A reject("X", "msg", error) matches
    // assertSettled("reject", "X", "msg").
    assertArrayEquals(expected, settled == null ? null : Arrays.copyOf(settled, expected.length));
  }

  @SuppressWarnings("unchecked")
  private <T> T fake(Class<T> type) {
    // A dynamic proxy that answers every call on the interface: promise settles and emits are
    // recorded, and everything else gets a harmless default.
    return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
      String name = method.getName();
      if (name.equals("resolve") || name.equals("reject")) {
        settled = new Object[args.length + 1];
        settled[0] = name;
        System.arraycopy(args, 0, settled, 1, args.length);
      } else if (name.equals("emit")) {
        // Only the event name is kept, not its payload.
        events.add((String) args[0]);
      } else if (name.equals("getJSModule")) {
        // Gives back a fake of the requested JS module class, so its emit calls come back through
        // this handler.
        return fake((Class<?>) args[0]);
      } else if (method.getReturnType().isInterface()) {
        // Interface returns chain into further fakes, and boolean returns are false.
        return fake(method.getReturnType());
      } else if (method.getReturnType() == boolean.class) {
        return false;
      }
      return null;
    });
  }
}
