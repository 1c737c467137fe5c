package com.brirono;

public final class R {
    private R() { }
}
