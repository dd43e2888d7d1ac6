package com.valdaren.banking.robolectric;

import android.content.Context;

import com.facebook.soloader.SoLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for SoLoader's native library loading, which a JVM cannot do: SoLoader's own test mode,
 * in which every native load is a no-op.
 */
@Implements(SoLoader.class)
public class ShadowSoLoader {

  @Implementation
  protected static void init(Context context, boolean nativeExopackage) {
    // Both arguments are ignored, unlike SoLoader, which sets up its library sources from the
    // context.
    SoLoader.setInTestMode();
  }
}
