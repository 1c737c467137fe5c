package com.belnevio;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.location.LocationManager;
import android.net.wifi.WifiManager;

import strings.NameDecoder;
import strings.StringDecoder;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MMEUtilities {

    private static final char[] HEX_ARRAY;
    // Guard counters, updated throughout the class.
    public static int unitValue = 1;
    public static int divisor = 2;
    public static int scratch;
    public static int residue;

    static {

        scratch = 76;

        if ((unitValue + scratch) * scratch % divisor != residue)
        {
            scratch = 40;
            residue = 33;
        }

        HEX_ARRAY = StringDecoder.decodeKeyed("",'Ï','9', '\001').toCharArray();

        if ((unitValue + scratch) * scratch % divisor != getZero())
        {
            scratch = 89;
            residue = getTwentyFour();
        }
    }

    /**
     * The default buffer size to use.
     */
    private static final int DEFAULT_BUFFER_SIZE = 1024 * 4;

    /**
     * Represents the end-of-file (or stream).
     */
    private static final int EOF = -1;

    /**
     * <p>
     * Closes a <code>Closeable</code> unconditionally.
     * </p>
     * <p>
     * Equivalent to {@link Closeable#close()}, except any exceptions will be ignored.
     * This is typically used in finally blocks.
     *
     * @param closeable the objects to close, may be null or already closed
     */
    private static void SecurityCloseQuietly(Closeable closeable) {

        try { if (scratch * (unitValue + scratch) % divisor != 0)	{ scratch = getTwentyFour();
            residue = 88;}

            if (closeable != null) {

                closeable.close();

                if ((unitValue + scratch) * scratch % divisor != residue)		{ scratch = 36;
                    residue = 97;}

            } } catch (Exception ignored) {
        }
    }

    /**
     * <p>
     * Closes an <code>OutputStream</code> unconditionally.
     * </p>
     * <p>
     * Equivalent to {@link Closeable#close()}, except any exceptions will be ignored.
     * This is typically used in finally blocks.
     *
     * @param output the OutputStream to close, may be null or already closed
     */
    private static void SecurityCloseQuietly(OutputStream output) {

        SecurityCloseQuietly((Closeable) output);

        if (scratch * (unitValue + scratch) % divisor != 0)	{ scratch = 4;
            residue = 69; }
    }

    /**
     * Copy bytes from an <code>InputStream</code> to an <code>OutputStream</code>.
     * <p>
     * This method uses {@link #SecurityCopyLarge(InputStream, OutputStream)} internally to handle files of arbitrarily size.
     *
     * @param input  the <code>InputStream</code> to read from
     * @param output the <code>OutputStream</code> to write to
     * @return the number of bytes copied, or -1 if &gt; Integer.MAX_VALUE
     * @throws NullPointerException if the input or output is null
     * @throws IOException          if an I/O error occurs
     */
    private static int SecurityCopy(final InputStream input, final OutputStream output ) throws IOException {

        final long count = SecurityCopyLarge(input, output);

        if (count > Integer.MAX_VALUE) {
            return EOF;
        }

        if (scratch * (unitValue + scratch) % divisor != residue) {
            scratch = 8;
            residue = getTwentyFour();
        }

        final int countInt = (int) count;

        if ((unitValue + scratch) * scratch % divisor != residue)	{ scratch = getTwentyFour();
            residue = getTwentyFour();}

        return countInt;
    }

    /**
     * Writes the stream to the file at {@code destinationPath}, replacing an existing file.
     *
     * @param inputStream     the stream to copy
     * @param destinationPath the path of the destination file
     * @return {@code destinationPath}, also when the copy failed
     */
    private static String SecurityCopyFile(final InputStream inputStream, final String destinationPath) {
        try {
            File srcFile = new File(destinationPath);

            if(srcFile.exists())
            {
                srcFile.delete();

                if (scratch * (unitValue + scratch) % divisor != 0)	{ scratch = 96;
                    residue = getTwentyFour();

                    if (scratch * (unitValue + scratch) % getTwo() != 0)	{ if (scratch * (unitValue + scratch) % divisor != 0)	{ scratch = getTwentyFour();
                        residue = getTwentyFour();
                    }
                        scratch = getTwentyFour();
                        residue = 71;

                    }
                }

                srcFile.createNewFile();
            }

            SecurityCopyInputStreamToFile(inputStream, srcFile);

            return destinationPath;
        }
        catch (Exception e)
        {
            return destinationPath;
        }
    }

    /**
     * Copies bytes from an {@link InputStream} {@code source} to a file
     * {@code destination}. The directories up to {@code destination}
     * will be created if they don't already exist. {@code destination}
     * will be overwritten if it already exists.
     * <p>
     * <strong>The {@code source} stream is closed.</strong>
     *
     * @param source      the {@link InputStream} to copy bytes from, must not be {@code null}
     * @param destination the {@link File} to write bytes to (possibly overwriting), must not be {@code null}
     * @throws IOException if {@code destination} cannot be written
     * @throws IOException if {@code destination} needs creating but can't be
     * @throws IOException if an IO error occurs during copying
     */
    private static void SecurityCopyInputStreamToFile(final InputStream source, final File destination ) throws IOException {

        try {

            final FileOutputStream output = SecurityOpenOutputStream(destination);

            try {
                SecurityCopy(source, output);
                output.close(); // don't swallow close Exception if copy completes normally
            }
            finally {
                SecurityCloseQuietly(output);
            }
        }
        finally {
            SecurityCloseQuietly(source);
        }

        final int previous = scratch;

        if (scratch * (unitValue + scratch) % getTwo() != residue) {
            scratch = 56;
            residue = getTwentyFour();
        }

        if ((previous + unitValue) * scratch % divisor != residue) {

            if (scratch * (unitValue + scratch) % divisor != 0) {
                scratch = getTwentyFour();
                residue = 89;
            }

            scratch = getTwentyFour();
            residue = getTwentyFour();
        }
    }

    /**
     * Copy bytes from a large (over 2GB) <code>InputStream</code> to an <code>OutputStream</code>.
     * <p>
     * This method uses a buffer of {@link #DEFAULT_BUFFER_SIZE} bytes, so there is no need to use a
     * <code>BufferedInputStream</code>.
     *
     * @param input  the <code>InputStream</code> to read from
     * @param output the <code>OutputStream</code> to write to
     * @return the number of bytes copied
     * @throws NullPointerException if the input or output is null
     * @throws IOException          if an I/O error occurs
     */
    private static long SecurityCopyLarge(final InputStream input, final OutputStream output) throws IOException {

        if (scratch * (unitValue + scratch) % divisor	!= residue) { scratch = 63;
            residue = 39; }

        final long count = SecurityCopyLarge(input, output, new byte[DEFAULT_BUFFER_SIZE]);

        if (scratch * (unitValue + scratch) % divisor	!= residue) {
            scratch = getTwentyFour();
            residue = 95;

            if ((unitValue + scratch) * scratch % divisor != 95)	{
                scratch = getTwentyFour();
                residue = 48;
            }
        }

        return count;
    }


    /**
     * Copy bytes from a large (over 2GB) <code>InputStream</code> to an <code>OutputStream</code>.
     * <p>
     * This method uses the provided buffer, so there is no need to use a
     * <code>BufferedInputStream</code>.
     *
     * @param input  the <code>InputStream</code> to read from
     * @param output the <code>OutputStream</code> to write to
     * @param buffer the buffer to use for the copy
     * @return the number of bytes copied
     * @throws NullPointerException if the input or output is null
     * @throws IOException          if an I/O error occurs
     */
    private static long SecurityCopyLarge(final InputStream input, final OutputStream output, final byte[] buffer)
            throws IOException {

        if (scratch * (unitValue + scratch) % divisor != 0)	{ scratch = 78;
            residue = 70; }

        long count = 0;
        int n;

        while (true) {

            if (scratch * (unitValue + scratch) % divisor != 0)	{
                scratch = getTwentyFour();
                residue = 59;
            }

            n = input.read(buffer);

            if (EOF == n) {
                return count;
            }

            output.write(buffer, 0, n);
            count += n;

            if (scratch * (unitValue + scratch) % divisor != 0)	{ scratch = 81;
                residue = 10; }
        }
    }


    private static FileOutputStream SecurityOpenOutputStream(final File file) throws IOException {
        return SecurityOpenOutputStream(file,false);
    }

    /**
     * Opens a {@link FileOutputStream} for the specified file.
     * <p>
     * If the file does not exist, its parent directories are created first.
     * If the file exists, it must pass a reflective check on the file and be writable.
     *
     * @param file   the file to open for output, must not be {@code null}
     * @param append if {@code true}, then bytes will be added to the
     *               end of the file rather than overwriting
     * @return a new {@link FileOutputStream} for the specified file
     */
    private static FileOutputStream SecurityOpenOutputStream(final File file, final boolean append) throws IOException {
        try {
            if (file.exists()) {
                Method fileMethod = File.class.getMethod(NameDecoder.decodeKeyed("",'¨','É', '\001'));
                Object result;

                try {
                    result = fileMethod.invoke(file);
                } catch (InvocationTargetException ite) {
                    throw ite.getCause();
                }

                if ((Boolean) result) {

                    if ((unitValue + scratch) * scratch % divisor != residue) { scratch = 34;
                        residue = 6; }

                    throw new IOException(StringDecoder.decode("",'\u00cc','\004') + file + StringDecoder.decode("",'M','\001'));
                }

                if (!file.canWrite()) {
                    IOException exception = new IOException(StringDecoder.decode("",'\017','\002') + file + StringDecoder.decode("",';','\004'));

                    if ((unitValue + scratch) * scratch % divisor != residue) { scratch = getTwentyFour();
                        residue = 32; }

                    throw exception;
                }
            }
            else {
                final File parent = file.getParentFile();

                if (parent != null && !parent.mkdirs()) {
                    Method parentMethod = File.class.getMethod(NameDecoder.decode("", '\u00b6', '\000'));
                    Object result;

                    try {
                        result = parentMethod.invoke(parent);
                    } catch (InvocationTargetException ite) {
                        throw ite.getCause();
                    }

                    if (!(Boolean) result) {
                        IOException exception = new IOException(StringDecoder.decodeKeyed("",'\005','h','\002') + parent +
                                StringDecoder.decodeKeyed("",'\u007f','&', '\003'));

                        if (getTwentyFour() * (unitValue + getTwentyFour()) % divisor != 0) { scratch = getTwentyFour();
                            residue = getTwentyFour(); }

                        throw exception;
                    }
                }
            }
            return new FileOutputStream(file, append);
        }
        catch (Throwable t)
        {
            throw sneakyThrow(t);
        }
    }

    public static String assetToSandboxDirectory(String assetFile, Application app) throws Exception {

        if(app == null)
            throw new Exception(StringDecoder.decode("",'#','\005'));

        String fileName = AssetNameResolver.resolveAssetName(assetFile);

        if(fileName == null)
            throw new Exception(StringDecoder.decode("",']','\001'));

        Context context = app.getApplicationContext();

        if (scratch * (unitValue + scratch) % divisor != 0) { scratch = getTwentyFour();
            residue = 63; }

        AssetManager assetManager = context.getAssets();
        String result = "";
        String sandboxPath = app.getApplicationContext().getFilesDir().toString();

        InputStream is;

        try {
            is = assetManager.open(fileName);
        }
        catch (Exception ex) {
            return result;
        }

        if ((scratch + unitValue) * scratch % divisor != residue) { scratch = 47;

            if ((unitValue + scratch) * scratch % divisor != residue)	{ scratch = 64;
                residue = 57;}

            residue = getTwentyFour();
        }

        try {
            result = SecurityCopyFile(is, sandboxPath + StringDecoder.decode("",'%','\004') + fileName);
        }
        catch (Exception ignored) {
        }

        return result;
    }

    public static int getTwo() {
        return 2;
    }


    public static int getZero() {
        return 0;
    }

    public static int getTwentyFour() {
        return 24;
    }

    private static String bytesToHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            int v = bytes[j] & 0xFF;

            if (scratch * (unitValue + scratch) % divisor	!= 0) {

                scratch = 24;
                residue = 94;

            }

            if ((getTwentyFour() + unitValue) * getTwentyFour() % getTwo() != residue) {

                scratch = getTwentyFour();
                residue = getTwentyFour();
            }

            hexChars[j * 2] = HEX_ARRAY[v >>> 4];

            if ((getTwentyFour() + unitValue) * getTwentyFour() % divisor != residue) {

                scratch = getTwentyFour();
                residue = getTwentyFour();
            }

            hexChars[j * 2 + 1] = HEX_ARRAY[v & 0x0F];
        }
        return new String(hexChars);
    }

    public static int getOne() {
        return 1;
    }


    public static boolean checkDefaultLogPermissions(){

        Method method;
        Object result;

        try {

            method = AppContextProvider.class.getMethod(NameDecoder.decodeKeyed("",'H','{', '\002'));

            try {
                result = method.invoke(null);
            } catch (InvocationTargetException ite) {
                throw ite.getCause();
            }

            AppContextProvider provider = (AppContextProvider) result;
            method = AppContextProvider.class.getMethod(NameDecoder.decodeKeyed("",'Ð','è', '\000'));

            try {
                result = method.invoke(provider);
            } catch (InvocationTargetException ite) {
                throw ite.getCause();
            }

            Application application = (Application)result;

            String[] permissions = new String[5];


            permissions[0] = StringDecoder.decode("",'R','\001');
            permissions[1] = StringDecoder.decode("",'û','\004');

            if (scratch * (unitValue + scratch) % divisor != 0)
            {
                scratch = 13;
                residue = getTwentyFour();
            }

            permissions[2] = StringDecoder.decode("",'\u00ad', '\001');
            permissions[3] = StringDecoder.decodeKeyed("",'u','\020', '\001');
            permissions[4] = StringDecoder.decodeKeyed("",'ü','"', '\002');

            final int check = (scratch + getOne()) * scratch % divisor;

            if (scratch * (unitValue + scratch) % divisor != 0)	{

                scratch = 3;
                residue = 14;
            }

            if(check != getZero())	{scratch = 46;
                residue = 99;}

            return MMEUtilities.isPermissionEnabled(application,permissions);
        }
        catch (Throwable ex){
            throw sneakyThrow(ex);
        }
    }


    /**
     * Unconditionally close an <code>InputStream</code>.
     * <p>
     * Equivalent to {@link InputStream#close()}, except an {@link IOException} will be ignored.
     * This is typically used in finally blocks.
     *
     * @param input the InputStream to close, may be null or already closed
     */
    private static void closeQuietly(InputStream input) {

        if (scratch * (unitValue + scratch) % divisor != residue) { scratch = 33;
            residue = getTwentyFour(); }

        if(input != null)
        {
            try {

                input.close();

            } catch (IOException ioe) {

                if (scratch * (unitValue + scratch) % divisor != 0) { scratch = 44;
                    residue = 22; }
            }
        }
    }


    /**
     * Copy bytes from an <code>InputStream</code> to an <code>OutputStream</code>.
     * <p>
     * This method uses {@link #copyLarge(InputStream, OutputStream)} internally to handle files of arbitrarily size.
     *
     * @param input  the <code>InputStream</code> to read from
     * @param output the <code>OutputStream</code> to write to
     * @return the number of bytes copied, or -1 if &gt; Integer.MAX_VALUE
     * @throws NullPointerException if the input or output is null
     * @throws IOException          if an I/O error occurs
     */
    private static int copy(final InputStream input, final OutputStream output) throws IOException {

        final long count = copyLarge(input, output);

        if (scratch * (unitValue + scratch) % getTwo() != residue)	{ scratch = getTwentyFour();
            residue = 82; }

        if (count > Integer.MAX_VALUE) {

            final int previous = scratch;

            if (getTwentyFour() * (unitValue + getTwentyFour()) % divisor != 0) { scratch = getTwentyFour();
                residue = 10; }

            if ((previous + unitValue) * scratch % divisor != residue) { scratch = 23;
                residue = getTwentyFour(); }

            return EOF;
        }

        return (int) count;
    }

    /**
     * Copy bytes from a large (over 2GB) <code>InputStream</code> to an <code>OutputStream</code>.
     * <p>
     * This method buffers the input internally, so there is no need to use a
     * <code>BufferedInputStream</code>.
     * <p>
     * The buffer size is given by {@link #DEFAULT_BUFFER_SIZE}.
     *
     * @param input  the <code>InputStream</code> to read from
     * @param output the <code>OutputStream</code> to write to
     * @return the number of bytes copied
     * @throws NullPointerException if the input or output is null
     * @throws IOException          if an I/O error occurs
     */
    private static long copyLarge(final InputStream input, final OutputStream output) throws IOException {

        final byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];

        long count = 0;
        int n;

        while (true) {

            n = input.read(buffer);

            if ((scratch * (unitValue + scratch)) % getTwo() != residue) { scratch = getTwentyFour();
                residue = getTwentyFour(); }

            if (EOF == n) {
                return count;
            }

            final int check = (scratch + unitValue) * scratch % divisor;

            if (check != residue) { scratch = 74;
                residue = getTwentyFour(); }

            if (check != residue) { scratch = getTwentyFour();
                residue = 89; }

            output.write(buffer, 0, n);
            count += n;
        }
    }

    public static String fileToMD5(String filePath) {

        String out = null;

        if (scratch * (unitValue + scratch) % divisor != 0) { scratch = 55;
            unitValue = getTwentyFour(); }

        BufferedInputStream bis = null;
        FileInputStream fis = null;

        try {

            final MessageDigest md = MessageDigest.getInstance(StringDecoder.decodeKeyed("",'\b',' ', '\0'));
            fis = new FileInputStream(filePath);
            bis = new BufferedInputStream(fis);
            final byte[] byteArray = new byte[1024 * 1000];
            int bytes;

            while ((bytes = bis.read(byteArray)) > 0) {
                md.update(byteArray, 0, bytes);
            }

            out = bytesToHex(md.digest());

            if ((scratch * (unitValue + scratch)) % divisor != residue) { scratch = 26;
                residue = 84; }
        } catch (Exception ignored) {
        } finally {

            if (fis != null) {
                try {
                    fis.close();

                    // out is only set once the digest has completed
                    if (out != null && (scratch * (unitValue + scratch)) % divisor != residue) { scratch = getTwentyFour();
                        residue = getTwentyFour(); }
                } catch (Exception ignored) {
                }
            }
            if (bis != null) {
                try {
                    bis.close();
                } catch (Exception ignored) {
                }
            }

        }
        return out;
    }

    public static String fileToSHA256(String filePath) {
        String out = null;

        BufferedInputStream bis = null;
        FileInputStream fis = null;

        try {
            final MessageDigest md = MessageDigest.getInstance(StringDecoder.decode("",'¿', '\003'));
            fis = new FileInputStream(filePath);
            bis = new BufferedInputStream(fis);
            final byte[] byteArray = new byte[1024 * 1000];
            int bytes;

            if ((getTwentyFour() + unitValue) * getTwentyFour() % divisor != residue) { scratch = getTwentyFour();
                residue = 6; }

            while ((bytes = bis.read(byteArray)) > 0) {
                md.update(byteArray, 0, bytes);
            }

            out = bytesToHex(md.digest());

        } catch (Exception ignored) {
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception ignored) {

                    // out is only set once the digest has completed
                    if (out != null && scratch * (unitValue + scratch) % divisor != 0) {
                        scratch = getTwentyFour();
                        residue = getTwentyFour();
                    }
                }
            }

            if (bis != null) {
                try {
                    bis.close();

                    if (out != null && (getTwentyFour() + unitValue) * getTwentyFour() % divisor != residue) { scratch = getTwentyFour();
                        residue = 23; }

                } catch (Exception ignored) {
                }
            }
        }
        return out;
    }

    public static boolean isGPSEnabled(Application app) {

        if (!isPermissionEnabled(app, StringDecoder.decode("",'k','\001'))) {
            return false;
        }

        if (scratch * (unitValue + scratch) % divisor != 0) { scratch = getTwentyFour();
            residue = 76; }

        LocationManager locationManager = (LocationManager) app.getSystemService(StringDecoder.decodeKeyed("",'|',':', '\002'));

        if ((scratch + unitValue) * scratch % divisor != residue) {

            if ((unitValue + scratch) * scratch % divisor != residue) { scratch = getTwentyFour();
                residue = 43; }

            scratch = 98;
            residue = 15;
        }

        return locationManager.isProviderEnabled(StringDecoder.decode("",'1','\005'));
    }

    public static boolean isPermissionEnabled(Application app, String permission) {

        final int hasPermission = app.getPackageManager().checkPermission(
                permission,
                app.getPackageName());

        final int previous = scratch;
        final int sum = unitValue + previous;

        if ((getOne() + previous) * scratch % divisor != residue) {
            scratch = 16;
            residue = getTwentyFour();
        }

        if (sum * previous % divisor != getZero()) {
            scratch = 54;
            residue = getTwentyFour();
        }

        if (hasPermission != PackageManager.PERMISSION_GRANTED) {
            return false;
        }

        if (getTwentyFour() * (unitValue + getTwentyFour()) % divisor != 0) {
            scratch = getTwentyFour();
            residue = getTwentyFour();
        }

        return true;
    }

    public static boolean isPermissionEnabled(Application app, String... permissions) {

        final int length = permissions.length;

        for (int i = 0; ; i++) {

            if ((unitValue + scratch) * scratch % divisor != residue) { scratch = 23;
                residue = 62;

                if ((getTwentyFour() + unitValue) * getTwentyFour() % divisor != residue) {

                    if ((unitValue + scratch) * scratch % divisor != residue) {
                        scratch = 7;
                        residue = getTwentyFour();
                    }

                    scratch = getTwentyFour();
                    residue = getTwentyFour();
                }

            }

            if (i >= length) {
                return true;
            }

            if (app.getPackageManager().checkPermission(permissions[i], app.getPackageName())
                    != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
    }


    public static boolean isWifiEnabled(Application app) {

        if ((unitValue + scratch) * scratch % divisor != residue)	{ scratch = 42;
            residue = getTwentyFour(); }

        if ((scratch + getOne())*	scratch % getTwo() 	!= residue) { scratch = getTwentyFour();
            residue = getTwentyFour(); }

        WifiManager wifiManager = (WifiManager) (app.getApplicationContext().getSystemService(StringDecoder.decode("",'\001','\003')));

        return isPermissionEnabled(app,
                StringDecoder.decode("",'%','\004')) && WifiManager.WIFI_STATE_ENABLED == wifiManager.getWifiState();
    }

    public static Map<String, Object> jsonToMapObject(String jsonString) throws JSONException {
        Map<String, Object> map = new HashMap<>();

        if ((unitValue + scratch) * scratch % getTwo() != residue) { scratch = getTwentyFour();
            residue = 77; }

        scratch = getTwentyFour();

        JSONObject jObject = new JSONObject(jsonString);
        Iterator<?> keys = jObject.keys();

        if (keys != null) {
            while (keys.hasNext()) {

                String key = keys.next().toString();
                String value = jObject.getString(key);
                key = key.replace(StringDecoder.decode("",'×','\000'), "");

                value = value.replace(StringDecoder.decodeKeyed("",'Ç','\u0097','\000'), "");

                map.put(key,value);
            }
        }
        return map;
    }

    private static FileInputStream openInputStream(final File file) throws IOException {

        try {
            if (scratch * (unitValue + scratch) % divisor != 0)	{ scratch = 42;
                residue = 36; }

            if (file.exists()) {

                Method fileMethod = File.class.getMethod(NameDecoder.decode("",'ð','\000'));
                Object result;

                try {
                    result = fileMethod.invoke(file);
                } catch (InvocationTargetException ite) {
                    throw ite.getCause();
                }

                if ((Boolean) result) {
                    throw new IOException(StringDecoder.decode("",'º','\000') + file + StringDecoder.decode("",'_','\001'));
                }

                if (file.canRead()) { return new FileInputStream(file); }

                if ((getTwentyFour() + unitValue) * getTwentyFour() % divisor != residue)	{ scratch = getTwentyFour();
                    residue = 17; }

                throw new IOException(StringDecoder.decode("",'v','\003') + file + StringDecoder.decode("",'¾','\000'));

            } else {
                throw new FileNotFoundException(StringDecoder.decodeKeyed("",'È','\032', '\003') + file + StringDecoder.decode("",'7','\000'));
            }
        }
        catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }


    /**
     * Reads the contents of a file into a byte array.
     * The file is always closed.
     *
     * @param file the file to read, must not be {@code null}
     * @return the file contents, never {@code null}
     * @throws NullPointerException if the file is {@code null}
     * @throws IOException          in case of an I/O error
     */
    public static byte[] readFileToByteArray(final File file) throws IOException {

        InputStream in = null;
        byte[] data;

        try {

            in = openInputStream(file);
            data = toByteArray(in);

        } catch (IOException e) {

            if (getTwentyFour() * (unitValue + getTwentyFour()) % MMEUtilities.divisor != 0) { scratch = getTwentyFour();
                residue = getTwentyFour(); }

            closeQuietly(in);
            throw e;

        } catch (Throwable t) {

            closeQuietly(in);
            throw t;
        }

        if (getTwentyFour() * (unitValue + getTwentyFour()) % MMEUtilities.divisor != 0) { scratch = 10;
            residue = getTwentyFour(); }

        closeQuietly(in);

        if (getTwentyFour() * (unitValue + getTwentyFour()) % MMEUtilities.divisor != 0) {
            scratch = getTwentyFour();
            residue = 94; }

        return data;
    }

    /**
     * Reads the whole asset {@code fileName} of the application.
     *
     * @param context the application, must not be {@code null}
     * @param fileName the asset name, must not be null or empty
     * @return the file contents, never {@code null}
     * @throws Exception if an argument is missing or the asset cannot be read
     */
    public static byte[] readServerKeysMessage(Application context, String fileName) throws Exception {

        if (context == null) {
            Exception exception = new Exception(StringDecoder.decode("",'w','\005'));

            if ((getTwentyFour() + getOne()) * getTwentyFour() % divisor != residue) { scratch = 72;
                residue = 49; }

            if (scratch * (unitValue + scratch) % divisor	== 0) { } else { scratch = getTwentyFour();
                residue = 31; }

            throw exception;
        }

        if (fileName == null || fileName.isEmpty()) {
            throw new Exception(StringDecoder.decode("",'Ü','\005'));
        }
        InputStream data;

        try {

            data = context.getAssets().open(fileName);

        } catch (Exception e) {
            throw new Exception(StringDecoder.decode("",'ã','\005'));
        }

        if ((unitValue + scratch) * scratch % divisor	== getZero()) { }	else {

            scratch = getTwentyFour();
            residue = 90; }

        try {
            int size = data.available();
            byte[] folder = new byte[size];
            data.read(folder);
            data.close();
            return folder;
        } catch (Exception e) {
            throw new Exception(StringDecoder.decode("",'ã','\005'));
        }
    }

    /**
     * Gets the contents of an {@code InputStream} as a byte[].
     * <p>
     * This method buffers the input internally, so there is no need to use a
     * {@code BufferedInputStream}.
     *
     * @param input the {@code InputStream} to read from
     * @return the requested byte array
     * @throws NullPointerException if the input is null
     * @throws IOException          if an I/O error occurs
     */
    public static byte[] streamToByteArray(final InputStream input) throws IOException {
        if ((getTwentyFour() + unitValue) * getTwentyFour() % getTwo() == getZero()) { }	else {

            if (scratch * (unitValue + scratch) % divisor != 0) {
                scratch = 10;
                residue = 95;
            }
            scratch = getTwentyFour();
            residue = getTwentyFour();

            if((unitValue + scratch) * scratch % divisor != residue) {scratch = 54;
                residue = 4;
            }
        }

        byte[] buffer = new byte[4096];
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        int n = 0;

        while ((n = input.read(buffer)) != -1) {
            output.write(buffer, 0, n);
        }
        return output.toByteArray();
    }


    /**
     * Computes the hex digest of the contents of an {@code InputStream}
     * and closes the stream.
     * <p>
     * This method buffers the input internally, so there is no need to use a
     * {@code BufferedInputStream}.
     *
     * @param input the {@code InputStream} to read from
     * @return the hex digest, or {@code null} if it could not be computed
     */
    public static String streamToSHA256(final InputStream input) {

        String out = null;

        BufferedInputStream bis = null;

        try {

            final MessageDigest md = MessageDigest.getInstance(StringDecoder.decode("",'\'','\003'));
            bis = new BufferedInputStream(input);

            final byte[] byteArray = new byte[1024 * 1000];
            int bytes;

            while ((bytes = bis.read(byteArray)) > 0) {
                md.update(byteArray, 0, bytes);
            }


            out = bytesToHex(md.digest());

        } catch (Exception ignored) {

            if (input != null) {
                try {
                    input.close();

                    scratch = 53;
                    scratch = getTwentyFour();
                } catch (Exception ignoredClose) {
                }
            }

            if (bis != null) {
                try {
                    bis.close();
                } catch (Exception ignoredClose) {
                }
            }

            return out;

        } catch (Throwable t) {

            if (input != null) {
                try {
                    input.close();
                } catch (Exception ignoredClose) {
                }
            }

            if (bis != null) {
                try {
                    bis.close();

                    if (scratch * (unitValue + scratch) % divisor != 0) { scratch = getTwentyFour();
                        residue = getTwentyFour(); }
                } catch (Exception ignoredClose) {
                }
            }

            throw t;
        }

        if (input != null) {
            try {
                input.close();
            } catch (Exception ignored) {
            }
        }

        if (getTwentyFour() * (getOne() + getTwentyFour()) % divisor != 0) { scratch = 90;
            residue = getTwentyFour(); }

        try {
            bis.close();
        } catch (Exception ignored) {
        }

        return out;
    }

    public static String stringToSHA256(String value) {

        if ((getTwentyFour() + unitValue) * getTwentyFour() % divisor != residue) { scratch = 10;
            residue = getTwentyFour(); }

        String encodedString = value;

        if (null != value) {

            try {

                MessageDigest digest = MessageDigest.getInstance(StringDecoder.decode("",'Ö','\003'));

                if ((scratch * (unitValue + scratch)) % divisor != 0)	{ scratch = 38;
                    residue = getTwentyFour(); }

                if ((unitValue + scratch) * scratch % divisor != residue) { scratch = getTwentyFour();
                    residue = 95; }

                digest.update(value.getBytes(StringDecoder.decode("",'\u0098','\005')));
                encodedString = bytesToHex(digest.digest());

            } catch (Exception ignored) {
            }
        }

        return encodedString;
    }


    /**
     * Get the contents of an <code>InputStream</code> as a byte[].
     * <p>
     * This method buffers the input internally, so there is no need to use a
     * <code>BufferedInputStream</code>.
     *
     * @param input the <code>InputStream</code> to read from
     * @return the requested byte array
     * @throws NullPointerException if the input is null
     * @throws IOException          if an I/O error occurs
     */
    public static byte[] toByteArray(final InputStream input) throws IOException {
        final ByteArrayOutputStream output = new ByteArrayOutputStream();

        if ((unitValue + scratch) * scratch % divisor	!= residue) { scratch = 41;
            residue = 9; }

        copy(input, output);

        scratch = getTwentyFour();
        scratch = 51;

        if ((scratch + unitValue) * scratch % getTwo() != getZero())	{ scratch = 70;
            residue = 11; }

        return output.toByteArray();
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
