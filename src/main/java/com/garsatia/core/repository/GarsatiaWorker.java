/*
 * Runs as WorkManager background work that posts a JSON Events payload to the data endpoint and
 * maps the HTTP outcome to success, retry or failure. doWork checks the attempt cap, reads the
 * "Api" and "Payload" input keys, parses the payload with Gson, and passes the call to
 * performRequest. The handler given to performRequest uses performRetry to retry only on 429 and
 * on 500 to 504. MobileReportWorker inherits the attempt cap from here.
 */
package com.garsatia.core.repository;

import android.content.Context;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import kotlin.jvm.functions.Function1;

import com.google.gson.Gson;
import com.garsatia.core.model.Events;
import com.garsatia.core.util.LogUtils;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Response;

public class GarsatiaWorker extends Worker {
  private final int tooManyRequestsCode = 429;
  // Inclusive range of server error codes that are retried.
  private final int serverErrorCodeStart = 500;
  private final int serverErrorCodeEnd = 504;

  public GarsatiaWorker(Context context, WorkerParameters workerParams) {
    super(context, workerParams);
  }

  @Override
  public Result doWork() {

    if (failWorkDueToMaximumThreshold()) {
      return Result.failure();
    } else {
      String apiKey = getInputData().getString("Api");
      String payload = getInputData().getString("Payload");
      LogUtils.Companion.log("doWork was called with keys: apiKey - " + apiKey + ", payloadKey - " + payload);

      Result result = Result.failure();

      // Missing or empty input fails outright, since a retry would get the same input.
      if (!(apiKey == null || apiKey.length() == 0) && !(payload == null || payload.length() == 0)) {
        try {
          Events event = new Gson().fromJson(payload, Events.class);
          // The endpoint receives the key as an authorization value in the form "token <key>".
          Call<Void> call = EndpointService.Companion.getEndpointService().doData("token " + apiKey, event);

          return performRequest(call, (Response<Void> response) -> {
            if (response.isSuccessful()) {
              return Result.success();
            } else {
              if (performRetry(response)) {
                return Result.retry();
              } else {
                return Result.failure();
              }
            }
          });
        } catch (Exception e) {
          // Any exception, including a Gson parse error or an IOException from execute, ends as
          // failure, so network errors are not retried.
          result = Result.failure();
        }

        return result;
      } else {
        String TAG = "GarsatiaWorker";
        LogUtils.Companion.log(TAG, "Failed with lack of information");
        return Result.failure();
      }
    }
  }

  protected final <T> Result performRequest(Call<T> call,
      Function1<? super Response<T>, ? extends Result> handler) throws IOException {
    Result result;

    Response<T> response = null;

    // Stop is checked both before and after the blocking execute, so cancelled work returns
    // failure and the handler never sees a late response.
    if (this.isStopped()) {
      result = Result.failure();
      return result;
    } else {
      response = call.execute();
      if (this.isStopped()) {
        result = Result.failure();
      } else {
        result = handler.invoke(response);
      }

      return result;
    }
  }

  protected final boolean failWorkDueToMaximumThreshold() {
    // The attempt count starts at 0, so the work runs at most 73 times (counts 0 through 72); the
    // run with count 73 fails immediately.
    return this.getRunAttemptCount() > 72;
  }

  protected final boolean performRetry(Response<Void> response) {
    // For example, 503 lies within 500 to 504 and is retried, while 404 or 505 fails for good.
    return response.code() == this.tooManyRequestsCode
        || (response.code() >= this.serverErrorCodeStart && response.code() <= this.serverErrorCodeEnd);
  }
}
