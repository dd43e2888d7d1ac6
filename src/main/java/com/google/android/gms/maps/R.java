package com.google.android.gms.maps;

public final class R {

  private R() {
  }

  public static final class attr {
    public static final int ambientEnabled = 0x7f04002f;
    public static final int backgroundColor = 0x7f040040;
    public static final int cameraBearing = 0x7f040077;
    public static final int cameraMaxZoomPreference = 0x7f040078;
    public static final int cameraMinZoomPreference = 0x7f040079;
    public static final int cameraTargetLat = 0x7f04007a;
    public static final int cameraTargetLng = 0x7f04007b;
    public static final int cameraTilt = 0x7f04007c;
    public static final int cameraZoom = 0x7f04007d;
    public static final int latLngBoundsNorthEastLatitude = 0x7f040183;
    public static final int latLngBoundsNorthEastLongitude = 0x7f040184;
    public static final int latLngBoundsSouthWestLatitude = 0x7f040185;
    public static final int latLngBoundsSouthWestLongitude = 0x7f040186;
    public static final int liteMode = 0x7f0401a6;
    public static final int mapId = 0x7f0401a9;
    public static final int mapType = 0x7f0401aa;
    public static final int uiCompass = 0x7f04029e;
    public static final int uiMapToolbar = 0x7f04029f;
    public static final int uiRotateGestures = 0x7f0402a0;
    public static final int uiScrollGestures = 0x7f0402a1;
    public static final int uiScrollGesturesDuringRotateOrZoom = 0x7f0402a2;
    public static final int uiTiltGestures = 0x7f0402a3;
    public static final int uiZoomControls = 0x7f0402a4;
    public static final int uiZoomGestures = 0x7f0402a5;
    public static final int useViewLifecycle = 0x7f0402a8;
    public static final int zOrderOnTop = 0x7f0402b9;

    private attr() {
    }
  }

  public static final class id {
    public static final int hybrid = 0x7f0900a2;
    public static final int none = 0x7f0900d7;
    public static final int normal = 0x7f0900d8;
    public static final int satellite = 0x7f0900f9;
    public static final int terrain = 0x7f090134;

    private id() {
    }
  }

  public static final class styleable {
    public static final int[] MapAttrs = {
      0x7f04002f, 0x7f040040, 0x7f040077, 0x7f040078,
      0x7f040079, 0x7f04007a, 0x7f04007b, 0x7f04007c,
      0x7f04007d, 0x7f040183, 0x7f040184, 0x7f040185,
      0x7f040186, 0x7f0401a6, 0x7f0401a9, 0x7f0401aa,
      0x7f04029e, 0x7f04029f, 0x7f0402a0, 0x7f0402a1,
      0x7f0402a2, 0x7f0402a3, 0x7f0402a4, 0x7f0402a5,
      0x7f0402a8, 0x7f0402b9
    };
    public static final int MapAttrs_ambientEnabled = 0;
    public static final int MapAttrs_backgroundColor = 1;
    public static final int MapAttrs_cameraBearing = 2;
    public static final int MapAttrs_cameraMaxZoomPreference = 3;
    public static final int MapAttrs_cameraMinZoomPreference = 4;
    public static final int MapAttrs_cameraTargetLat = 5;
    public static final int MapAttrs_cameraTargetLng = 6;
    public static final int MapAttrs_cameraTilt = 7;
    public static final int MapAttrs_cameraZoom = 8;
    public static final int MapAttrs_latLngBoundsNorthEastLatitude = 9;
    public static final int MapAttrs_latLngBoundsNorthEastLongitude = 10;
    public static final int MapAttrs_latLngBoundsSouthWestLatitude = 11;
    public static final int MapAttrs_latLngBoundsSouthWestLongitude = 12;
    public static final int MapAttrs_liteMode = 13;
    public static final int MapAttrs_mapId = 14;
    public static final int MapAttrs_mapType = 15;
    public static final int MapAttrs_uiCompass = 16;
    public static final int MapAttrs_uiMapToolbar = 17;
    public static final int MapAttrs_uiRotateGestures = 18;
    public static final int MapAttrs_uiScrollGestures = 19;
    public static final int MapAttrs_uiScrollGesturesDuringRotateOrZoom = 20;
    public static final int MapAttrs_uiTiltGestures = 21;
    public static final int MapAttrs_uiZoomControls = 22;
    public static final int MapAttrs_uiZoomGestures = 23;
    public static final int MapAttrs_useViewLifecycle = 24;
    public static final int MapAttrs_zOrderOnTop = 25;

    private styleable() {
    }
  }
}
