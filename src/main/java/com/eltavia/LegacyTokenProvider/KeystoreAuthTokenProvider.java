/*
 * Keeps the token in memory and persists it as JSON encrypted with an RSA key pair held in the
 * Android keystore, stored in the parent's preferences file as semicolon-separated hex chunks. The
 * constructor creates the key if needed, then either moves a plain token from the parent's storage
 * into encrypted form or decrypts a stored one into the cache. getToken only returns that cache.
 * Any keystore failure sets keyStore to null, and from then on this object saves through the
 * parent's plain storage.
 */
package com.eltavia.LegacyTokenProvider;

import android.content.Context;
import android.security.KeyPairGeneratorSpec;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.security.auth.x500.X500Principal;

public class KeystoreAuthTokenProvider extends SharedPreferencesTokenProvider {

  // region Android RSA keystore wrapper BEGIN

  private static final String KEYSTORE_PRIVATE_KEY = "sonic_bff_encrypted_token_private_key";

  /**
   * Holds the chunk list; the other key below holds a single hex block and is read first when
   * present.
   */
  private static final String STORED_SECURE_TOKEN_NEW_KEY = "bff_encrypted_token_new";

  private static final String RSA_MODE = "RSA/ECB/PKCS1Padding";

  /**
   * Null means encryption is off; it starts null only if setup failed and is set to null after any
   * failed encrypt or decrypt.
   */
  private KeyStore keyStore;

  private final Gson gson = new Gson();

  private AuthToken cachedToken;

  /**
   * Separate from the parent's private lock, so saveToken and clear take this lock and then the
   * parent's.
   */
  private final Object sync = new Object();

  // region Android RSA keystore wrapper END

  private static final String STORED_SECURE_TOKEN_KEY = "bff_encrypted_token";

  public KeystoreAuthTokenProvider(Context context) {
    super(context);

    // region Android RSA keystore wrapper BEGIN

    try {
      keyStore = KeyStore.getInstance("AndroidKeyStore");
      // The Android keystore must be loaded, with a null parameter, before aliases can be queried.
      keyStore.load(null);

      // The key pair is generated only once per alias, with a self-signed certificate valid for
      // 100 years from now.
      if (!keyStore.containsAlias(KEYSTORE_PRIVATE_KEY)) {
        Calendar start = Calendar.getInstance();
        Calendar end = Calendar.getInstance();
        end.add(Calendar.YEAR, 100);
        KeyPairGeneratorSpec spec = new KeyPairGeneratorSpec.Builder(context)
            .setSubject(new X500Principal("CN=Example Brand, O=Example Brand"))
            .setAlias(KEYSTORE_PRIVATE_KEY)
            .setSerialNumber(BigInteger.ONE)
            .setStartDate(start.getTime())
            .setEndDate(end.getTime())
            .build();
        KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA", "AndroidKeyStore");
        kpg.initialize(spec);
        kpg.generateKeyPair();
      }
    } catch (Throwable e) {
      // Catching Throwable makes any setup failure, including a missing provider, disable
      // encryption instead of failing construction.
      keyStore = null;
    }

    // token stored unencrypted by SharedPreferencesTokenProvider, if any
    AuthToken oldToken = super.getToken();

    // if old token found then:
    //  - cache it
    //  - if encryption is working, clear the plain storage and write the token encrypted
    if (oldToken != null) {
      cachedToken = oldToken;
      if (isEncryptionAvailable()) {
        // Clearing must come before the encrypted write, because the parent's clear wipes every
        // key in the preferences file.
        super.clear();
        try {
          writeEncryptedToken(cachedToken);
        } catch (Exception e) {
          keyStore = null;
          // The plain copy was just cleared, so it is written back to keep the token persisted.
          super.saveToken(cachedToken);
        }
      }
    } else if (isEncryptionAvailable()) {
      // otherwise read the encrypted token from preferences, if stored
      try {
        // Yields null when neither encrypted key holds data.
        cachedToken = readEncryptedToken();
      } catch (Exception e) {
        // On a decrypt failure cachedToken stays null, so the user appears logged out.
        keyStore = null;
      }
    }
  }

  // endregion

  // region AuthTokenProvider overrides BEGIN

  @Override
  public AuthToken getToken() {
    // Preferences are never read again after construction; this cache is the source of truth.
    return cachedToken;
  }

  @Override
  public void saveToken(AuthToken token) {
    synchronized (sync) {
      cachedToken = token;
      if (isEncryptionAvailable()) {
        try {
          writeEncryptedToken(cachedToken);
        } catch (Exception e) {
          keyStore = null;
          super.saveToken(token);
        }
      } else {
        super.saveToken(token);
      }
    }
  }

  @Override
  public void clear() {
    synchronized (sync) {
      cachedToken = null;
      // The parent's clear removes the whole preferences file contents, encrypted keys included.
      super.clear();
    }
  }

  // endregion

  // region Android RSA keystore wrapper BEGIN

  private boolean isEncryptionAvailable() {
    return keyStore != null;
  }

  // persist token encrypted

  private void writeEncryptedToken(AuthToken token) throws Exception {
    // Escaping makes every char one UTF-8 byte, so the 245-char chunks below are 245-byte RSA
    // inputs.
    final String json = escapeNonAscii(gson.toJson(token, AuthToken.class));
    // For example a 500-char JSON becomes chunks of 245, 245 and 10.
    List<String> chunks = splitEqually(json, 245); // PKCS#1 padding limits the plaintext size per RSA operation
    List<String> encryptedChunks = new ArrayList<>();
    for (String chunk: chunks) {
      byte[] encryptedBytes = rsaEncrypt(chunk.getBytes("UTF-8"));
      encryptedChunks.add(bytesToHex(encryptedBytes));
    }
    String newEncryptedToken = TextUtils.join(";", encryptedChunks);
    // Removing the single-block key matters because readEncryptedToken prefers it and would
    // otherwise return stale data.
    getPreferences().edit().putString(STORED_SECURE_TOKEN_NEW_KEY, newEncryptedToken)
        .remove(STORED_SECURE_TOKEN_KEY).apply();
  }

  private AuthToken readEncryptedToken() throws Exception {
    // first try old method of storing in one key
    String hex = getPreferences().getString(STORED_SECURE_TOKEN_KEY, null);
    String[] encryptedChunks;
    // Whitespace-only values count as empty here.
    if (!StringUtils.isEmpty(hex)) {
      encryptedChunks = new String[]{hex};
    }
    // if no key stored read from new key as chunks
    else {
      String encryptedString = getPreferences().getString(STORED_SECURE_TOKEN_NEW_KEY, null);
      encryptedChunks = !StringUtils.isEmpty(encryptedString) ? encryptedString.split(";") : null;
    }
    // if no encrypted key stored, return null as not logged in
    if (encryptedChunks == null || encryptedChunks.length == 0) {
      return null;
    }
    List<String> decryptedChunks = new ArrayList<>();
    for (String encryptedChunk: encryptedChunks) {
      byte[] data = hexToBytes(encryptedChunk);
      decryptedChunks.add(new String(rsaDecrypt(data), "UTF-8"));
    }
    String decryptedString = TextUtils.join("", decryptedChunks);
    return gson.fromJson(decryptedString, AuthToken.class);
  }

  private byte[] rsaEncrypt(byte[] secret) throws Exception {
    KeyStore.PrivateKeyEntry privateKeyEntry = (KeyStore.PrivateKeyEntry) keyStore.getEntry(KEYSTORE_PRIVATE_KEY, null);

    // Encrypt the text
    Cipher inputCipher = Cipher.getInstance(RSA_MODE, "AndroidKeyStoreBCWorkaround");
    // Encryption uses the public key from the certificate; only the keystore's private key can
    // decrypt.
    inputCipher.init(Cipher.ENCRYPT_MODE, privateKeyEntry.getCertificate().getPublicKey());

    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
    CipherOutputStream cipherOutputStream = new CipherOutputStream(
        outputStream, inputCipher);
    cipherOutputStream.write(secret);
    cipherOutputStream.close();

    return outputStream.toByteArray();
  }

  private byte[] rsaDecrypt(byte[] data) throws Exception {
    KeyStore.PrivateKeyEntry privateKeyEntry = (KeyStore.PrivateKeyEntry) keyStore.getEntry(KEYSTORE_PRIVATE_KEY, null);
    Cipher output = Cipher.getInstance(RSA_MODE, "AndroidKeyStoreBCWorkaround");
    output.init(Cipher.DECRYPT_MODE, privateKeyEntry.getPrivateKey());
    CipherInputStream cipherInputStream = new CipherInputStream(
        new ByteArrayInputStream(data), output);
    // The stream is drained one byte at a time into a list, then copied into an array of the final
    // size.
    ArrayList<Byte> values = new ArrayList<>();
    int nextByte;
    while ((nextByte = cipherInputStream.read()) != -1) {
      values.add((byte)nextByte);
    }
    byte[] bytes = new byte[values.size()];
    for (int i = 0; i < bytes.length; i++) {
      bytes[i] = values.get(i);
    }
    return bytes;
  }

  /**
   * Expects an even-length hex string; for example "0A1F" becomes the two bytes 0x0A and 0x1F.
   */
  private static byte[] hexToBytes(String s) {
    int len = s.length();
    byte[] data = new byte[len / 2];
    for (int i = 0; i < len; i += 2) {
      data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
          + Character.digit(s.charAt(i+1), 16));
    }
    return data;
  }

  final private static char[] HEX_ARRAY = "0123456789ABCDEF".toCharArray();
  private static String bytesToHex(byte[] bytes) {
    char[] hexChars = new char[bytes.length * 2];
    for ( int j = 0; j < bytes.length; j++ ) {
      // Masking turns a negative byte into 0 to 255, so byte 0xAF (-81) becomes 175 and is written
      // as "AF".
      int v = bytes[j] & 0xFF;
      hexChars[j * 2] = HEX_ARRAY[v >>> 4];
      hexChars[j * 2 + 1] = HEX_ARRAY[v & 0x0F];
    }
    return new String(hexChars);
  }

  private static String escapeNonAscii(String json) {
    StringBuilder sb = new StringBuilder(json.length());
    for (int i = 0; i < json.length(); i++) {
      char c = json.charAt(i);
      if (c < 0x80) {
        sb.append(c);
      } else {
        sb.append("\\u").append(HEX_ARRAY[(c >>> 12) & 0x0F]).append(HEX_ARRAY[(c >>> 8) & 0x0F])
            .append(HEX_ARRAY[(c >>> 4) & 0x0F]).append(HEX_ARRAY[c & 0x0F]);
      }
    }
    return sb.toString();
  }

  public List<String> splitEqually(String text, int size) {
    // Give the list the right capacity to start with.
    List<String> ret = new ArrayList<>((text.length() + size - 1) / size);

    // Empty text gives an empty list; the last piece holds any remainder shorter than size.
    for (int start = 0; start < text.length(); start += size) {
      ret.add(text.substring(start, Math.min(text.length(), start + size)));
    }
    return ret;
  }

  // region Android RSA keystore wrapper END
}
