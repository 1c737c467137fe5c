// Stand-in: the fraud backend that the garsatia SDK posts to (click, fingerprint, mobilereport);
// not the real service. A small HTTP server on 127.0.0.1 that records every request and answers
// by checking it: the "token <key>" header and the body's shape.
package com.garsatia.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class GarsatiaBackend implements AutoCloseable {

  /** One request as it arrived, with the status it was answered with. */
  public static final class Recorded {
    public final String path;
    public final String query;
    public final String authorization;
    public final String body;
    public final int status;

    Recorded(String path, String query, String authorization, String body, int status) {
      this.path = path;
      this.query = query;
      this.authorization = authorization;
      this.body = body;
      this.status = status;
    }

    public JsonObject json() {
      return JsonParser.parseString(body).getAsJsonObject();
    }
  }

  private final HttpServer server;
  private final List<Recorded> requests = new CopyOnWriteArrayList<>();

  /** Starts on a free port. */
  public GarsatiaBackend() throws IOException {
    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    server.createContext("/v2/", this::handle);
    server.start();
  }

  /** The base URL to give the SDK (EndpointService.baseUrl). */
  public String baseUrl() {
    return "http://127.0.0.1:" + server.getAddress().getPort() + "/v2/";
  }

  public List<Recorded> requests() {
    return requests;
  }

  private void handle(HttpExchange exchange) throws IOException {
    String path = exchange.getRequestURI().getPath().substring("/v2/".length());
    String query = exchange.getRequestURI().getQuery();
    String authorization = exchange.getRequestHeaders().getFirst("Authorization");
    String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    int status = answer(exchange.getRequestMethod(), path, authorization, body);
    requests.add(new Recorded(path, query, authorization, body, status));

    byte[] reply = ("{\"status\":" + status + "}").getBytes(StandardCharsets.UTF_8);
    exchange.getResponseHeaders().set("Content-Type", "application/json");
    exchange.sendResponseHeaders(status, reply.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(reply);
    }
  }

  private int answer(String method, String path, String authorization, String body) {
    if (!"POST".equals(method)) {
      return 405;
    }
    if (authorization == null || !authorization.startsWith("token ")
        || authorization.length() == "token ".length()) {
      return 401;
    }
    JsonObject json;
    try {
      JsonElement parsed = JsonParser.parseString(body);
      if (!parsed.isJsonObject()) {
        return 400;
      }
      json = parsed.getAsJsonObject();
    } catch (RuntimeException e) {
      return 400;
    }
    switch (path) {
      case "click":
        return nonEmptyArray(json, "events") ? 200 : 400;
      case "fingerprint":
        return json.has("android") && json.get("android").isJsonObject() ? 200 : 400;
      case "mobilereport":
        return nonEmptyArray(json, "errors") ? 200 : 400;
      default:
        return 404;
    }
  }

  private static boolean nonEmptyArray(JsonObject json, String name) {
    return json.has(name) && json.get(name).isJsonArray() && json.getAsJsonArray(name).size() > 0;
  }

  @Override
  public void close() {
    server.stop(0);
  }
}
