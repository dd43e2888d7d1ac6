/*
 * Static helpers that turn JS-side address data into a Tap and Pay type and turn Tap and Pay
 * integer codes into string names used as promise results and rejection codes.
 */
package com.valdaren.banking.googlepay;

import com.facebook.react.bridge.ReadableMap;
import com.google.android.gms.tapandpay.issuer.UserAddress;

public class GooglePayUtils {

    private static final String E_UNKNOWN = "E_UNKNOWN";

    /**
     * Copies eight string fields from the JS map, each read by a fixed key, into a UserAddress;
     * any other keys in the map are ignored.
     */
    static UserAddress buildAddress(ReadableMap address) {
        return UserAddress.newBuilder()
                .setAddress1(address.getString("address1"))
                .setAddress2(address.getString("address2"))
                .setCountryCode(address.getString("countryCode"))
                .setLocality(address.getString("locality"))
                .setAdministrativeArea(address.getString("administrativeArea"))
                .setName(address.getString("name"))
                .setPhoneNumber(address.getString("phoneNumber"))
                .setPostalCode(address.getString("postalCode"))
                .build();
    }

    /**
     * One table serves token states (1–6), API status codes (15002–15009) and activity result
     * codes; any other value, e.g. 0 or 15001, returns E_UNKNOWN.
     */
    static String getTAPStateString(int tapState) {
        switch (tapState) {
            case 1:
                return "TOKEN_STATE_UNTOKENIZED";
            case 2:
                return "TOKEN_STATE_PENDING";
            case 3:
                return "TOKEN_STATE_NEEDS_IDENTITY_VERIFICATION";
            case 4:
                return "TOKEN_STATE_SUSPENDED";
            case 5:
                return "TOKEN_STATE_ACTIVE";
            case 6:
                return "TOKEN_STATE_FELICA_PENDING_PROVISIONING";

            case 15002:
                return "TAP_AND_PAY_NO_ACTIVE_WALLET";
            case 15003:
                return "TAP_AND_PAY_TOKEN_NOT_FOUND";
            case 15004:
                return "TAP_AND_PAY_INVALID_TOKEN_STATE";
            case 15005:
                return "TAP_AND_PAY_ATTESTATION_ERROR";
            case 15009:
                return "TAP_AND_PAY_UNAVAILABLE";
            default:
                return E_UNKNOWN;
        }
    }

}
