package com.misatia.bcommons;

public final class BuildConfig {
	
    public final static boolean DEBUG = true;
    
}
