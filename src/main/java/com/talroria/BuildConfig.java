package com.talroria;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
