package com.google.android.gms.tapandpay.issuer;

/**
 * Stand-in for Google Pay's private TapAndPay SDK, which no registry serves: a token's state (1 to
 * 6) and whether it is the default token.
 */
public class TokenStatus {
  private final int tokenState;
  private final boolean selected;

  public TokenStatus(int tokenState, boolean selected) {
    this.tokenState = tokenState;
    this.selected = selected;
  }

  public int getTokenState() {
    return tokenState;
  }

  public boolean isSelected() {
    return selected;
  }
}
