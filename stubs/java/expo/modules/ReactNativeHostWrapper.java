package expo.modules;

import android.app.Application;

import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

/**
 * Stand-in for Expo's ReactNativeHostWrapper (Expo is served only as Kotlin/C++ source for a Gradle
 * build). With no Expo module to add, it hands the host's settings on to the wrapped host, whose
 * protected methods it reaches by reflection as Expo does.
 */
public class ReactNativeHostWrapper extends ReactNativeHost {
  private final ReactNativeHost host;

  public ReactNativeHostWrapper(Application application, ReactNativeHost host) {
    super(application);
    this.host = host;
  }

  @Override
  public boolean getUseDeveloperSupport() {
    return host.getUseDeveloperSupport();
  }

  @Override
  @SuppressWarnings("unchecked")
  protected List<ReactPackage> getPackages() {
    return (List<ReactPackage>) invoke(ReactNativeHost.class, host, "getPackages", new Class<?>[0]);
  }

  @Override
  protected String getJSMainModuleName() {
    return (String) invoke(ReactNativeHost.class, host, "getJSMainModuleName", new Class<?>[0]);
  }

  /** Calls a method that owner declares, protected ones too, on target. */
  static Object invoke(Class<?> owner, Object target, String name, Class<?>[] types, Object... args) {
    try {
      Method method = owner.getDeclaredMethod(name, types);
      method.setAccessible(true);
      return method.invoke(target, args);
    } catch (InvocationTargetException e) {
      if (e.getCause() instanceof RuntimeException) {
        throw (RuntimeException) e.getCause();
      }
      throw new RuntimeException(e.getCause());
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
  }
}
