package com.google.android.gms.tapandpay;

/**
 * Stand-in for Google Pay's private TapAndPay SDK, which no registry serves: the listener type that
 * TapAndPayClient tells of wallet data changes.
 */
public interface TapAndPay {

  interface DataChangedListener {
    void onDataChanged();
  }
}
