/*
 * Tests GarsatiaWorker and its helpers against the shared backend from GarsatiaHost. They cover
 * which HTTP codes lead to a retry, a payload the backend answers with 400, the cap on run
 * attempts, the stored device id, and how EnvironmentManager builds the API URL from the key.
 */
package com.garsatia.core.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.work.Data;
import androidx.work.ListenableWorker.Result;
import androidx.work.WorkerParameters;

import com.garsatia.core.GarsatiaHost;
import com.garsatia.core.model.DeviceId;

import java.util.List;
import java.util.UUID;

import okhttp3.ResponseBody;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class GarsatiaWorkerTest {

  @Before
  public void setUp() throws Exception {
    GarsatiaHost.start();
  }

  /**
   * Builds a worker whose input carries Api and Payload, with the given run-attempt count and
   * Runnable::run as the executor, so work runs on the calling thread.
   */
  private static GarsatiaWorker worker(int runAttemptCount, String payload) {
    Data input = new Data.Builder().putString("Api", "worker-key").putString("Payload", payload).build();
    return new GarsatiaWorker(RuntimeEnvironment.getApplication(), new WorkerParameters(
        UUID.randomUUID(), input, List.of(), null, runAttemptCount, Runnable::run, null, null, null, null));
  }

  @Test
  public void onlyTooManyRequestsAndServerErrorsAreRetried() {
    GarsatiaWorker worker = worker(0, "{}");
    // 429, 500 and 504 must be retried, while 400 and 505 must not, so not every 5xx code counts.
    for (int code : new int[] {429, 500, 504}) {
      assertTrue(worker.performRetry(Response.error(code, ResponseBody.create("", null))));
    }
    for (int code : new int[] {400, 505}) {
      assertFalse(worker.performRetry(Response.error(code, ResponseBody.create("", null))));
    }
  }

  @Test
  public void rejectedPayloadFailsAndTheAttemptCapSendsNothing() {
    // An empty events array is sent, the backend records a 400, and the work fails.
    assertEquals(Result.failure(), worker(0, "{\"events\":[]}").doWork());
    assertEquals(400, GarsatiaHost.backend.requests().get(GarsatiaHost.backend.requests().size() - 1).status);

    // With a run-attempt count of 73 the work fails and sends no request, so the number of
    // recorded requests must stay the same.
    int sent = GarsatiaHost.backend.requests().size();
    assertEquals(Result.failure(), worker(73, "{\"events\":[{}]}").doWork());
    assertEquals(sent, GarsatiaHost.backend.requests().size());
  }

  @Test
  public void deviceIdIsStoredOnceAndReadBack() {
    // Two separate DatabaseService instances must read the same id, so the id does not depend on
    // the instance.
    DeviceId first = new DatabaseService(RuntimeEnvironment.getApplication()).getDeviceId$core_release();
    DeviceId again = new DatabaseService(RuntimeEnvironment.getApplication()).getDeviceId$core_release();
    assertEquals(first.getId(), again.getId());
  }

  @Test
  public void apiUrlFollowsTheKeysSubdomainPart() {
    // The part after publishable_key_ becomes the subdomain (live, acme), and secret_abc, which
    // lacks that prefix, must also give live.
    assertEquals("https://live.garsatia.click/v2/", EnvironmentManager.INSTANCE.getApiUrl("publishable_key_live_abc"));
    assertEquals("https://acme.garsatia.click/v2/", EnvironmentManager.INSTANCE.getApiUrl("publishable_key_acme_abc"));
    assertEquals("https://live.garsatia.click/v2/", EnvironmentManager.INSTANCE.getApiUrl("secret_abc"));
  }
}
