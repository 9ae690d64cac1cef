package com.norrovex.ad.gdt;

public final class BuildConfig {
}
