/*
 * Converts between Java objects, JSON text and org.json objects, and each helper returns a
 * fallback instead of throwing: an empty string, null, a fresh instance or an empty JSONObject,
 * with most failures logged or printed. Gson handles binding to objects and lists and two map
 * conversions, each of which builds its own Gson with a custom deserializer; one keeps the nesting
 * as maps and lists, the other flattens everything into one map. The org.json helpers read a key
 * as a string and append a unit to it in place.
 */
package cn.welravia.wisdom.city.utils;

import cn.welravia.wisdom.base.tools.Log;
import cn.welravia.wisdom.base.tools.StringUtil;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * json 转换工具类
 */
public class JsonUtil {


    /**
     * 对象转换成JSON格式的字符串
     */
    public static String toJson(Object entity) {
        // Null input and a serialization failure both give the empty string, so the result alone
        // does not tell the two apart.
        String json = "";
        if (entity == null) {
            json = "";
        } else {
            try {
                Gson gson = new Gson();
                json = gson.toJson(entity);
            } catch (Exception e) {
                Log.e("toJson 异常。", e);
            }
        }
        return json;
    }

    /**
     * 字符串转换成对象
     */
    public static <T> T toObject(String json, Class<T> clazz) {
        T t = null;
        // A missing class or empty text gives null; only a Gson failure reaches the fallback
        // below.
        if (clazz == null || StringUtil.isEmpty(json)) {
            return null;
        }
        try {
            Gson gson = new Gson();
            t = gson.fromJson(json, clazz);
        } catch (Exception e) {
            Log.e("JSON 转换异常！", e);
            try {
                // After a parse failure the caller gets a default object from the class's
                // no-argument constructor instead of null; null is returned only if that
                // instantiation fails.
                t = clazz.newInstance();
            } catch (IllegalAccessException e1) {
                Log.e("toObject IllegalAccessException 实例化异常", e1);
            } catch (InstantiationException e1) {
                Log.e("toObject IllegalAccessException 实例化异常", e1);
            }
        }
        return t;
    }

    /**
     * 字符串转换成List<T>对象
     */
    public static <T> List<T> toList(String json, Class<T> clazz) {
        List<T> t = null;
        if (clazz == null || StringUtil.isEmpty(json)) {
            return null;
        }
        // Any failure leaves t null, so the caller gets null both for empty input and for a failed
        // parse.
        try {
            // The parameterized List<clazz> type makes Gson build elements of clazz; a raw List
            // type would give Gson's own map objects for JSON objects.
            Type type = TypeToken.getParameterized(List.class, clazz).getType();
            Gson gson = new Gson();
            t = gson.fromJson(json, type);
        } catch (Exception e) {
        }
        return t;
    }

    /**
     * 字符串转json对象
     */
    public static JSONObject parseJSON(String json) {
        JSONObject jsonObject;
        try {
            // A parse failure gives an empty JSONObject, so callers can read from the result
            // without a null check.
            jsonObject = new JSONObject(json);
        } catch (JSONException e) {
            jsonObject = new JSONObject();
            Log.e("JSONException :" + e);
        }
        return jsonObject;
    }

    /**
     * json转map, 带map的Hierarchical
     */
    @SuppressWarnings("unchecked")
    public static Object jsonToHierarchicalMap(String json) {
        Gson gson = new GsonBuilder().
                registerTypeAdapter(Object.class, new JsonDeserializer() {
                    @Override
                    public Object deserialize(JsonElement jsonElement, Type typeOfT, JsonDeserializationContext context)
                            throws JsonParseException {
                        // Arrays become ArrayLists, objects become LinkedHashMaps in source key
                        // order, and each primitive becomes its string text, with null array items
                        // and null-valued keys dropped; {"n":1,"ok":true,"l":[2,null]} gives
                        // n="1", ok="true", l=["2"].
                        Object ret = null;

                        if (jsonElement.isJsonArray()) {
                            List list = new ArrayList();

                            for (JsonElement json : jsonElement.getAsJsonArray()) {
                                if (!json.isJsonNull()) {
                                    // The recursion passes a null type and context, which the body
                                    // never reads, so nested calls behave like the top-level one.
                                    list.add(deserialize(json, null, null));
                                }
                            }

                            ret = list;
                        } else if (jsonElement.isJsonObject()) {
                            LinkedHashMap<String, Object> map = new LinkedHashMap<>();
                            JsonObject jObject = jsonElement.getAsJsonObject();
                            Iterator<Map.Entry<String, JsonElement>> entrys = jObject.entrySet().iterator();

                            while (entrys.hasNext()) {
                                Map.Entry<String, JsonElement> entry = entrys.next();
                                String key = entry.getKey();
                                JsonElement value = entry.getValue();

                                if (!value.isJsonNull()) {
                                    map.put(key, deserialize(value, null, null));
                                }
                            }

                            ret = map;
                        } else if (jsonElement.isJsonPrimitive()) {
                            ret = jsonElement.getAsString();
                        } else if (jsonElement.isJsonNull()) {
                            // Only a JsonNull passed in directly reaches this branch, because
                            // nested nulls are filtered out above.
                            ret = "";
                        }
                        return ret;
                    }
                })
                .create();
        return gson.fromJson(json, Object.class);
    }

    /**
     * 将json字节码转化为Map<String,Object>对象
     */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> jsonToMap(String json) {
        Gson gson = new GsonBuilder().
                registerTypeAdapter(LinkedHashMap.class, new JsonDeserializer() {
                    @Override
                    public LinkedHashMap deserialize(JsonElement jsonElement, Type typeOfT, JsonDeserializationContext context)
                            throws JsonParseException {
                        // Flattens the whole tree into one map: keys of nested objects and of
                        // objects inside arrays are merged without their parent key, and a later
                        // key overwrites an earlier one in its first position.
                        // {"a":1,"b":{"c":2},"d":[{"e":3},{"c":4}]} gives a="1", c="4", e="3";
                        // primitives inside arrays yield an empty map, and JSON null values match
                        // no branch, so both are dropped.
                        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
                        if (jsonElement.isJsonArray()) {
                            for (JsonElement json : jsonElement.getAsJsonArray()) {
                                map.putAll(deserialize(json, null, null));
                            }
                        } else if (jsonElement.isJsonObject()) {
                            JsonObject jObject = jsonElement.getAsJsonObject();
                            Iterator<Map.Entry<String, JsonElement>> entrys = jObject.entrySet().iterator();
                            while (entrys.hasNext()) {
                                Map.Entry<String, JsonElement> entry = entrys.next();
                                String key = entry.getKey();
                                JsonElement value = entry.getValue();
                                if (value.isJsonArray()) {
                                    for (JsonElement json : value.getAsJsonArray()) {
                                        map.putAll(deserialize(json, null, null));
                                    }
                                } else {
                                    if (value.isJsonObject()) {
                                        map.putAll(deserialize(value.getAsJsonObject(), null, null));
                                    } else {
                                        if (value.isJsonPrimitive()) {
                                            map.put(key, value.getAsString());
                                        }
                                    }
                                }
                            }
                        }
                        return map;
                    }
                })
                .create();
        return gson.fromJson(json, LinkedHashMap.class);
    }


    /**
     * Gives the empty string for a null object, a missing key or a JSON null value, since isNull
     * is true for the last two; a getString failure also leaves the empty string.
     */
    public static String getValue(JSONObject jsonObject, String key) {
        String value = "";
        if (null != jsonObject) {
            if (jsonObject.isNull(key)) {
                value = "";
            } else {
                try {
                    value = jsonObject.getString(key);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return value;
    }

    /**
     * Rewrites the value in place with a space and the unit appended, so "12" with unit "km/h"
     * becomes "12 km/h"; values that StringUtil.isEmpty treats as empty are left untouched, and a
     * second call appends the unit again.
     */
    public static void addUnit(JSONObject obj, String key, String unit) {
        String value = JsonUtil.getValue(obj, key);
        if (!StringUtil.isEmpty(value)) {
            try {
                obj.put(key, value + " " + unit);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public static String getValue(JSONObject jsonObject, String key, int maxNum, String unit) {
        return JsonUtil.getValue(jsonObject, key);
    }

}
