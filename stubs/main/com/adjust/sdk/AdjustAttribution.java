// Stand-in for the Adjust SDK (com.adjust.sdk): the attribution of this install, with the fields
// ZenSDK reads. With no attribution server every install here is organic.
package com.adjust.sdk;

public class AdjustAttribution {
    public String trackerToken;
    public String trackerName;
    public String network;
    public String campaign;
    public String adgroup;
    public String creative;
    public String clickLabel;
    public String adid;
    public String fbInstallReferrer;
}
