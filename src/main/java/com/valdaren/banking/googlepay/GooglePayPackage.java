/*
 * React Native asks each package for its native modules and view managers when it builds a React
 * instance. Each createNativeModules call constructs a new GooglePayModule bound to the given
 * context.
 */
package com.valdaren.banking.googlepay;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

/**
 * Hands the "GooglePay" module to React Native; it has no views.
 */
public class GooglePayPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Collections.singletonList is immutable, so a caller that wants to add modules has to
        // copy the list first.
        return Collections.singletonList(new GooglePayModule(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
