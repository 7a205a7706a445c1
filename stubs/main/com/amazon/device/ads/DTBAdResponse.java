// Stand-in for an Amazon bid response (com.amazon.device.ads): no bid is ever made here, so
// none is created.
package com.amazon.device.ads;

public class DTBAdResponse {
}
