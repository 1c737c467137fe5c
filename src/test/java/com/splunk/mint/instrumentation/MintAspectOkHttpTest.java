/*
 * Calls MintAspectOkHttp.aroundOkHttp directly with a hand-built AspectJ ProceedingJoinPoint whose
 * around closure runs the real OkHttp call, then inspects NetLogManager entries. The tests cover a
 * successful call's URL, protocol, status, body length and params, then a failed connection that
 * is logged with status 0 and rethrown, then the system property that turns monitoring off.
 * NetLogManager is a shared singleton, so checks read the last entry or compare counts instead of
 * expecting an empty log.
 */
package com.splunk.mint.instrumentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.splunk.mint.network.NetLogManager;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;
import org.junit.Test;

public class MintAspectOkHttpTest {
  private final OkHttpClient client = new OkHttpClient();

  /** What a call site woven by ajc hands the advice around call.execute(). */
  private static ProceedingJoinPoint executeJoinPoint(Call call) {
    Factory factory = new Factory("MenuClient.java", MintAspectOkHttpTest.class);
    // A method-call static part for Call.execute declared on okhttp3.Call, with no parameters,
    // throwing IOException and returning Response; the call is passed as the target.
    JoinPoint.StaticPart site = factory.makeSJP(JoinPoint.METHOD_CALL, factory.makeMethodSig(
        "401", "execute", "okhttp3.Call", "", "", "java.io.IOException", "okhttp3.Response"), 1);
    ProceedingJoinPoint joinPoint = (ProceedingJoinPoint) Factory.makeJP(site, null, call);
    // proceed on this join point ends up in the closure's run, so the advice's proceed performs
    // the real execute.
    joinPoint.set$AroundClosure(new AroundClosure() {
      @Override
      public Object run(Object[] args) throws Throwable {
        return call.execute();
      }
    });
    return joinPoint;
  }

  private static NetLogManager.Entry lastEntry() {
    List<NetLogManager.Entry> entries = NetLogManager.getInstance().entries();
    // Takes the newest entry, since earlier tests may already have filled the shared log.
    return entries.get(entries.size() - 1);
  }

  @Test
  public void timesTheCallAndLogsStatusAndLength() throws Throwable {
    try (MockWebServer server = new MockWebServer()) {
      server.enqueue(new MockResponse().setResponseCode(201).setBody("hello"));
      Call call = client.newCall(new Request.Builder().url(server.url("/menu")).build());

      try (Response response = (Response) new MintAspectOkHttp().aroundOkHttp(executeJoinPoint(call))) {
        assertEquals(201, response.code());
      }

      NetLogManager.Entry entry = lastEntry();
      assertEquals(server.url("/menu").toString(), entry.url);
      assertEquals("HTTP", entry.protocol);
      assertEquals(201, entry.statusCode);
      // 5 is the length of the body hello.
      assertEquals(5, entry.outBytes);
      assertEquals("GET", entry.params.get("httpMethod"));
      assertEquals("Call.execute()", entry.params.get("signature"));
    }
  }

  @Test
  public void failedCallIsLoggedAndRethrown() throws IOException {
    MockWebServer server = new MockWebServer();
    // The server is started only to get a URL and is shut down before the call, so the connection
    // is refused and execute throws.
    server.start();
    Request request = new Request.Builder().url(server.url("/menu")).build();
    server.shutdown();

    assertThrows(IOException.class,
        () -> new MintAspectOkHttp().aroundOkHttp(executeJoinPoint(client.newCall(request))));
    // No response was received, so the logged status is 0 and the exception text starts with the
    // ConnectException class name.
    assertEquals(0, lastEntry().statusCode);
    assertTrue(lastEntry().exception.startsWith("java.net.ConnectException"));
  }

  @Test
  public void disabledMonitoringLogsNothing() throws Throwable {
    int logged = NetLogManager.getInstance().entries().size();
    // Set before the call and cleared in finally, so later tests keep monitoring even if this one
    // fails.
    System.setProperty("mint.networkMonitoringDisabled", "true");
    try (MockWebServer server = new MockWebServer()) {
      server.enqueue(new MockResponse().setBody("hello"));
      Call call = client.newCall(new Request.Builder().url(server.url("/")).build());
      ((Response) new MintAspectOkHttp().aroundOkHttp(executeJoinPoint(call))).close();
    } finally {
      System.clearProperty("mint.networkMonitoringDisabled");
    }
    // The entry count is unchanged, so the advice logged nothing while the property was set.
    assertEquals(logged, NetLogManager.getInstance().entries().size());
  }
}
