package com.selmevia.littlebee;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
