/*
 * React Native asks each package for its native modules and view managers when it builds a React
 * instance. Each createNativeModules call constructs a new HBSecureModule bound to the given
 * context.
 */
package com.valdaren.banking.hbsecure;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

/**
 * Hands the "HBSecure" module to React Native; it has no views.
 */
public class HBSecurePackage implements ReactPackage {

  @Override
  public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
    // Collections.singletonList is immutable, so a caller that wants to add modules has to copy
    // the list first.
    return Collections.singletonList(new HBSecureModule(reactContext));
  }

  @Override
  public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
    return Collections.emptyList();
  }
}
