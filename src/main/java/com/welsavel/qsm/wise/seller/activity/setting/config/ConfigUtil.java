/*
 * Builds the JSON bodies for system-setting save requests. Every builder writes ConfigType and
 * ConfigValue, then any extra fields its setting needs. A JSONException is printed, and the object
 * built so far is still returned.
 */
package com.welsavel.qsm.wise.seller.activity.setting.config;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigUtil {
    /**
     * Generic body: ConfigType is the Config code and ConfigValue the ConfigValue number. For
     * example, (SALE_AUTO_COMPLETE_AMT, OPEN) gives ConfigType 9 and ConfigValue 1.
     */
    public static JSONObject getRqJson(Config config, ConfigValue configValue) {
        JSONObject postSetting = new JSONObject();

        try {
            postSetting.put("ConfigType", config.getCode());
            postSetting.put("ConfigValue", configValue.getValue());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return postSetting;
    }

    /**
     * Adds TaxRate as the text passed in, without parsing it.
     */
    public static JSONObject getRqJson(Config config, ConfigValue configValue, String taxRate) {
        JSONObject postSetting = new JSONObject();

        try {
            postSetting.put("ConfigType", config.getCode());
            postSetting.put("ConfigValue", configValue.getValue());
            postSetting.put("TaxRate", taxRate);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return postSetting;
    }

    /**
     * Adds the three client-rank rate strings, first to third, unchanged.
     */
    public static JSONObject getRqJsonForClientRank(Config config, ConfigValue configValue,
                                                    String ClientFirstPFRate, String ClientSecondPFRate, String ClientThirdPFRate) {
        JSONObject postSetting = new JSONObject();

        try {
            postSetting.put("ConfigType", config.getCode());
            postSetting.put("ConfigValue", configValue.getValue());
            postSetting.put("ClientFirstPFRate", ClientFirstPFRate);
            postSetting.put("ClientSecondPFRate", ClientSecondPFRate);
            postSetting.put("ClientThirdPFRate", ClientThirdPFRate);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return postSetting;
    }

    /**
     * Adds the red-packet account id and maximum rate as the strings given.
     */
    public static JSONObject getRqJsonForRedPacket(Config config, ConfigValue configValue,
                                                   String RedPacketSupportAccountId, String RedPacketMaxRate) {
        JSONObject postSetting = new JSONObject();

        try {
            postSetting.put("ConfigType", config.getCode());
            postSetting.put("ConfigValue", configValue.getValue());
            postSetting.put("RedPacketSupportAccountId", RedPacketSupportAccountId);
            postSetting.put("RedPacketMaxRate", RedPacketMaxRate);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return postSetting;
    }

    /**
     * Hard-codes ConfigType 3, the HX code, and sends ConfigValue as the string "1" rather than a
     * number. Each flag becomes "1" when true and "0" when false, under WriteOffType00 to
     * WriteOffType02.
     */
    public static JSONObject getRqJson(boolean isYuanHuoYuZhang, boolean isBuyFeiYongYuZhang, boolean isSalePreReceiveAmtYuZhang) {
        JSONObject postSetting = new JSONObject();

        try {
            postSetting.put("ConfigType", 3);
            postSetting.put("ConfigValue", "1");
            postSetting.put("WriteOffType00", isYuanHuoYuZhang ? "1" : "0");
            postSetting.put("WriteOffType01", isBuyFeiYongYuZhang ? "1" : "0");
            postSetting.put("WriteOffType02", isSalePreReceiveAmtYuZhang ? "1" : "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return postSetting;
    }

    /**
     * Hard-codes ConfigType 4, the ZQ code, with numeric ConfigValue 1. The end date goes under
     * AccountDate, the period count under Period and the limit under the key CreditLimt exactly as
     * written.
     */
    public static JSONObject getZQRqJson(String startDate,
                                         String endDate, String count, String limit) {
        JSONObject postSetting = new JSONObject();
        try {
            postSetting.put("ConfigType", 4);
            postSetting.put("ConfigValue", 1);
            postSetting.put("StartDate", startDate);
            postSetting.put("AccountDate", endDate);
            postSetting.put("Period", count);
            postSetting.put("CreditLimt", limit);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return postSetting;
    }
}
