/*
 * Stand-in part of the RAM/disk cache library (the library is not served here): the disk tier's
 * serialiser. Gson alone cannot read back a value whose fields are declared as Object or a type
 * variable (a generic cache entry's value), so every object is written with its class name:
 * {"@c": class, "@v": body}. Strings and booleans are written bare; dates as milliseconds; other JDK,
 * Android and Gson types, enums and primitive arrays have Gson write their body; arrays, collections and maps are written
 * item by item; other objects field by field (not static, transient or synthetic ones).
 */
package com.d.a.a.a.a;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.internal.UnsafeAllocator;

import java.io.Writer;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

final class TypedJson {

    private static final String CLASS = "@c";
    private static final String VALUE = "@v";
    private static final String[] LEAF_PREFIXES = {"java.", "javax.", "android.", "com.google.gson."};

    private final Gson gson = new GsonBuilder().serializeNulls().serializeSpecialFloatingPointValues().create();
    private final ClassLoader loader;
    private final Map<Class<?>, Map<String, Field>> fieldsByClass = new HashMap<>();
    private final UnsafeAllocator allocator = UnsafeAllocator.create();

    TypedJson(ClassLoader loader) {
        this.loader = loader != null ? loader : TypedJson.class.getClassLoader();
    }

    /** Writes a tree made by encode. */
    void write(JsonElement tree, Writer writer) {
        gson.toJson(tree, writer);
    }

    /** The value as a JSON tree that decode turns back into an equal value. */
    JsonElement encode(Object value) throws IllegalAccessException {
        if (value == null) {
            return JsonNull.INSTANCE;
        }
        if (value instanceof String) {
            return new JsonPrimitive((String) value);
        }
        if (value instanceof Boolean) {
            return new JsonPrimitive((Boolean) value);
        }
        Class<?> type = value instanceof Enum ? ((Enum<?>) value).getDeclaringClass() : value.getClass();
        JsonObject tagged = new JsonObject();
        tagged.addProperty(CLASS, type.getName());
        tagged.add(VALUE, encodeBody(value, type));
        return tagged;
    }

    private JsonElement encodeBody(Object value, Class<?> type) throws IllegalAccessException {
        if (type.isArray()) {
            if (type.getComponentType().isPrimitive()) {
                return gson.toJsonTree(value, type);
            }
            JsonArray items = new JsonArray();
            for (Object item : (Object[]) value) {
                items.add(encode(item));
            }
            return items;
        }
        if (value instanceof Collection) {
            JsonArray items = new JsonArray();
            for (Object item : (Collection<?>) value) {
                items.add(encode(item));
            }
            return items;
        }
        if (value instanceof Map) {
            JsonArray entries = new JsonArray();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                JsonArray pair = new JsonArray();
                pair.add(encode(entry.getKey()));
                pair.add(encode(entry.getValue()));
                entries.add(pair);
            }
            return entries;
        }
        if (type == Date.class) {
            return new JsonPrimitive(((Date) value).getTime());
        }
        if (isLeaf(type)) {
            return gson.toJsonTree(value, type);
        }
        JsonObject fields = new JsonObject();
        for (Map.Entry<String, Field> field : fieldsOf(type).entrySet()) {
            fields.add(field.getKey(), encode(field.getValue().get(value)));
        }
        return fields;
    }

    /** The value that encode wrote as this tree. */
    Object decode(JsonElement tree) throws Exception {
        if (tree == null || tree.isJsonNull()) {
            return null;
        }
        if (tree.isJsonPrimitive()) {
            JsonPrimitive primitive = tree.getAsJsonPrimitive();
            return primitive.isBoolean() ? (Object) primitive.getAsBoolean() : primitive.getAsString();
        }
        JsonObject tagged = tree.getAsJsonObject();
        Class<?> type = Class.forName(tagged.get(CLASS).getAsString(), false, loader);
        JsonElement body = tagged.get(VALUE);
        if (type.isArray()) {
            if (type.getComponentType().isPrimitive()) {
                return gson.fromJson(body, type);
            }
            JsonArray items = body.getAsJsonArray();
            Object array = Array.newInstance(type.getComponentType(), items.size());
            for (int index = 0; index < items.size(); index++) {
                Array.set(array, index, decode(items.get(index)));
            }
            return array;
        }
        if (Collection.class.isAssignableFrom(type)) {
            Collection<Object> collection = newCollection(type);
            for (JsonElement item : body.getAsJsonArray()) {
                collection.add(decode(item));
            }
            return collection;
        }
        if (Map.class.isAssignableFrom(type)) {
            Map<Object, Object> map = newMap(type);
            for (JsonElement entry : body.getAsJsonArray()) {
                JsonArray pair = entry.getAsJsonArray();
                map.put(decode(pair.get(0)), decode(pair.get(1)));
            }
            return map;
        }
        if (type == Date.class) {
            return new Date(body.getAsLong());
        }
        if (isLeaf(type)) {
            return gson.fromJson(body, type);
        }
        Object instance = newInstance(type);
        JsonObject fields = body.getAsJsonObject();
        for (Map.Entry<String, Field> field : fieldsOf(type).entrySet()) {
            if (fields.has(field.getKey())) {
                field.getValue().set(instance, decode(fields.get(field.getKey())));
            }
        }
        return instance;
    }

    private static boolean isLeaf(Class<?> type) {
        if (type.isPrimitive() || type.isEnum()) {
            return true;
        }
        for (String prefix : LEAF_PREFIXES) {
            if (type.getName().startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The stored fields of an object class, keyed by name (a name a subclass already uses gets its
     * declaring class in front). Superclasses from the JDK or Android are not entered.
     */
    private synchronized Map<String, Field> fieldsOf(Class<?> type) {
        Map<String, Field> fields = fieldsByClass.get(type);
        if (fields == null) {
            fields = new LinkedHashMap<>();
            for (Class<?> current = type; current != null && !isLeaf(current); current = current.getSuperclass()) {
                for (Field field : current.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()) {
                        continue;
                    }
                    field.setAccessible(true);
                    String key = fields.containsKey(field.getName())
                            ? current.getName() + "." + field.getName() : field.getName();
                    fields.put(key, field);
                }
            }
            fieldsByClass.put(type, fields);
        }
        return fields;
    }

    /** A new object: made by its no-argument constructor, or allocated without one if it has none. */
    private Object newInstance(Class<?> type) throws Exception {
        try {
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (NoSuchMethodException e) {
            return allocator.newInstance(type);
        }
    }

    /** An empty collection of the type, or of a general one of its kind if it cannot be made. */
    @SuppressWarnings("unchecked")
    private static Collection<Object> newCollection(Class<?> type) {
        Object collection = newPublic(type);
        if (collection != null) {
            return (Collection<Object>) collection;
        }
        if (SortedSet.class.isAssignableFrom(type)) {
            return new TreeSet<>();
        }
        if (Set.class.isAssignableFrom(type)) {
            return new LinkedHashSet<>();
        }
        if (Queue.class.isAssignableFrom(type) && !List.class.isAssignableFrom(type)) {
            return new LinkedList<>();
        }
        return new ArrayList<>();
    }

    /** An empty map of the type, or of a general one of its kind if it cannot be made. */
    @SuppressWarnings("unchecked")
    private static Map<Object, Object> newMap(Class<?> type) {
        Object map = newPublic(type);
        if (map != null) {
            return (Map<Object, Object>) map;
        }
        return SortedMap.class.isAssignableFrom(type) ? new TreeMap<>() : new LinkedHashMap<>();
    }

    /** An instance made by the public no-argument constructor of a public class, or null. */
    private static Object newPublic(Class<?> type) {
        if (!Modifier.isPublic(type.getModifiers()) || Modifier.isAbstract(type.getModifiers())) {
            return null;
        }
        try {
            return type.getConstructor().newInstance();
        } catch (Exception e) {
            return null;
        }
    }
}
