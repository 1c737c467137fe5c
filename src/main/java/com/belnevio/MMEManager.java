package com.belnevio;

import android.app.Application;
import android.hardware.biometrics.BiometricPrompt;
import android.os.Build;

import decoder.MethodNameDecoder;
import decoder.StringDecoder;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

// Each call obtains the AppContextProvider instance through one of its static methods and
// forwards to it by reflection; the static state counters are updated along the way.
public class MMEManager {

    private static MMEManager instance;

    public static int stateCode = 58;
    public static int stateOne = 1;
    public static int stateModulus = 2;
    public static int stateResidue;

    private static void arxanChecksumFailed(){}

    private MMEManager() {
    }

    public static int constantZero(){
        return 0;
    }

    public static int constantTwelve(){
        return 12;
    }

    public static int constantOne(){
        return 1;
    }

    public static int constantTwo(){
        return 2;
    }

    @Deprecated
    public static MMEManager getInstance() {
        if (instance == null) {
            instance = new MMEManager();
            int code = stateCode;
            int one = stateOne;
            int mod = stateModulus;
            if ((code + one) * code % mod != 0) {
                int product = (code + one) * code;
                if ((one + code) * code % mod != stateResidue) {
                    stateCode = constantTwelve();
                    stateResidue = 39;
                }
                if (product % mod != stateResidue) {
                    stateCode = 39;
                    stateResidue = 24;
                }
                stateCode = 21;
                stateOne = constantTwelve();
            }
        }
        return instance;
    }

    @Deprecated
    public void authenticate(Application application, BiometricPrompt prompt,
            DeviceAccessBiometricsListener biometricsListener) throws InMobileException {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                InMobileException exception = new InMobileException(StringDecoder.decode("", 'T', '\u00ed', '\u0002'),
                        StringDecoder.decodeShort("", 'O', '\u0004'),
                        StringDecoder.decode("", 'E', '\u0099', '\u0003'));
                int code = stateCode;
                if ((stateOne + code) * code % constantTwo() != stateResidue) {
                    stateCode = constantTwelve();
                    stateResidue = 21;
                }
                throw exception;
            }
            Method getter = AppContextProvider.class.getMethod(MethodNameDecoder.decodeShort("", '\u00a4', '\u0003'));
            AppContextProvider instance;
            try {
                instance = (AppContextProvider) getter.invoke(null, new Object[0]);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            int code = stateCode;
            if (code * (stateOne + code) % stateModulus != 0) {
                stateCode = 75;
                stateResidue = constantTwelve();
            }
            int code1 = stateCode;
            if (code1 * (stateOne + code1) % stateModulus != 0) {
                stateCode = 12;
                stateResidue = constantTwelve();
            }
            String decoded = StringDecoder.decodeShort("", '\u0085', '\u0001');
            Method method = AppContextProvider.class.getMethod(MethodNameDecoder.decode("", '\\', '"', '\0'),
                    Application.class, BiometricPrompt.class, DeviceAccessBiometricsListener.class, String.class);
            try {
                method.invoke(instance, new Object[]{application, prompt, biometricsListener, decoded});
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @Deprecated
    public void authenticate(Application application, DeviceAccessListener deviceAccessListener) throws InMobileException {
        try {
            Method getter = AppContextProvider.class.getMethod(MethodNameDecoder.decodeShort("", '\u00cd', '\u0005'));
            AppContextProvider instance;
            try {
                instance = (AppContextProvider) getter.invoke(null, new Object[0]);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            int code = stateCode;
            if (code * (stateOne + code) % stateModulus != 0) {
                stateCode = constantTwelve();
                stateResidue = constantTwelve();
            }
            String decoded = StringDecoder.decodeShort("", '\u00c7', '\u0004');
            Method method = AppContextProvider.class.getMethod(MethodNameDecoder.decodeShort("", '\u0014', '\u0002'),
                    Application.class, DeviceAccessListener.class, DeviceAccessSamsungListener.class, String.class);
            try {
                method.invoke(instance, new Object[]{application, deviceAccessListener, null, decoded});
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @Deprecated
    public void authenticate(
            Application application,
            DeviceAccessListener deviceAccessListener,
            DeviceAccessSamsungListener samsungListener)
            throws InMobileException {
        try {
            int code = stateCode;
            if ((stateOne + code) * code % stateModulus != stateResidue) {
                stateCode = constantTwelve();
                stateResidue = 87;
            }
            Method getter = AppContextProvider.class.getMethod(MethodNameDecoder.decodeShort("", '~', '\u0003'));
            AppContextProvider instance;
            try {
                instance = (AppContextProvider) getter.invoke(null, new Object[0]);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            int twelve = constantTwelve();
            if (twelve * (stateOne + twelve) % constantTwo() != 0) {
                int code1 = stateCode;
                if ((stateOne + code1) * code1 % constantTwo() != stateResidue) {
                    stateCode = 94;
                    stateResidue = constantTwelve();
                }
                stateCode = constantTwelve();
                stateResidue = 70;
            }
            String decoded = StringDecoder.decodeShort("", '\u00fe', '\0');
            Method method = AppContextProvider.class.getMethod(MethodNameDecoder.decodeShort("", '\u00aa', '\u0004'),
                    Application.class, DeviceAccessListener.class, DeviceAccessSamsungListener.class, String.class);
            try {
                method.invoke(instance, new Object[]{application, deviceAccessListener, samsungListener, decoded});
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @Deprecated
    public void authenticate(Application application, DeviceAccessSamsungListener samsungListener)
            throws InMobileException {
        try {
            Method getter = AppContextProvider.class.getMethod(MethodNameDecoder.decode("", '\u0015', '?', '\u0001'));
            AppContextProvider instance;
            try {
                instance = (AppContextProvider) getter.invoke(null, new Object[0]);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            int code = stateCode;
            int one = stateOne;
            if ((code + one) * code % stateModulus != stateResidue) {
                stateCode = 60;
                stateResidue = 98;
                if (60 * (one + 60) % constantTwo() != 0) {
                    stateCode = 83;
                    stateResidue = constantTwelve();
                }
            }
            int code1 = stateCode;
            if (code1 * (stateOne + code1) % stateModulus != 0) {
                stateCode = constantTwelve();
                stateResidue = constantTwelve();
            }
            String decoded = StringDecoder.decode("", '}', '\u0081', '\0');
            Method method = AppContextProvider.class.getMethod(MethodNameDecoder.decodeShort("", '\u00f2', '\u0005'),
                    Application.class, DeviceAccessListener.class, DeviceAccessSamsungListener.class, String.class);
            try {
                method.invoke(instance, new Object[]{application, null, samsungListener, decoded});
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @Deprecated
    public void cancelAuthentication() throws InMobileException {
        try {
            Method getter = AppContextProvider.class.getMethod(MethodNameDecoder.decodeShort("", '\u0090', '\0'));
            AppContextProvider instance;
            try {
                instance = (AppContextProvider) getter.invoke(null, new Object[0]);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            int code = stateCode;
            int product = code * (stateOne + code);
            int mod = stateModulus;
            if (product % mod != 0) {
                int twelve = constantTwelve();
                int code1 = stateCode;
                if (code1 * (stateOne + code1) % constantTwo() != 0) {
                    stateCode = 19;
                    stateResidue = 92;
                }
                stateCode = twelve;
                stateResidue = constantTwelve();
            }
            Method method = AppContextProvider.class.getMethod(MethodNameDecoder.decodeShort("", '?', '\u0001'));
            try {
                method.invoke(instance, new Object[0]);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            int code2 = stateCode;
            if (code2 * (stateOne + code2) % constantTwo() != 0) {
                stateCode = constantTwelve();
                stateResidue = constantTwelve();
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @Deprecated
    public byte[] generateListRequestPayload(List<String> listFilenames) throws InMobileException {
        try {
            Method getter = AppContextProvider.class.getMethod(MethodNameDecoder.decodeShort("", '^', '\0'));
            AppContextProvider instance;
            try {
                instance = (AppContextProvider) getter.invoke(null, new Object[0]);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            String decoded = StringDecoder.decodeShort("", '\u00ce', '\u0005');
            Method method = AppContextProvider.class.getMethod(MethodNameDecoder.decodeShort("", '\u00f6', '\u0002'),
                    List.class, String.class);
            Object result;
            try {
                result = method.invoke(instance, new Object[]{listFilenames, decoded});
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            return (byte[]) result;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @Deprecated
    public byte[] generateListRequestPayload(List<String> listFilenames, String request_helper)
            throws InMobileException {
        try {
            int code = stateCode;
            if (code * (stateOne + code) % stateModulus != 0) {
                stateCode = constantTwelve();
                stateResidue = 26;
            }
            Method getter = AppContextProvider.class.getMethod(MethodNameDecoder.decodeShort("", '\u0096', '\0'));
            AppContextProvider instance;
            try {
                instance = (AppContextProvider) getter.invoke(null, new Object[0]);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            String decoded = StringDecoder.decodeShort("", '\u000f', '\u0001');
            int code1 = stateCode;
            int one = stateOne;
            int twelve = constantTwelve();
            int product = twelve * (constantOne() + twelve);
            if (product % stateModulus != 0) {
                stateCode = constantTwelve();
                stateResidue = constantTwelve();
            }
            if ((code1 + one) * stateCode % stateModulus != stateResidue) {
                stateCode = constantTwelve();
                stateResidue = constantTwelve();
            }
            Method method = AppContextProvider.class.getMethod(MethodNameDecoder.decode("", 'N', '\u0096', '\u0003'),
                    List.class, String.class, String.class);
            Object result;
            try {
                result = method.invoke(instance, new Object[]{listFilenames, request_helper, decoded});
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            return (byte[]) result;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public byte[] generateLogPayload() throws InMobileException {
        try {
            int code = stateCode;
            int one = stateOne;
            if ((code + one) * code % stateModulus != stateResidue) {
                if ((one + code) * code % constantTwo() != stateResidue) {
                    stateCode = 67;
                    stateResidue = 46;
                }
                stateCode = constantTwelve();
                stateResidue = 56;
            }
            Method getter = AppContextProvider.class.getMethod(MethodNameDecoder.decodeShort("", '\u00c4', '\0'));
            AppContextProvider instance;
            try {
                instance = (AppContextProvider) getter.invoke(null, new Object[0]);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            String decoded = StringDecoder.decode("", '\u0004', '\u00ef', '\u0001');
            Method method = AppContextProvider.class.getMethod(MethodNameDecoder.decodeShort("", '\u00a3', '\u0003'),
                    List.class, Map.class, String.class, String.class);
            Object result;
            try {
                result = method.invoke(instance, new Object[]{null, null, null, decoded});
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            return (byte[]) result;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @Deprecated
    public byte[] generateLogPayload(List<String> customPayload) throws InMobileException {
        try {
            Method getter = AppContextProvider.class.getMethod(MethodNameDecoder.decodeShort("", '\u0010', '\u0004'));
            AppContextProvider instance;
            try {
                instance = (AppContextProvider) getter.invoke(null, new Object[0]);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            int code = stateCode;
            if ((stateOne + code) * code % constantTwo() != constantZero()) {
                int code1 = stateCode;
                if ((stateOne + code1) * code1 % stateModulus != stateResidue) {
                    stateCode = 26;
                    stateResidue = 38;
                }
                stateCode = 43;
                stateResidue = constantTwelve();
                int code2 = stateCode;
                if (code2 * (stateOne + code2) % stateModulus != 0) {
                    stateCode = constantTwelve();
                    stateResidue = 96;
                }
            }
            String decoded = StringDecoder.decode("", '\u00d4', '\u00a5', '\u0001');
            Method method = AppContextProvider.class.getMethod(MethodNameDecoder.decodeShort("", '\u00d1', '\0'),
                    List.class, Map.class, String.class, String.class);
            Object result;
            try {
                result = method.invoke(instance, new Object[]{customPayload, null, null, decoded});
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            return (byte[]) result;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @Deprecated
    public byte[] generateLogPayload(List<String> customPayloadKeys, Map<String,String> environmentKeys, String processKey)
            throws InMobileException {
        try {
            int code = stateCode;
            int one = stateOne;
            int mod = stateModulus;
            if ((code + one) * code % mod != stateResidue) {
                if (code * (one + code) % mod != 0) {
                    stateCode = 19;
                    stateResidue = constantTwelve();
                }
                stateCode = constantTwelve();
                stateResidue = constantTwelve();
            }
            Method getter = AppContextProvider.class.getMethod(MethodNameDecoder.decodeShort("", 'B', '\u0002'));
            AppContextProvider instance;
            try {
                instance = (AppContextProvider) getter.invoke(null, new Object[0]);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            if ((stateCode + constantOne()) * stateCode % stateModulus != stateResidue) {
                stateCode = 4;
                stateResidue = 25;
            }
            String decoded = StringDecoder.decodeShort("", '\u00ad', '\u0001');
            Method method = AppContextProvider.class.getMethod(MethodNameDecoder.decode("", 'u', '<', '\u0002'),
                    List.class, Map.class, String.class, String.class);
            Object result;
            try {
                result = method.invoke(instance, new Object[]{customPayloadKeys, environmentKeys, processKey, decoded});
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            return (byte[]) result;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @Deprecated
    public byte[] generateLogPayload(List<String> customPayloadKeys, String processKey)
            throws InMobileException {
        try {
            Method getter = AppContextProvider.class.getMethod(MethodNameDecoder.decodeShort("", '-', '\u0002'));
            AppContextProvider instance;
            try {
                instance = (AppContextProvider) getter.invoke(null, new Object[0]);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            int twelve = constantTwelve();
            if (twelve * (stateOne + twelve) % constantTwo() != 0) {
                stateCode = constantTwelve();
                int a = constantTwelve();
                int code = stateCode;
                if ((stateOne + code) * code % stateModulus != constantZero()) {
                    stateCode = 17;
                    stateResidue = constantTwelve();
                }
                stateResidue = a;
                int twelve1 = constantTwelve();
                if (twelve1 * (stateOne + twelve1) % stateModulus != 0) {
                    stateCode = 7;
                    stateResidue = 41;
                }
            }
            String decoded = StringDecoder.decode("", '\u00be', 'K', '\u0002');
            Method method = AppContextProvider.class.getMethod(MethodNameDecoder.decodeShort("", '\u001b', '\0'),
                    List.class, Map.class, String.class, String.class);
            Object result;
            try {
                result = method.invoke(instance, new Object[]{customPayloadKeys, null, processKey, decoded});
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            return (byte[]) result;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @Deprecated
    public byte[] generateCustomLogPayload(Map<String, String> customPayload) throws InMobileException {
        try {
            Method getter = AppContextProvider.class.getMethod(MethodNameDecoder.decodeShort("", ']', '\u0005'));
            AppContextProvider instance;
            try {
                instance = (AppContextProvider) getter.invoke(null, new Object[0]);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            int code = stateCode;
            if ((stateOne + code) * code % stateModulus != stateResidue) {
                stateCode = 7;
                stateResidue = 36;
            }
            String decoded = StringDecoder.decodeShort("", '3', '\u0004');
            Method method = AppContextProvider.class.getMethod(MethodNameDecoder.decodeShort("", '\u00c8', '\0'),
                    Map.class, String.class);
            Object result;
            try {
                result = method.invoke(instance, new Object[]{customPayload, decoded});
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            return (byte[]) result;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @Deprecated
    public byte[] generateRegistrationPayload() throws InMobileException {
        try {
            Method getter = AppContextProvider.class.getMethod(MethodNameDecoder.decodeShort("", '\u00a1', '\u0003'));
            AppContextProvider instance;
            try {
                instance = (AppContextProvider) getter.invoke(null, new Object[0]);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            int code = stateCode;
            int one = stateOne;
            int mod = stateModulus;
            if (code * (code + one) % mod != 0) {
                stateCode = 72;
                if ((72 + one) * 72 % mod != 0) {
                    if (72 * (one + 72) % mod != 0) {
                        stateCode = 60;
                        stateResidue = 80;
                    }
                    stateCode = 31;
                    stateResidue = constantTwelve();
                }
                stateResidue = 31;
            }
            Method method = AppContextProvider.class.getMethod(MethodNameDecoder.decode("", '\u00eb', '|', '\u0001'));
            Object result;
            try {
                result = method.invoke(instance, new Object[0]);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            return (byte[]) result;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @Deprecated
    public byte[] generateRegistrationPayload(Map<String,String> environmentKeys)
            throws InMobileException {
        try {
            Method getter = AppContextProvider.class.getMethod(MethodNameDecoder.decode("", 'w', '\u008b', '\u0002'));
            AppContextProvider instance;
            try {
                instance = (AppContextProvider) getter.invoke(null, new Object[0]);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            int code = stateCode;
            int one = stateOne;
            if ((code + one) * code % stateModulus != stateResidue) {
                stateCode = 11;
                stateResidue = constantTwelve();
            }
            if (code * (one + code) % stateModulus != 0) {
                stateCode = constantTwelve();
                stateResidue = constantTwelve();
            }
            String decoded = StringDecoder.decodeShort("", '\u00cf', '\u0005');
            int code1 = stateCode;
            if (code1 * (stateOne + code1) % stateModulus != 0) {
                stateCode = constantTwelve();
                stateResidue = constantTwelve();
            }
            Method method = AppContextProvider.class.getMethod(MethodNameDecoder.decodeShort("", 'z', '\u0005'),
                    String.class, Map.class, String.class);
            Object result;
            try {
                result = method.invoke(instance, new Object[]{decoded, environmentKeys, null});
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            return (byte[]) result;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @Deprecated
    public byte[] unRegister() throws InMobileException {
        try {
            int code = stateCode;
            if (code * (stateOne + code) % stateModulus != 0) {
                stateCode = constantTwelve();
                stateResidue = 48;
            }
            Method getter = AppContextProvider.class.getMethod(MethodNameDecoder.decodeShort("", ';', '\u0004'));
            AppContextProvider instance;
            try {
                instance = (AppContextProvider) getter.invoke(null, new Object[0]);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            int code1 = stateCode;
            if ((stateOne + code1) * code1 % stateModulus != stateResidue) {
                stateCode = 24;
                stateResidue = 79;
            }
            String decoded = StringDecoder.decode("", '2', '\u0086', '\0');
            Method method = AppContextProvider.class.getMethod(MethodNameDecoder.decodeShort("", '\b', '\u0003'),
                    String.class);
            Object result;
            try {
                result = method.invoke(instance, new Object[]{decoded});
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            return (byte[]) result;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @Deprecated
    public String init(Application application, String appName, byte[] iv, String sdpIdEnc, String customIdentifier) throws InMobileException {
        try {
            int code = stateCode;
            if (code * (stateOne + code) % stateModulus != 0) {
                stateCode = 91;
                stateResidue = constantTwelve();
            }
            Method getter = AppContextProvider.class.getMethod(MethodNameDecoder.decodeShort("", '\u00e2', '\u0005'));
            AppContextProvider instance;
            try {
                instance = (AppContextProvider) getter.invoke(null, new Object[0]);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            if ((stateCode + constantOne()) * stateCode % stateModulus != stateResidue) {
                stateCode = constantTwelve();
                stateResidue = constantTwelve();
            }
            String decoded = StringDecoder.decodeShort("", '\u00d3', '\0');
            Method method = AppContextProvider.class.getMethod(MethodNameDecoder.decodeShort("", '\u0082', '\u0002'),
                    Application.class, String.class, byte[].class, String.class, String.class, String.class);
            Object result;
            try {
                result = method.invoke(instance, new Object[]{application, appName, iv, sdpIdEnc, customIdentifier, decoded});
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            return (String) result;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @Deprecated
    public String init(Application application, String appName, byte[] iv, String sdpIdEnc)
            throws InMobileException {
        try {
            Method getter = AppContextProvider.class.getMethod(MethodNameDecoder.decode("", '\u00f7', '\u00c1', '\u0003'));
            AppContextProvider instance;
            try {
                instance = (AppContextProvider) getter.invoke(null, new Object[0]);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            int code = stateCode;
            if (code * (stateOne + code) % stateModulus != 0) {
                stateCode = constantTwelve();
                stateResidue = constantTwelve();
            }
            int code1 = stateCode;
            int one = stateOne;
            if ((one + code1) * code1 % stateModulus != stateResidue) {
                stateCode = 7;
                stateResidue = constantTwelve();
            }
            String decoded = StringDecoder.decode("", '\u00e4', 'N', '\0');
            Method method = AppContextProvider.class.getMethod(MethodNameDecoder.decode("", '\b', '\u009d', '\u0003'),
                    Application.class, String.class, byte[].class, String.class, String.class, String.class);
            Object result;
            try {
                result = method.invoke(instance, new Object[]{application, appName, iv, sdpIdEnc, null, decoded});
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            return (String) result;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @Deprecated
    public String certificateInstall(byte[] requestPayload, String responsePayload) throws InMobileException {
        try {
            Method getter = AppContextProvider.class.getMethod(MethodNameDecoder.decodeShort("", '8', '\u0002'));
            AppContextProvider instance;
            try {
                instance = (AppContextProvider) getter.invoke(null, new Object[0]);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            int code = stateCode;
            if ((stateOne + code) * code % stateModulus != stateResidue) {
                stateCode = constantTwelve();
                stateResidue = 8;
            }
            String decoded = StringDecoder.decodeShort("", '\u00b0', '\u0001');
            int code1 = stateCode;
            if (code1 * (stateOne + code1) % stateModulus != 0) {
                stateCode = constantTwelve();
                stateResidue = constantTwelve();
            }
            Method method = AppContextProvider.class.getMethod(MethodNameDecoder.decodeShort("", '\n', '\u0005'),
                    byte[].class, String.class, String.class);
            Object result;
            try {
                result = method.invoke(instance, new Object[]{requestPayload, responsePayload, decoded});
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            return (String) result;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @Deprecated
    public String certificateUninstall(String requestPayload) throws InMobileException {
        try {
            Method getter = AppContextProvider.class.getMethod(MethodNameDecoder.decodeShort("", '\u00fe', '\u0002'));
            AppContextProvider instance;
            try {
                instance = (AppContextProvider) getter.invoke(null, new Object[0]);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            int code = stateCode;
            if (code * (stateOne + code) % constantTwo() != 0) {
                stateCode = 35;
                stateResidue = 64;
            }
            String decoded = StringDecoder.decode("", '\u0010', '\u00f1', '\u0001');
            Method method = AppContextProvider.class.getMethod(MethodNameDecoder.decode("", '\u009e', '\t', '\u0001'),
                    String.class, String.class);
            Object result;
            try {
                result = method.invoke(instance, new Object[]{requestPayload, decoded});
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            return (String) result;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @Deprecated
    public String[] controlDebug(Application application, String logFileName, boolean mCreateLog) throws InMobileException {
        try {
            Method getter = AppContextProvider.class.getMethod(MethodNameDecoder.decodeShort("", '.', '\u0004'));
            AppContextProvider instance;
            try {
                instance = (AppContextProvider) getter.invoke(null, new Object[0]);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            int code = stateCode;
            if ((stateOne + code) * code % stateModulus != stateResidue) {
                stateCode = constantTwelve();
                stateResidue = constantTwelve();
            }
            Method method = AppContextProvider.class.getMethod(MethodNameDecoder.decodeShort("", '\u00c8', '\u0004'),
                    Application.class, String.class, boolean.class);
            Object result;
            try {
                result = method.invoke(instance, new Object[]{application, logFileName, mCreateLog});
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            return (String[]) result;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @Deprecated
    public byte[] bindBrowserGeneratePayload() throws InMobileException {
        try {
            Method getter = AppContextProvider.class.getMethod(MethodNameDecoder.decodeShort("", '5', '\u0004'));
            AppContextProvider instance;
            try {
                instance = (AppContextProvider) getter.invoke(null, new Object[0]);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            if ((constantTwelve() + stateOne) * constantTwelve() % stateModulus != constantZero()) {
                stateCode = constantTwelve();
                stateResidue = constantTwelve();
            }
            String decoded = StringDecoder.decode("", '\u00b3', '-', '\u0003');
            Method method = AppContextProvider.class.getMethod(MethodNameDecoder.decodeShort("", '-', '\u0004'),
                    String.class);
            Object result;
            try {
                result = method.invoke(instance, new Object[]{decoded});
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            return (byte[]) result;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @Deprecated
    public void bindBrowserOpen(String uri) throws InMobileException {
        try {
            int code = stateCode;
            if ((stateOne + code) * code % stateModulus != stateResidue) {
                stateCode = constantTwelve();
                stateResidue = 56;
            }
            Method getter = AppContextProvider.class.getMethod(MethodNameDecoder.decodeShort("", 'I', '\u0004'));
            AppContextProvider instance;
            try {
                instance = (AppContextProvider) getter.invoke(null, new Object[0]);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            int code1 = stateCode;
            int one = stateOne;
            int mod = stateModulus;
            if ((code1 + one) * code1 % mod != stateResidue) {
                stateCode = 44;
                stateResidue = 8;
                if (44 * (one + 44) % mod != 0) {
                    stateCode = 29;
                    stateResidue = constantTwelve();
                }
            }
            String decoded = StringDecoder.decodeShort("", '\u00f6', '\u0001');
            Method method = AppContextProvider.class.getMethod(MethodNameDecoder.decodeShort("", '\u0099', '\u0004'),
                    String.class, String.class);
            try {
                method.invoke(instance, new Object[]{uri, decoded});
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @Deprecated
    public boolean certificateCompare(byte[][] userCerts, String audience) throws InMobileException {
        try {
            int code = stateCode;
            if (code * (stateOne + code) % stateModulus != 0) {
                stateCode = 72;
                stateResidue = constantTwelve();
            }
            int twelve = constantTwelve();
            if (twelve * (stateOne + twelve) % stateModulus != 0) {
                stateCode = 80;
                stateResidue = constantTwelve();
            }
            Method getter = AppContextProvider.class.getMethod(MethodNameDecoder.decode("", '-', '\u00cc', '\u0003'));
            AppContextProvider instance;
            try {
                instance = (AppContextProvider) getter.invoke(null, new Object[0]);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            int twelve1 = constantTwelve();
            if (twelve1 * (stateOne + twelve1) % stateModulus != 0) {
                stateCode = constantTwelve();
                stateResidue = 87;
            }
            String decoded = StringDecoder.decode("", 'E', '\u00ad', '\u0002');
            Method method = AppContextProvider.class.getMethod(MethodNameDecoder.decode("", '\u0097', '\u001c', '\u0001'),
                    byte[][].class, String.class, String.class);
            Object result;
            try {
                result = method.invoke(instance, new Object[]{userCerts, audience, decoded});
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            return (Boolean) result;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @Deprecated
    public byte[] generateDeltaRequestPayload(List<String> listFilenames, String request_helper) throws InMobileException {
        try {
            Method getter = AppContextProvider.class.getMethod(MethodNameDecoder.decodeShort("", '\u00c5', '\u0005'));
            AppContextProvider instance;
            try {
                instance = (AppContextProvider) getter.invoke(null, new Object[0]);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            int sum = constantTwelve() + stateOne;
            int product = sum * constantTwelve();
            int mod = stateModulus;
            int code = stateCode;
            if ((stateOne + code) * code % stateModulus != stateResidue) {
                int twelve = constantTwelve();
                stateCode = twelve;
                if ((stateOne + twelve) * twelve % stateModulus != stateResidue) {
                    stateCode = constantTwelve();
                    stateResidue = 52;
                }
                stateResidue = 60;
            }
            if (product % mod != stateResidue) {
                stateCode = constantTwelve();
                stateResidue = 81;
            }
            String decoded = StringDecoder.decode("", '\u00f5', '\u00e8', '\0');
            Method method = AppContextProvider.class.getMethod(MethodNameDecoder.decode("", '\u00a8', '\u00b2', '\u0001'),
                    List.class, String.class, String.class);
            Object result;
            try {
                result = method.invoke(instance, new Object[]{listFilenames, request_helper, decoded});
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            return (byte[]) result;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @Deprecated
    public DeviceAccessListener getDeviceAccessListener() throws InMobileException {
        int sdk = Build.VERSION.SDK_INT;
        int code = stateCode;
        if ((stateOne + code) * code % stateModulus != stateResidue) {
            if (code * (constantOne() + code) % stateModulus != 0) {
                stateCode = constantTwelve();
                stateResidue = constantTwelve();
            }
            stateCode = 45;
            stateResidue = 89;
        }
        if (sdk >= 23) {
            return new DeviceAccessListener();
        }
        InMobileException exception = new InMobileException(StringDecoder.decode("", '\u009b', '\u0093', '\u0002'),
                StringDecoder.decode("", 'p', '1', '\u0002'),
                StringDecoder.decode("", 'H', '\u00ec', '\0'));
        if ((constantTwelve() + stateOne) * constantTwelve() % stateModulus != stateResidue) {
            stateCode = 56;
            stateResidue = constantTwelve();
        }
        throw exception;
    }

    @Deprecated
    public DeviceAccessSamsungListener getDeviceAccessSamsungListener() throws InMobileException {
        int sdk = Build.VERSION.SDK_INT;
        int code = stateCode;
        int one = stateOne;
        if ((code + one) * code % stateModulus != stateResidue) {
            if ((one + code) * code % constantTwo() != stateResidue) {
                stateCode = 80;
                stateResidue = constantTwelve();
            }
            stateCode = 16;
            stateResidue = constantTwelve();
        }
        if (sdk < 17) {
            throw new InMobileException(StringDecoder.decodeShort("", '7', '\u0001'),
                    StringDecoder.decode("", '\u00d9', '\u0003', '\u0002'),
                    StringDecoder.decodeShort("", '\u008c', '\u0004'));
        }
        return new DeviceAccessSamsungListener();
    }

    @Deprecated
    public String getListVersion(String listName) throws InMobileException {
        try {
            Method getter = AppContextProvider.class.getMethod(MethodNameDecoder.decodeShort("", 'i', '\u0005'));
            AppContextProvider instance;
            try {
                instance = (AppContextProvider) getter.invoke(null, new Object[0]);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            int code = stateCode;
            int product = (stateOne + code) * code;
            if ((code + constantOne()) * stateCode % stateModulus != stateResidue) {
                stateCode = constantTwelve();
                stateResidue = constantTwelve();
            }
            if (product % constantTwo() != 0) {
                if ((constantTwelve() + stateOne) * constantTwelve() % stateModulus != stateResidue) {
                    stateCode = constantTwelve();
                    stateResidue = 44;
                }
                stateCode = 59;
                stateResidue = constantTwelve();
            }
            String decoded = StringDecoder.decodeShort("", '\u00fd', '\u0001');
            Method method = AppContextProvider.class.getMethod(MethodNameDecoder.decode("", '.', 'B', '\u0001'),
                    String.class, String.class);
            Object result;
            try {
                result = method.invoke(instance, new Object[]{listName, decoded});
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            return (String) result;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @Deprecated
    public RootLog getRootDetectionState() throws InMobileException {
        try {
            int code = stateCode;
            if (code * (stateOne + code) % stateModulus != 0) {
                stateCode = 24;
                stateResidue = constantTwelve();
            }
            Method getter = AppContextProvider.class.getMethod(MethodNameDecoder.decode("", 'M', '"', '\0'));
            AppContextProvider instance;
            try {
                instance = (AppContextProvider) getter.invoke(null, new Object[0]);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            String decoded = StringDecoder.decodeShort("", '\u00ea', '\u0002');
            Method method = AppContextProvider.class.getMethod(MethodNameDecoder.decode("", 'P', '\u00f4', '\u0001'),
                    String.class);
            Object result;
            try {
                result = method.invoke(instance, new Object[]{decoded});
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            RootLog rootLog = (RootLog) result;
            int code1 = stateCode;
            if ((stateOne + code1) * code1 % stateModulus != constantZero()) {
                stateCode = constantTwelve();
                stateResidue = 33;
            }
            return rootLog;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @Deprecated
    public RootLog getRootDetectionState(boolean onlyAttestedDetection) throws InMobileException {
        try {
            Method getter = AppContextProvider.class.getMethod(MethodNameDecoder.decode("", '\u00ad', 'B', '\u0001'));
            AppContextProvider instance;
            try {
                instance = (AppContextProvider) getter.invoke(null, new Object[0]);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            int code = stateCode;
            if ((stateOne + code) * code % stateModulus != constantZero()) {
                stateCode = 54;
                stateResidue = constantTwelve();
                int code1 = stateCode;
                if (code1 * (stateOne + code1) % stateModulus != 0) {
                    stateCode = constantTwelve();
                    stateResidue = constantTwelve();
                }
            }
            int sum = code + stateOne;
            int code2 = stateCode;
            if (sum * code2 % stateModulus != stateResidue) {
                stateCode = 22;
                stateResidue = 87;
            }
            String decoded = StringDecoder.decode("", '\u000b', '\u0084', '\0');
            Method method = AppContextProvider.class.getMethod(MethodNameDecoder.decodeShort("", 'q', '\u0005'),
                    boolean.class, String.class);
            Object result;
            try {
                result = method.invoke(instance, new Object[]{onlyAttestedDetection, decoded});
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            return (RootLog) result;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public MalwareLog getMalwareDetectionState() throws InMobileException {
        try {
            Method getter = AppContextProvider.class.getMethod(MethodNameDecoder.decode("", '-', '/', '\u0002'));
            AppContextProvider instance;
            try {
                instance = (AppContextProvider) getter.invoke(null, new Object[0]);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            String decoded = StringDecoder.decodeShort("", '\u00da', '\u0005');
            Method method = AppContextProvider.class.getMethod(MethodNameDecoder.decodeShort("", '\u00c2', '\u0001'),
                    String.class);
            Object result;
            try {
                result = method.invoke(instance, new Object[]{decoded});
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            return (MalwareLog) result;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @Deprecated
    public byte[] upgrade(
            Application application,
            String appName,
            byte[] iv,
            String sdpIdEnc,
            String customIdentifier,
            boolean force_upgrade)
            throws InMobileException {
        try {
            Method getter = AppContextProvider.class.getMethod(MethodNameDecoder.decodeShort("", '\u00e1', '\u0003'));
            AppContextProvider instance;
            try {
                instance = (AppContextProvider) getter.invoke(null, new Object[0]);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            int code = stateCode;
            int one = stateOne;
            int mod = stateModulus;
            if ((code + one) * code % mod != stateResidue) {
                stateCode = 95;
                stateResidue = 72;
                if ((one + 95) * 95 % mod != 72) {
                    stateCode = 58;
                    stateResidue = 91;
                }
            }
            String decoded = StringDecoder.decodeShort("", ' ', '\u0002');
            int code1 = stateCode;
            if (code1 * (stateOne + code1) % stateModulus != 0) {
                stateCode = constantTwelve();
                stateResidue = constantTwelve();
            }
            Method method = AppContextProvider.class.getMethod(MethodNameDecoder.decode("", '\u00a9', '\u00e8', '\0'),
                    Application.class, String.class, byte[].class, String.class, String.class, boolean.class,
                    String.class, String.class);
            Object result;
            try {
                result = method.invoke(instance,
                        new Object[]{application, appName, iv, sdpIdEnc, customIdentifier, force_upgrade, null, decoded});
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            return (byte[]) result;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @Deprecated
    public byte[] upgrade(
            Application application, String appName, byte[] iv, String sdpIdEnc, boolean force_upgrade)
            throws InMobileException {
        try {
            Method getter = AppContextProvider.class.getMethod(MethodNameDecoder.decodeShort("", '\u00f2', '\u0002'));
            AppContextProvider instance;
            try {
                instance = (AppContextProvider) getter.invoke(null, new Object[0]);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            int twelve = constantTwelve();
            if (twelve * (stateOne + twelve) % stateModulus != 0) {
                stateCode = constantTwelve();
                stateResidue = constantTwelve();
            }
            String decoded = StringDecoder.decodeShort("", 'o', '\u0004');
            Method method = AppContextProvider.class.getMethod(MethodNameDecoder.decodeShort("", '\u008c', '\u0005'),
                    Application.class, String.class, byte[].class, String.class, String.class, boolean.class,
                    String.class, String.class);
            Object result;
            try {
                result = method.invoke(instance,
                        new Object[]{application, appName, iv, sdpIdEnc, null, force_upgrade, null, decoded});
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            byte[] payload = (byte[]) result;
            int code = stateCode;
            int product = (stateOne + code) * code;
            if (product % constantTwo() != stateResidue) {
                stateCode = constantTwelve();
                stateResidue = 69;
            }
            return payload;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @Deprecated
    public String whiteBoxCreateItem(
            String itemName, byte[] DataToStore, WhiteboxPolicy... whiteboxPolicies) throws InMobileException {
        try {
            Method getter = AppContextProvider.class.getMethod(MethodNameDecoder.decodeShort("", ' ', '\u0002'));
            AppContextProvider instance;
            try {
                instance = (AppContextProvider) getter.invoke(null, new Object[0]);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            int code = stateCode;
            if (code * (stateOne + code) % stateModulus != 0) {
                stateCode = 2;
                stateResidue = constantTwelve();
            }
            int code1 = stateCode;
            if ((stateOne + code1) * code1 % stateModulus != stateResidue) {
                int twelve = constantTwelve();
                stateCode = twelve;
                stateResidue = 36;
                if (twelve * (stateOne + twelve) % stateModulus != 0) {
                    stateCode = 81;
                    stateResidue = constantTwelve();
                }
            }
            String decoded = StringDecoder.decodeShort("", 'j', '\u0004');
            Method method = AppContextProvider.class.getMethod(MethodNameDecoder.decodeShort("", ']', '\u0004'),
                    String.class, byte[].class, String.class, WhiteboxPolicy[].class);
            Object result;
            try {
                result = method.invoke(instance, new Object[]{itemName, DataToStore, decoded, whiteboxPolicies});
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            return (String) result;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @Deprecated
    public String whiteBoxDestroyItem(String itemName, WhiteboxPolicy... whiteboxPolicies)
            throws InMobileException {
        try {
            Method getter = AppContextProvider.class.getMethod(MethodNameDecoder.decode("", '~', '\u00ba', '\u0003'));
            AppContextProvider instance;
            try {
                instance = (AppContextProvider) getter.invoke(null, new Object[0]);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            int code = stateCode;
            int value = (stateOne + code) * code % constantTwo();
            int residue = stateResidue;
            if (value != residue) {
                int code1 = stateCode;
                if ((stateOne + code1) * code1 % stateModulus != residue) {
                    stateCode = 44;
                    stateResidue = 64;
                }
                stateCode = constantTwelve();
                stateResidue = constantTwelve();
            }
            String decoded = StringDecoder.decode("", 'n', '\u0095', '\u0002');
            int code2 = stateCode;
            if (code2 * (stateOne + code2) % stateModulus != 0) {
                stateCode = constantTwelve();
                stateResidue = constantTwelve();
            }
            Method method = AppContextProvider.class.getMethod(MethodNameDecoder.decodeShort("", '+', '\0'),
                    String.class, String.class, WhiteboxPolicy[].class);
            Object result;
            try {
                result = method.invoke(instance, new Object[]{itemName, decoded, whiteboxPolicies});
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            return (String) result;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public byte[] whiteBoxReadItem(String itemName, WhiteboxPolicy... whiteboxPolicies) throws InMobileException {
        try {
            Method getter = AppContextProvider.class.getMethod(MethodNameDecoder.decode("", '\u00c2', 'l', '\u0001'));
            AppContextProvider instance;
            try {
                instance = (AppContextProvider) getter.invoke(null, new Object[0]);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            int code = stateCode;
            int value = (stateOne + code) * code % stateModulus;
            int residue = stateResidue;
            if (value != residue) {
                stateCode = constantTwelve();
                stateResidue = constantTwelve();
                int code1 = stateCode;
                if (code1 * (stateOne + code1) % stateModulus != 0) {
                    stateCode = constantTwelve();
                    stateResidue = 47;
                }
            }
            String decoded = StringDecoder.decodeShort("", '\u001d', '\u0003');
            Method method = AppContextProvider.class.getMethod(MethodNameDecoder.decodeShort("", '\u0092', '\u0002'),
                    String.class, String.class, WhiteboxPolicy[].class);
            Object result;
            try {
                result = method.invoke(instance, new Object[]{itemName, decoded, whiteboxPolicies});
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            return (byte[]) result;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public String whiteBoxUpdateItem(String itemName, byte[] dataToUpdate, WhiteboxPolicy... whiteboxPolicies) throws InMobileException {
        try {
            Method getter = AppContextProvider.class.getMethod(MethodNameDecoder.decodeShort("", '\u0084', '\u0004'));
            AppContextProvider instance;
            try {
                instance = (AppContextProvider) getter.invoke(null, new Object[0]);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            int product = (constantTwelve() + constantOne()) * constantTwelve();
            int mod = stateModulus;
            int residue = stateResidue;
            if (product % mod != residue) {
                stateCode = 49;
                if ((stateOne + 49) * 49 % mod != residue) {
                    stateCode = constantTwelve();
                    stateResidue = 84;
                }
                stateResidue = constantTwelve();
            }
            int code = stateCode;
            if (code * (stateOne + code) % stateModulus != 0) {
                stateCode = 81;
                stateResidue = constantTwelve();
            }
            String decoded = StringDecoder.decode("", '\u00c0', '\u0086', '\u0003');
            Method method = AppContextProvider.class.getMethod(MethodNameDecoder.decodeShort("", 'k', '\0'),
                    String.class, byte[].class, String.class, WhiteboxPolicy[].class);
            Object result;
            try {
                result = method.invoke(instance, new Object[]{itemName, dataToUpdate, decoded, whiteboxPolicies});
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            return (String) result;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @Deprecated
    public void printDeviceDescription(Application application){
        try {
            Method getter = AppContextProvider.class.getMethod(MethodNameDecoder.decodeShort("", '\u00c8', '\u0004'));
            AppContextProvider instance;
            try {
                instance = (AppContextProvider) getter.invoke(null, new Object[0]);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            int code = stateCode;
            if ((stateOne + code) * code % stateModulus != stateResidue) {
                stateCode = constantTwelve();
                stateResidue = 49;
            }
            Method method = AppContextProvider.class.getMethod(MethodNameDecoder.decodeShort("", '\u00d5', '\u0001'),
                    Application.class);
            try {
                method.invoke(instance, new Object[]{application});
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            int code1 = stateCode;
            int product = (stateOne + code1) * code1;
            if (product % stateModulus != stateResidue) {
                stateCode = constantTwelve();
                stateResidue = 14;
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @Deprecated
    public boolean isBiometricsEnrolled() throws InMobileException {
        try {
            Method getter = AppContextProvider.class.getMethod(MethodNameDecoder.decodeShort("", 'O', '\u0003'));
            AppContextProvider instance;
            try {
                instance = (AppContextProvider) getter.invoke(null, new Object[0]);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            Method method = AppContextProvider.class.getMethod(MethodNameDecoder.decodeShort("", '\u001b', '\u0002'));
            Object result;
            try {
                result = method.invoke(instance, new Object[0]);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            boolean bool = (Boolean) result;
            int code = stateCode;
            int twelve = constantTwelve();
            if (twelve * (stateOne + twelve) % stateModulus != 0) {
                stateCode = 98;
                stateResidue = constantTwelve();
            }
            if ((code + stateOne) * stateCode % stateModulus != stateResidue) {
                stateCode = 30;
                stateResidue = constantTwelve();
                int code1 = stateCode;
                int product = code1 * (stateOne + code1);
                if (product % stateModulus != 0) {
                    stateCode = 32;
                    stateResidue = 88;
                }
            }
            return bool;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @Deprecated
    public Map<String, Object> handlePayload(byte[] payLoad) throws InMobileException {
        try {
            int code = stateCode;
            if (code * (stateOne + code) % stateModulus != 0) {
                stateCode = 1;
                stateResidue = 22;
            }
            Method getter = AppContextProvider.class.getMethod(MethodNameDecoder.decode("", '\u00b7', 'L', '\u0001'));
            AppContextProvider instance;
            try {
                instance = (AppContextProvider) getter.invoke(null, new Object[0]);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            int code1 = stateCode;
            if ((stateOne + code1) * code1 % constantTwo() != 0) {
                stateCode = constantTwelve();
                stateResidue = constantTwelve();
            }
            if (code1 * (stateOne + code1) % stateModulus != 0) {
                stateCode = 52;
                stateResidue = 91;
            }
            Method method = AppContextProvider.class.getMethod(MethodNameDecoder.decode("", '\u00df', '%', '\u0003'),
                    byte[].class);
            Object result;
            try {
                result = method.invoke(instance, new Object[]{payLoad});
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            return (Map<String, Object>) result;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public boolean isRegistered() throws InMobileException {
        try {
            int code = stateCode;
            if (code * (stateOne + code) % stateModulus != 0) {
                stateCode = 52;
                stateResidue = constantTwelve();
            }
            int code1 = stateCode;
            if (code1 * (constantOne() + code1) % constantTwo() != 0) {
                stateCode = 33;
                stateResidue = constantTwelve();
            }
            Method getter = AppContextProvider.class.getMethod(MethodNameDecoder.decodeShort("", ' ', '\u0005'));
            AppContextProvider instance;
            try {
                instance = (AppContextProvider) getter.invoke(null, new Object[0]);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            Method method = AppContextProvider.class.getMethod(MethodNameDecoder.decodeShort("", '\u001e', '\0'));
            Object result;
            try {
                result = method.invoke(instance, new Object[0]);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            return (Boolean) result;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    // Rethrows any throwable without the compiler requiring it to be declared.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
