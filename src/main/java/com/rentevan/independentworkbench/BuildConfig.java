package com.rentevan.independentworkbench;

public final class BuildConfig {
}
