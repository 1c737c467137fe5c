/*
 * Delivers one serialised MobileReportRequest from WorkManager input to the report endpoint. It
 * checks the inherited attempt cap first and treats a stop request around the blocking call as
 * failure.
 */
package com.garsatia.core.repository;

import android.content.Context;

import androidx.work.WorkerParameters;

import com.google.gson.Gson;
import com.garsatia.core.model.MobileReportRequest;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Posts one queued mobile report, using the same attempt cap as GarsatiaWorker.
 */
public final class MobileReportWorker extends GarsatiaWorker {
  public MobileReportWorker(Context context, WorkerParameters workerParams) {
    super(context, workerParams);
  }

  @Override
  public  Result doWork() {
    if (failWorkDueToMaximumThreshold()) {
      return Result.failure();
    } else {
      String apiKey = getInputData().getString("Api");
      String mobileReportRequest = getInputData().getString("MobileReportRequest");
      Call<Void> call = null;
      Result result = null;
      try {
        // Any exception from parsing, building or executing the call is caught below and ends as
        // failure, so network errors are not retried.
        MobileReportRequest reportReq = new Gson().fromJson(mobileReportRequest, MobileReportRequest.class);
        call = EndpointService.Companion.getEndpointService().sendMobileReport("token " + apiKey, reportReq);
        // This mirrors GarsatiaWorker.performRequest: a stop before or after the blocking execute
        // yields failure.
        if (this.isStopped()) {
          result = Result.failure();
        } else {
          Response<Void> response = call.execute();
          if (this.isStopped()) {
            result = Result.failure();
          } else {
            if (response.isSuccessful()) {
              result = Result.success();
            } else {
              // Any unsuccessful status is retried here, unlike GarsatiaWorker, which retries only
              // 429 and 500 to 504.
              result = Result.retry();
            }
          }
        }
      } catch (Exception e) {
        result = Result.failure();
      }

      return result;
    }
  }

}
