/*
 * Sends events and error reports on behalf of one API key and customer. sendToGarsatia hands each
 * event to a GarsatiaRequest queued under the "clickstream" type. sendMobileReport puts one error
 * into the tracker's report request, serialises it into WorkManager input under the keys that
 * MobileReportWorker reads, and enqueues that worker. The report request is built once and reused,
 * so each report overwrites the previous error list.
 */
package com.garsatia.core.repository;

import android.content.Context;

import androidx.work.BackoffPolicy;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.google.gson.Gson;
import com.garsatia.core.callback.GarsatiaRequestCallback;
import com.garsatia.core.model.DeviceId;
import com.garsatia.core.model.MobileError;
import com.garsatia.core.model.MobileReportRequest;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

public final class EventTracker {
  private final String apiKey;
  private final String customerId;
  private final Context context;

  private MobileReportRequest mobileReportRequest;

  public final MobileReportRequest getMobileReportRequest() {
    return mobileReportRequest;
  }

  public final void setMobileReportRequest(MobileReportRequest mobileReportRequest) {
    this.mobileReportRequest = mobileReportRequest;
  }

  public EventTracker(String api, String customer, Context context) {
    this.apiKey = api;
    this.customerId = customer;
    this.context = context;
    // The device id is read once from DeviceId's shared instance, so every report from this
    // tracker carries the id it held at construction time.
    this.mobileReportRequest = new MobileReportRequest("1.0.2-ravelinandroid", "android",  this.customerId, DeviceId.CREATOR.getSharedInstance().getId(), null);
  }

  // Without a customer id an empty one is used.
  public EventTracker(String api, Context context) {
    this(api, "", context);
  }

  /**
   * Enqueues an event as a clickstream request.
   *
   * @param event         generic object that contains the event fields.
   * @param requestCallback The requestCallback returns a generic object response
   *                        that is processed on the onSuccess callback function.
   */
  public final void sendToGarsatia(Object event, GarsatiaRequestCallback requestCallback) {
     new GarsatiaRequest(context, apiKey, event, customerId, "clickstream").enqueue(requestCallback);
  }

  public final void sendMobileReport(MobileError error) {
    // The error list is replaced rather than appended to, so each report carries exactly one
    // error.
    mobileReportRequest.setErrors(Collections.singletonList(error));
    Data data = new Data.Builder()
        .putString("Api", apiKey)
        .putString("MobileReportRequest", new Gson().toJson(mobileReportRequest))
        .build();
    Constraints constraints = new Constraints.Builder()
        .setRequiredNetworkType(NetworkType.CONNECTED)
        .build();
    // The work waits for a connected network; when the worker returns retry, the next attempt
    // comes after 10 seconds, with the delay growing exponentially after that.
    OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(MobileReportWorker.class)
        .setInputData(data)
        .setConstraints(constraints)
        .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 10L, TimeUnit.SECONDS)
        .build();
    WorkManager.getInstance(context).enqueue(request).getResult();
  }

}
