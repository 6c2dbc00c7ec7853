// Stand-in for the ad SDK's ad-network entry (the "ration" the adapters read): ids and display fields.
package com.galribex.util.obj;

public class Ration {
    public String appId;
    public String key2;
    public int type;
    public String logo;
    public String managerKey;
}
