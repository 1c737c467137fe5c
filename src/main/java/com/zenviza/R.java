package com.zenviza;

public final class R {
  private R() {}
}
