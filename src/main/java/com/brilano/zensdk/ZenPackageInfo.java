package com.brilano.zensdk;

/**
 * The app's version, as ZenSDK.FetchPackageInfo reads it from the package manager.
 */
public class ZenPackageInfo {
	public String VersionCode;
	public String VersionName;
}
