/*
 * Wraps three lazily created, shared Gson instances for converting between objects and JSON text:
 * a default one that omits null fields, a pretty-printing one and one that writes nulls. All three
 * have HTML escaping turned off and adapters that let org.json JSONObject values pass through
 * Gson. The String overloads reformat existing JSON text, the fromObject overloads deserialize
 * with the null-writing instance, and the getters read single members from a Gson JsonObject with
 * fallback values. Each instance is built once under the class lock on first use and reused after
 * that.
 */
package com.callalin.core.util;

import androidx.collection.ArrayMap;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.callalin.core.toylog.ToyLog;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

public class NXJsonUtil {

    /**
     * Created on first use by the matching shared...Gson method, so read them only through those
     * methods.
     */
    private static Gson defaultGson;
    private static Gson prettyGson;
    private static Gson serializeNullsGson;

    /**
     * object를 json string 으로 변환.
     */
    public static String toDefaultJsonString(Object object) {
        return sharedDefaultGson().toJson(object);
    }

    /**
     * Re-emits JSON text compactly and drops null members. If the text fails to parse or is not an
     * object (an array makes getAsJsonObject throw), the input string comes back unchanged.
     */
    public static String toDefaultJsonString(String json) {
        try {
            json = sharedDefaultGson().toJson(new JsonParser().parse(json).getAsJsonObject());
        } catch (Exception e) {
            // nothing.
        }

        return json;
    }

    public static String toPrettyPrintingJsonString(Object object) {
        return  sharedPrettyGson().toJson(object);
    }

    /**
     * Same as the compact variant but indented, and it keeps null members because prettyGson
     * serializes nulls.
     */
    public static String toPrettyPrintingJsonString(String json) {

        try {
            json = sharedPrettyGson().toJson(new JsonParser().parse(json).getAsJsonObject());
        } catch (Exception e) {
            // nothing.
        }

        return json;
    }

    /**
     * Unlike toDefaultJsonString, null fields appear in the output as "key": null.
     */
    public static String toJsonString(Object object) {
        return sharedSerializeNullsGson().toJson(object);
    }

    public static String toJsonString(Object object, Type type) {
        return sharedSerializeNullsGson().toJson(object, type);
    }

    public static <T> T fromObject(String json, Class<T> classOfT) {
        return sharedSerializeNullsGson().fromJson(json, classOfT);
    }

    /**
     * The Type overloads carry generic information, such as a TypeToken for a List of some class,
     * that a plain Class cannot.
     */
    public static <T> T fromObject(String json, Type type) {
        return sharedSerializeNullsGson().fromJson(json, type);
    }

    public static <T> T fromObject(JsonElement json, Class<T> classOfT) {
        return sharedSerializeNullsGson().fromJson(json, classOfT);
    }

    public static <T> T fromObject(JsonElement json, Type type) {
        return sharedSerializeNullsGson().fromJson(json, type);
    }

    /**
     * String을 json 으로 변환해줌
     */
    public static JsonObject fromJsonString(String json) {
        JsonParser jsonParser = new JsonParser();
        JsonObject result = null;

        try {
            JsonElement element = jsonParser.parse(json);

            // Arrays and primitives such as "[1]" or "5" are logged and give null, as do parse
            // failures, so callers must handle a null result.
            if (element.isJsonObject() == true && !element.isJsonNull()) {
                result = element.getAsJsonObject();
            } else {
                ToyLog.e("Not json String or json String is null : " + json);
            }
        } catch (JsonParseException e) {
            ToyLog.e("Fail Json Parsing : " + json);
        }

        return result;
    }

    /**
     * Json 에서 JsonElement 값을 String 으로 변환
     * @param json json obj
     * @param target json obj 에서 변환할 타깃
     */
    public static String getStringFromJsonObject(JsonObject json, String target) {
        // A missing member gives "", a JSON null gives null from Gson, and a number such as 7
        // gives "7". An object or array fails to convert and leaves "".
        String value = "";

        if (json != null) {
            JsonElement element = json.get(target);
            if (element != null) {
                try {
                    value = fromObject(element, String.class);
                } catch (JsonSyntaxException ignored) { }
            }
        }

        return value;
    }

    public static int getIntFromJsonObject(JsonObject json, String target) {
        // -1 marks a missing, null or unconvertible value, so a stored -1 cannot be told apart
        // from these. A string such as "12" converts to 12.
        int value = -1;

        if (json != null) {
            JsonElement element = json.get(target);
            if (element != null && !element.isJsonNull()) {
                try {
                    value = fromObject(element, int.class);
                } catch (JsonSyntaxException ignored) { }
            }
        }

        return value;
    }

    private static Gson sharedSerializeNullsGson() {
        if (serializeNullsGson == null) {
            synchronized (NXJsonUtil.class) {
                if (serializeNullsGson == null) {
                    GsonBuilder builder = new GsonBuilder();
                    // Both adapters are registered: one reads JSONObject values and the other
                    // writes them.
                    builder.registerTypeAdapter(JSONObject.class, new JSONObjectDeserializer());
                    builder.registerTypeAdapter(JSONObject.class, new JSONObjectSerializer());
                    builder.disableHtmlEscaping();
                    // serializeNulls writes null fields as null instead of leaving them out, which
                    // is what sets this instance apart from defaultGson.
                    builder.serializeNulls();
                    serializeNullsGson = builder.create();
                }
            }
        }

        return serializeNullsGson;
    }

    private static Gson sharedPrettyGson() {
        if (prettyGson == null) {
            synchronized (NXJsonUtil.class) {
                if (prettyGson == null) {
                    GsonBuilder builder = new GsonBuilder();
                    builder.registerTypeAdapter(JSONObject.class, new JSONObjectDeserializer());
                    builder.registerTypeAdapter(JSONObject.class, new JSONObjectSerializer());
                    builder.disableHtmlEscaping();
                    builder.serializeNulls();
                    // Same setup as serializeNullsGson, with indented output added.
                    prettyGson = builder.setPrettyPrinting().create();
                }
            }
        }

        return prettyGson;
    }

    private static Gson sharedDefaultGson() {
        if (defaultGson == null) {
            synchronized (NXJsonUtil.class) {
                if (defaultGson == null) {
                    GsonBuilder builder = new GsonBuilder();
                    builder.registerTypeAdapter(JSONObject.class, new JSONObjectDeserializer());
                    builder.registerTypeAdapter(JSONObject.class, new JSONObjectSerializer());
                    builder.disableHtmlEscaping();
                    // Without serializeNulls, null fields are left out of the output.
                    defaultGson = builder.create();
                }
            }
        }

        return defaultGson;
    }

    /**
     * {@link JSONObject} deserializer. {@link Gson} 에서 {@link JSONObject} serialization 지원을 위해서 필요.
     */
    public static class JSONObjectDeserializer implements JsonDeserializer<JSONObject> {

        /**
         * json string 을 {@link JSONObject} 객체로 변환해서 리턴
         * parsing exception 발생시 비어있는 객체를 반환한다.
         *
         * @param json parsing 할 json obj
         * @param typeOfT not used
         * @param context not used
         * @return {@link JSONObject}
         */
        @Override
        public JSONObject deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                throws JsonParseException {
            // json.toString() gives the element's JSON text, which org.json parses again. A
            // non-object element such as an array makes the constructor throw, and an empty
            // JSONObject is returned instead of an error.
            try {
                String jsonStr = json.toString();
                return new JSONObject(jsonStr);
            } catch (JSONException ignored) {
            }

            return new JSONObject();
        }
    }

    /**
     * {@link JSONObject} serializer. {@link Gson} 에서 {@link JSONObject} serialization 지원을 위해서 필요.
     */
    public static class JSONObjectSerializer implements JsonSerializer<JSONObject> {
        @Override
        public JsonElement serialize(JSONObject object, Type typeOfSrc, JsonSerializationContext context) {
            try {
                String jsonStr = object.toString();
                // Converts by round trip: a new plain Gson reads the org.json text into an
                // ArrayMap of JsonElements, which is then serialized through context so the
                // calling Gson's settings apply. Any failure writes an empty object {}.
                Type type = new TypeToken<ArrayMap<String, JsonElement>>() {}.getType();
                return context.serialize(new Gson().fromJson(jsonStr, type));
            } catch (Exception e) {}

            return context.serialize(new ArrayMap<String, Object>());
        }
    }
}
