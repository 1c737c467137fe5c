package com.belnevio;

import android.annotation.TargetApi;
import android.hardware.fingerprint.FingerprintManager;

import decoding.StringDecoder;

@TargetApi(23)
public class DeviceAccessListener extends FingerprintManager.AuthenticationCallback {
    @Override
    public void onAuthenticationError(int errMsgId, CharSequence errString) {
        String err;
        switch (errMsgId) {
            case 1:
                err = StringDecoder.decode("", '\u00fb', '\u00a2', '\u0003');
                break;
            case 2:
                err = StringDecoder.decodeSimple("", '\u0007', '\0');
                break;
            case 3:
                if (stateCode * (stateOne + stateCode) % stateTwo != 0) {
                    stateCode = valueEightySeven();
                    if ((valueEightySeven() + stateOne) * valueEightySeven() % stateTwo != stateMarker) {
                        stateCode = 17;
                        stateMarker = valueEightySeven();
                    }
                    int nextOne = valueEightySeven();
                    if ((valueEightySeven() + stateOne) * valueEightySeven() % stateTwo != stateMarker) {
                        stateCode = 29;
                        stateMarker = valueEightySeven();
                    }
                    stateOne = nextOne;
                }
                err = StringDecoder.decode("", 'q', '\u0015', '\u0002');
                break;
            case 5:
                err = StringDecoder.decode("", '\u0087', ')', '\u0003');
                break;
            case 7:
                err = StringDecoder.decodeSimple("", '|', '\u0002');
                break;
            default:
                err = null;
                break;
        }
        AssetNameResolver.resolve(err);
    }

    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        String err;
        switch (helpMsgId) {
            case 1:
                err = StringDecoder.decode("", '_', '\u0080', '\u0002');
                break;
            case 2:
                err = StringDecoder.decodeSimple("", '\u009d', '\u0004');
                break;
            case 3:
                err = StringDecoder.decode("", 'I', 'u', '\u0003');
                if ((((stateCode + stateOne) * stateCode) % stateTwo) != 0) {
                    stateCode = valueEightySeven();
                    stateMarker = 58;
                }
                break;
            case 4:
                err = StringDecoder.decodeSimple("", '\u001b', '\0');
                try {
                    throw null;
                } catch (Exception ignored) {
                }
                stateCode = valueEightySeven();
                break;
            case 5:
                err = StringDecoder.decodeSimple("", '\u0010', '\u0002');
                break;
            default:
                err = null;
                break;
        }
        AssetNameResolver.resolve(err);
    }

    @Override
    public void onAuthenticationFailed() {
        AssetNameResolver.resolve(StringDecoder.decode("", 'c', '\u00fd', '\u0003'));
        if ((((stateCode + valueOne()) * stateCode) % stateTwo) != stateMarker) {
            stateMarker = valueEightySeven();
            stateCode = valueEightySeven();
        }
        // A negative array size always throws, so the catch block always runs.
        try {
            int[] sizeProbe = new int[-1];
        } catch (Exception e) {
            stateCode = 80;
            try {
                int[] secondProbe = new int[-1];
            } catch (Exception e2) {
                stateCode = valueEightySeven();
            }
            try {
                throw null;
            } catch (Exception e3) {
                stateCode = valueEightySeven();
            }
        }
    }

    public static int valueEightySeven() {
        return 87;
    }

    public static int valueOne() {
        return 1;
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        String res = StringDecoder.decode("", '\'', '\u009a', '\u0001');
        if (((stateCode + stateOne) * stateCode) % valueTwo() != stateMarker) {
            stateCode = 91;
            stateMarker = 74;
            if (((stateCode + stateOne) * stateCode) % stateTwo != valueZero()) {
                stateCode = 91;
                stateMarker = 90;
            }
        }
        AssetNameResolver.resolve(res);
    }

    public static int valueTwo() {
        return 2;
    }

    public static int valueZero() {
        return 0;
    }

    public static int stateCode = 86;
    public static int stateOne = 1;
    public static int stateTwo = 2;
    public static int stateMarker = 0;
}
