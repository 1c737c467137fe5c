package com.garsatia.core.model;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.provider.Settings;

import com.garsatia.core.repository.DatabaseService;
import com.garsatia.core.util.ByteUtils;

import java.util.UUID;

/**
 * The identifiers of this install, stored by DatabaseService. IMEI, IMSI and the MAC addresses
 * are not readable by apps on current Android, so they stay null.
 */
public final class DeviceId {
  public static final Creator CREATOR = new Creator();

  private final String id;
  private final String imei;
  private final String imsi;
  private final String bluetoothMAC;
  private final String wiFiMAC;
  private final String androidId;

  DeviceId(String id, String imei, String imsi, String bluetoothMAC, String wiFiMAC,
      String androidId) {
    this.id = id;
    this.imei = imei;
    this.imsi = imsi;
    this.bluetoothMAC = bluetoothMAC;
    this.wiFiMAC = wiFiMAC;
    this.androidId = androidId;
  }

  /** A row of the device table: the row id, then the six columns in the order they are stored. */
  public DeviceId(Cursor cursor) {
    this(cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4),
        cursor.getString(5), cursor.getString(6));
  }

  public String getId() {
    return id;
  }

  public String getImei() {
    return imei;
  }

  public String getImsi() {
    return imsi;
  }

  public String getBluetoothMAC() {
    return bluetoothMAC;
  }

  public String getWiFiMAC() {
    return wiFiMAC;
  }

  public String getAndroidId() {
    return androidId;
  }

  public static final class Creator {
    private volatile DeviceId shared;

    private Creator() {
    }

    /** Reads (or first stores) the device id of this install, once per process. */
    public DeviceId getSharedInstance(Application application) {
      if (shared == null) {
        synchronized (this) {
          if (shared == null) {
            shared = new DatabaseService(application).getDeviceId$core_release();
          }
        }
      }
      return shared;
    }

    /** The id read by getSharedInstance(Application), or null before that. */
    public DeviceId getSharedInstance() {
      return shared;
    }

    /**
     * A new id: the given one, else a hash of the Android id, else of a random UUID. The Android
     * id is kept only as a hash.
     */
    public DeviceId calculateDeviceId$core_release(String deviceId, Context context) {
      String androidId = Settings.Secure.getString(context.getContentResolver(),
          Settings.Secure.ANDROID_ID);
      String hashedAndroidId = androidId == null ? null : ByteUtils.INSTANCE.prep("aid", androidId);
      String id = deviceId != null ? deviceId
          : hashedAndroidId != null ? ByteUtils.INSTANCE.prep("did", androidId)
          : ByteUtils.INSTANCE.prep("did", UUID.randomUUID().toString());
      return new DeviceId(id, null, null, null, null, hashedAndroidId);
    }
  }
}
