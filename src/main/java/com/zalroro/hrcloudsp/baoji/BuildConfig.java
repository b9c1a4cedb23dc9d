package com.zalroro.hrcloudsp.baoji;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
