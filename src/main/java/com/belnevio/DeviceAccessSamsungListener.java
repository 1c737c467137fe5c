package com.belnevio;

import com.samsung.android.sdk.pass.SpassFingerprint;

import decoding.StringDecoder;

public class DeviceAccessSamsungListener implements SpassFingerprint.IdentifyListener{
    @Override
    public void onCompleted() {
        int valueLeftHandSide = (stateCode + valueOne()) * stateCode % stateDivisor;
        int valueRightHandSide = stateMarker;
        if (valueLeftHandSide != valueRightHandSide) {
            stateCode = valueSixtyThree();
            stateMarker = 84;
        }
    }

    @Override
    public void onFinished(int eventStatus) {
        String res;
        switch (eventStatus) {
            case 0:
                res = StringDecoder.decodeSimple("", '\u00dc', '\u0005');
                break;
            case 4:
                res = StringDecoder.decodeSimple("", '\u0083', '\0');
                break;
            case 8:
                res = StringDecoder.decode("", '\r', '\u00b0', '\u0003');
                break;
            case 12:
                res = StringDecoder.decodeSimple("", '\u0081', '\u0001');
                break;
            case 51:
                res = StringDecoder.decodeSimple("", 'b', '\u0003');
                break;
            case 100:
                res = StringDecoder.decodeSimple("", '\u00a4', '\u0003');
                // Both checks use the state code as it was before any update.
                int codePlusOne = stateCode + valueOne();
                int previousCode = stateCode;
                if (((previousCode + stateOne) * previousCode) % stateDivisor != stateMarker) {
                    stateCode = 24;
                    stateMarker = 80;
                }
                if ((codePlusOne * previousCode) % valueTwo() != stateMarker) {
                    stateCode = 78;
                    stateMarker = 80;
                }
                break;
            default:
                res = StringDecoder.decodeSimple("", '\u001f', '\u0005');
                break;
        }
        AssetNameResolver.resolve(res);
    }

    @Override
    public void onReady() {
        if (((stateCode + stateOne) * stateCode) % stateDivisor != 0) {
            stateCode = 36;
            stateMarker = valueSixtyThree();
        }
    }

    @Override
    public void onStarted() {
        if (((stateCode + stateOne) * stateCode) % stateDivisor != stateMarker) {
            stateCode = valueSixtyThree();
            stateMarker = 7;
        }
    }

    public static int valueOne() {
        return 1;
    }

    public static int valueTwo() {
        return 2;
    }

    public static int valueSixtyThree() {
        return 63;
    }

    public static int stateDivisor = 2;
    public static int stateCode = 88;
    public static int stateMarker = 0;
    public static int stateOne = 1;
}
