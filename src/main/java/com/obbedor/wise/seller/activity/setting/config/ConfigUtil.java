/*
 * Builds the JSON bodies that the settings screens post to save a system config. Each builder puts
 * ConfigType and ConfigValue, taken from the enum codes or from fixed numbers, then adds the extra
 * fields its setting needs. A JSONException is printed, and the object is still returned with
 * whatever keys were put before the failure.
 */
package com.obbedor.wise.seller.activity.setting.config;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigUtil {
    public static JSONObject getRqJson(Config config, ConfigValue val) {
        JSONObject js = new JSONObject();
        try {
            js.put("ConfigType", config.getCode());
            js.put("ConfigValue", val.getValue());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return js;
    }

    /**
     * Adds TaxRate as a string. Android's JSONObject.put drops the key when the value is null,
     * which also applies to the string fields of the builders below.
     */
    public static JSONObject getRqJson(Config config, ConfigValue val,String taxRate) {
        JSONObject js = new JSONObject();
        try {
            js.put("ConfigType", config.getCode());
            js.put("ConfigValue", val.getValue());
            js.put("TaxRate", taxRate);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return js;
    }

    /**
     * Sends the three customer-tier rates under their own keys, in the order of the one, two and
     * three arguments.
     */
    public static JSONObject getRqJsonForClientRank(Config config, ConfigValue val,
                                                    String one,String two,String three) {
        JSONObject js = new JSONObject();
        try {
            js.put("ConfigType", config.getCode());
            js.put("ConfigValue", val.getValue());
            js.put("ClientFirstPFRate", one);
            js.put("ClientSecondPFRate", two);
            js.put("ClientThirdPFRate", three);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return js;
    }

    public static JSONObject getRqJsonForRedPacket(Config config, ConfigValue val,
                                                   String accountId,String MaxRate) {
        JSONObject js = new JSONObject();
        try {
            js.put("ConfigType", config.getCode());
            js.put("ConfigValue", val.getValue());
            js.put("RedPacketSupportAccountId", accountId);
            js.put("RedPacketMaxRate", MaxRate);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return js;
    }

    /**
     * Uses a fixed ConfigType of 3 and the string "1" as ConfigValue instead of enum lookups. Each
     * flag becomes "1" or "0", so (true, false, true) gives WriteOffType00 "1", WriteOffType01 "0"
     * and WriteOffType02 "1".
     */
    public static JSONObject getRqJson(boolean off0,boolean off1,boolean off2) {
        JSONObject js = new JSONObject();
        try {
            js.put("ConfigType", 3);
            js.put("ConfigValue", "1");
            js.put("WriteOffType00", off0?"1":"0");
            js.put("WriteOffType01", off1?"1":"0");
            js.put("WriteOffType02", off2?"1":"0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return js;
    }

    /**
     * Uses a fixed ConfigType of 4 with ConfigValue as the integer 1; the four period fields are
     * passed through unchanged as strings.
     */
    public static JSONObject getZQRqJson(String startDate, String accountDate, String period, String creditLimit) {
        JSONObject js = new JSONObject();
        try {
            js.put("ConfigType", 4);
            js.put("ConfigValue", 1);
            js.put("StartDate", startDate);
            js.put("AccountDate", accountDate);
            js.put("Period", period);
            js.put("CreditLimt", creditLimit);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return js;
    }
}
