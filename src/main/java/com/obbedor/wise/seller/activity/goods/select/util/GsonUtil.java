/*
 * Bridges Gson and org.json. ToIntegerDoubleType registers adapters on a GsonBuilder that write
 * Integer and Double values as JSON strings. The same adapters read those values from strings or
 * numbers and turn unparsable text into 0. The JSONToJson and JsonToJSON overloads convert objects
 * by printing and reparsing them, and convert arrays element by element, so each array element is
 * expected to be an object.
 */
package com.obbedor.wise.seller.activity.goods.select.util;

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

    public static GsonBuilder ToIntegerDoubleType(GsonBuilder builder){
        // Registered for the boxed Integer type; write() and read() hand off to the typed helpers
        // below, and a second adapter does the same for Double.
        return builder.registerTypeAdapter(Integer.class, new TypeAdapter() {
            @Override
            public void write(JsonWriter writer, Object obj) throws IOException {
                writeInteger(writer,(Integer)obj);
            }

            @Override
            public Object read(JsonReader in) throws IOException {
                return readInteger(in);
            }

            public void writeInteger(JsonWriter writer, Integer value) throws IOException {
                if (value == null) {
                    writer.nullValue();
                    return;
                }
                // The number is written as a JSON string, so 5 becomes "5".
                writer.value(String.valueOf(value));
            }

            public Integer readInteger(JsonReader reader) throws IOException {
                if (reader.peek() == JsonToken.NULL) {
                    reader.nextNull();
                    return null;
                }

                try {
                    // nextString() also accepts a number token and returns its text. Text that
                    // isn't a whole number, such as "3.5" or "", reads as 0.
                    return Integer.parseInt(reader.nextString());
                } catch (NumberFormatException e) {
                    return 0;
                }
            }
        }).registerTypeAdapter(Double.class, new TypeAdapter() {
            @Override
            public void write(JsonWriter writer, Object obj) throws IOException {
                writeDouble(writer,(Double)obj);
            }

            @Override
            public Object read(JsonReader in) throws IOException {
                return readDouble(in);
            }

            public void writeDouble(JsonWriter writer, Double value) throws IOException {
                if (value == null) {
                    writer.nullValue();
                    return;
                }
                // The number is written as a JSON string, so 2.0 becomes "2.0".
                writer.value(String.valueOf(value));
            }

            public Double readDouble(JsonReader reader) throws IOException {
                if (reader.peek() == JsonToken.NULL) {
                    reader.nextNull();
                    return null;
                }

                try {
                    // Text that isn't a number, such as "abc", reads as 0.0.
                    return Double.parseDouble(reader.nextString());
                } catch (NumberFormatException e) {
                    return 0.0;
                }
            }
        });
    }

    public static JsonObject JSONToJson(JSONObject json){
        JsonParser parser = new JsonParser();
        // The cast requires the printed JSON to be an object.
        return (JsonObject) parser.parse(json.toString());
    }

    public static JsonArray JSONToJson(JSONArray jsonArray){
        JsonArray array = new JsonArray();
        for(int i = 0; i < jsonArray.length(); i++){
            try {
                // An element that isn't an object throws JSONException, which is printed and the
                // element skipped, so the result can be shorter than the input.
                array.add(JSONToJson(jsonArray.getJSONObject(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return array;
    }

    public static JSONObject JsonToJSON(JsonObject json){
        try {
            return new JSONObject(json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            // If the text fails to parse, an empty object is returned instead of null.
            return new JSONObject();
        }
    }

    public static JSONArray JsonToJSON(JsonArray jsonArray){
        JSONArray array = new JSONArray();
        for(int i = 0; i < jsonArray.size(); i++){
            // Each element is cast to JsonObject; a non-object element throws ClassCastException.
            array.put(JsonToJSON((JsonObject) jsonArray.get(i)));
        }
        return array;
    }
}
