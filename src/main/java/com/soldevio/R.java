package com.soldevio;

public final class R {
  private R() {}
}
