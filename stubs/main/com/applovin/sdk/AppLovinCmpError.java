// Stand-in for the AppLovin consent-flow error (com.applovin.sdk): the flow here always
// completes, so onCompleted gets none (null).
package com.applovin.sdk;

public class AppLovinCmpError {
}
