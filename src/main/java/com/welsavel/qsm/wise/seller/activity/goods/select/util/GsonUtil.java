/*
 * Converts between org.json's JSONObject/JSONArray and Gson's JsonObject/JsonArray. Each
 * conversion prints one form as text and parses the text with the other library, and the array
 * versions handle each element as an object. ToIntegerDoubleType registers lenient Integer and
 * Double adapters on a caller's GsonBuilder. With them, a malformed number reads as zero instead
 * of failing the whole parse.
 */
package com.welsavel.qsm.wise.seller.activity.goods.select.util;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GsonUtil {
    /**
     * 对生产的GsonBuilder进行处理，Integer，Double类型非法的时候输出0
     */
    public static GsonBuilder ToIntegerDoubleType(GsonBuilder gsonBuilder){
        // Returns the same builder so calls can be chained. The adapters are registered for boxed
        // Integer and Double only, and Gson treats primitive int and double fields as separate
        // types that these adapters do not cover.
        return gsonBuilder.registerTypeAdapter(Integer.class, new TypeAdapter<Integer>() {
            @Override
            public Integer read(JsonReader reader) throws IOException {
                return readInteger(reader);
            }

            @Override
            public void write(JsonWriter writer, Integer value) throws IOException {
                writeInteger(writer, value);
            }

            // Numbers are written as JSON strings, so 5 is emitted as "5". String.valueOf turns a
            // null Integer into the text null, which is then written as a string.
            public void writeInteger(JsonWriter out, Integer value) throws IOException {
                out.value(String.valueOf(value));
            }

            public Integer readInteger(JsonReader reader) throws IOException {
                // A JSON null token is consumed so the reader moves past it, and it maps to a null
                // Integer.
                if (reader.peek() == JsonToken.NULL) {
                    reader.nextNull();
                    return null;
                }
                try {
                    // nextString also accepts a numeric token and returns its text, so both 12 and
                    // "12" read as 12.
                    return Integer.parseInt(reader.nextString());
                } catch (NumberFormatException e) {
                    // Text that is not a whole number within int range, such as "12.5", "abc" or
                    // "3000000000", reads as 0 instead of throwing.
                    return 0;
                }
            }
        }).registerTypeAdapter(Double.class, new TypeAdapter<Double>() {
            @Override
            public Double read(JsonReader reader) throws IOException {
                return readDouble(reader);
            }

            @Override
            public void write(JsonWriter writer, Double value) throws IOException {
                writeDouble(writer, value);
            }

            public void writeDouble(JsonWriter out, Double value) throws IOException {
                // Written through Double.toString, so 1.5 becomes "1.5" and 10000000.0 becomes
                // "1.0E7".
                out.value(String.valueOf(value));
            }

            public Double readDouble(JsonReader reader) throws IOException {
                // A JSON null is consumed and returned as a null Double, exactly as in the Integer
                // adapter.
                if (reader.peek() == JsonToken.NULL) {
                    reader.nextNull();
                    return null;
                }
                try {
                    return Double.parseDouble(reader.nextString());
                } catch (NumberFormatException e) {
                    // Unparsable text such as "abc" reads as 0.0; "1.50" parses normally to 1.5.
                    return 0d;
                }
            }
        });
    }
    /***
     * 将JSONObject转换为JsonObject
     * @param jsonObject
     * @return jsonObject
     */
    public static JsonObject JSONToJson(JSONObject jsonObject){
        JsonParser parser = new JsonParser();
        // Prints the object and parses the text back with Gson. The cast holds because a
        // JSONObject prints as a JSON object.
        return (JsonObject) parser.parse(jsonObject.toString());
    }

    /***
     * 将JSONArray转换为JsonArray
     * @param jsonArray
     * @return jsonArray
     */
    public static JsonArray JSONToJson(JSONArray jsonArray){
        JsonArray jsonArrayNew=new JsonArray();
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                // Each element must be an object. Any other element, such as a number or a nested
                // array, makes getJSONObject throw, and it is logged and skipped. For example,
                // [{"a":1},5] becomes a one-element array.
                jsonArrayNew.add(JSONToJson(jsonArray.getJSONObject(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonArrayNew;
    }

    /***
     * 将JsonObject转换为JSONObject
     * @param jsonObject
     * @return jsonObject
     */
    public static JSONObject JsonToJSON(JsonObject jsonObject){
        JSONObject jsonObject1;
        try {
            jsonObject1=new JSONObject(jsonObject.toString());
        } catch (JSONException e) {
            // If org.json cannot parse Gson's text, the caller receives an empty JSONObject
            // instead of an exception.
            jsonObject1=new JSONObject();
            e.printStackTrace();
        }
        return jsonObject1;
    }

    /***
     * 将JsonArray转换为JSONArray
     * @param jsonArray
     * @return jsonArray
     */
    public static JSONArray JsonToJSON( JsonArray jsonArray){
        JSONArray jsonArrayNew=new JSONArray();
        for (int i = 0; i < jsonArray.size(); i++) {
            // There is no per-element guard here: any element that is not a JsonObject, such as a
            // JsonPrimitive, throws ClassCastException and stops the whole conversion.
            jsonArrayNew.put(JsonToJSON((JsonObject)jsonArray.get(i)));
        }
        return jsonArrayNew;
    }
}
