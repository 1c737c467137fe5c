/*
 * Keeps device identifiers in a single SQLite table and returns the newest row, calculating and
 * storing a fresh DeviceId when no usable row exists. The two public methods each open the
 * writable database, do their work and close it before returning. queryDeviceId reads the newest
 * row and falls back to calculateDeviceIdAndStore. Both write paths build their row through
 * getDeviceIdContentValues, so the column mapping lives in one place.
 */
package com.garsatia.core.repository;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.garsatia.core.model.DeviceId;

public final class DatabaseService extends SQLiteOpenHelper {

  @Keep
  public static final class Companion {
    private Companion() {
    }
  }

  public static final Companion Companion = new Companion();
  private final Context context;

  public DatabaseService(Context context) {
    super(context, DATABASE_NAME, null, DATABASE_VERSION);
    this.context = context;
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    // The id column autoincrements, so each later insert gets a larger id and ORDER BY id DESC in
    // queryDeviceId picks the newest row; IF NOT EXISTS makes repeated creation harmless.
    String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + deviceTableName + " (id INTEGER PRIMARY KEY AUTOINCREMENT, " + deviceIdRow + " TEXT, " + imeiRow + " TEXT, " + imsiRow + " TEXT, " + bluetoothMacRow + " TEXT, " + wifiMacRow + " TEXT, " + androidIdRow + " TEXT);";
    db.execSQL(CREATE_TABLE);
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

  }

  public final DeviceId getDeviceId$core_release() {
    // Opened for writing even for a read, because a missing or blank row makes queryDeviceId
    // insert a new one on this same connection.
    SQLiteDatabase db = getWritableDatabase();
    DeviceId deviceId = queryDeviceId(db);
    db.close();
    return deviceId;
  }

  public final void setDeviceId$core_release(DeviceId deviceId) {
    SQLiteDatabase db = getWritableDatabase();
    // insertOrThrow appends rather than replaces, so older rows stay and reads only ever see the
    // last one; a failed insert throws SQLException instead of returning -1.
    db.insertOrThrow(deviceTableName, null, getDeviceIdContentValues(deviceId));
    db.close();
  }

  private DeviceId queryDeviceId(SQLiteDatabase db) {
    // The literal table name here must stay equal to deviceTableName, or reads and writes would
    // use different tables.
    String query = "SELECT * FROM device ORDER BY id DESC LIMIT 1";
    Cursor cursor = db.rawQuery(query, null);
    if (cursor == null) {
      return calculateDeviceIdAndStore(db);
    }
    DeviceId deviceId;
    // A row counts only if its "one" column is non-empty; an empty table and a row with a blank id
    // both lead to a new DeviceId being calculated and inserted.
    if (cursor.moveToFirst() && !TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex(deviceIdRow)))) {
      deviceId = new DeviceId(cursor);
    } else {
      deviceId = calculateDeviceIdAndStore(db);
    }
    cursor.close();
    return deviceId;
  }

  private DeviceId calculateDeviceIdAndStore(SQLiteDatabase db) {
    DeviceId deviceId = DeviceId.CREATOR.calculateDeviceId$core_release(null, this.context);
    db.insertOrThrow(deviceTableName, null,
        getDeviceIdContentValues(deviceId));
    return deviceId;
  }

  private ContentValues getDeviceIdContentValues(DeviceId deviceId) {
    ContentValues values = new ContentValues();
    // These column names must match the ones created in onCreate and read back by DeviceId's
    // Cursor constructor.
    values.put(deviceIdRow, deviceId.getId());
    values.put(imeiRow, deviceId.getImei());
    values.put(imsiRow, deviceId.getImsi());
    values.put(bluetoothMacRow, deviceId.getBluetoothMAC());
    values.put(wifiMacRow, deviceId.getWiFiMAC());
    values.put(androidIdRow, deviceId.getAndroidId());
    return values;
  }

  private static final int DATABASE_VERSION = 1;
  private static final String DATABASE_NAME = "com.garsatia.sdk.device";

  // DeviceId table
  private static final String deviceTableName = "device";
  private static final String deviceIdRow = "one";
  private static final String imeiRow = "two";
  private static final String imsiRow = "three";
  private static final String bluetoothMacRow = "four";
  private static final String wifiMacRow = "five";
  private static final String androidIdRow = "six";

}
