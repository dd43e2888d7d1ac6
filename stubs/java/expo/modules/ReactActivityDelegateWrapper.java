/*
 * Forwards every call it overrides to the wrapped delegate and adds nothing of its own. Public
 * methods are called directly, and protected ones go through ReactNativeHostWrapper.invoke.
 */
package expo.modules;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.facebook.react.ReactActivity;
import com.facebook.react.ReactActivityDelegate;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.modules.core.PermissionListener;

/**
 * Stand-in for Expo's ReactActivityDelegateWrapper (Expo is served only as Kotlin/C++ source for a
 * Gradle build). With no Expo module to add, it hands every call of ReactActivity on to the wrapped
 * delegate, whose protected methods it reaches by reflection as Expo does.
 */
public class ReactActivityDelegateWrapper extends ReactActivityDelegate {
  private final ReactActivityDelegate delegate;

  public ReactActivityDelegateWrapper(ReactActivity activity, ReactActivityDelegate delegate) {
    super(activity, delegate.getMainComponentName());
    this.delegate = delegate;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    invokeDelegate("onCreate", new Class<?>[] {Bundle.class}, savedInstanceState);
  }

  @Override
  protected void loadApp(String appKey) {
    invokeDelegate("loadApp", new Class<?>[] {String.class}, appKey);
  }

  @Override
  protected ReactNativeHost getReactNativeHost() {
    return (ReactNativeHost) invokeDelegate("getReactNativeHost", new Class<?>[0]);
  }

  @Override
  protected void onPause() {
    invokeDelegate("onPause", new Class<?>[0]);
  }

  @Override
  protected void onResume() {
    invokeDelegate("onResume", new Class<?>[0]);
  }

  @Override
  protected void onDestroy() {
    invokeDelegate("onDestroy", new Class<?>[0]);
  }

  @Override
  public ReactInstanceManager getReactInstanceManager() {
    return delegate.getReactInstanceManager();
  }

  @Override
  public String getMainComponentName() {
    return delegate.getMainComponentName();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    delegate.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    return delegate.onKeyDown(keyCode, event);
  }

  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event) {
    return delegate.onKeyUp(keyCode, event);
  }

  @Override
  public boolean onKeyLongPress(int keyCode, KeyEvent event) {
    return delegate.onKeyLongPress(keyCode, event);
  }

  @Override
  public boolean onBackPressed() {
    return delegate.onBackPressed();
  }

  @Override
  public boolean onNewIntent(Intent intent) {
    return delegate.onNewIntent(intent);
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    delegate.onWindowFocusChanged(hasFocus);
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    delegate.onConfigurationChanged(newConfig);
  }

  @Override
  public void requestPermissions(String[] permissions, int requestCode, PermissionListener listener) {
    delegate.requestPermissions(permissions, requestCode, listener);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    delegate.onRequestPermissionsResult(requestCode, permissions, grantResults);
  }

  private Object invokeDelegate(String name, Class<?>[] types, Object... args) {
    return ReactNativeHostWrapper.invoke(ReactActivityDelegate.class, delegate, name, types, args);
  }
}
