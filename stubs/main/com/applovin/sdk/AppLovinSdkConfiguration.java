// Stand-in for the AppLovin SDK configuration (com.applovin.sdk): what onSdkInitialized hands
// over; the code reads nothing from it.
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
}
