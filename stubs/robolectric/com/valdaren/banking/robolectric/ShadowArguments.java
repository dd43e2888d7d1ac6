package com.valdaren.banking.robolectric;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.WritableMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for React Native's JNI-backed maps, which a JVM cannot load: the maps that the modules
 * hand to JS are React Native's own Java-only ones.
 */
@Implements(Arguments.class)
public class ShadowArguments {

  @Implementation
  protected static WritableMap createMap() {
    // React Native's own `createMap` returns a `WritableNativeMap`.
    return new JavaOnlyMap();
  }
}
