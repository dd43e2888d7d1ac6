package com.facebook.react;

import com.facebook.react.shell.MainReactPackage;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The autolinked packages, as React Native's autolinking step writes this class: React Native's
 * own core package, and no other library is linked.
 */
public class PackageList {
  // Taken from the host as the generated class is; the core package needs nothing from it.
  public PackageList(ReactNativeHost reactNativeHost) {
  }

  /**
   * Returns a fresh mutable list on each call, so the host can append its own packages after the
   * core one.
   */
  public ArrayList<ReactPackage> getPackages() {
    return new ArrayList<>(Arrays.<ReactPackage>asList(new MainReactPackage()));
  }
}
