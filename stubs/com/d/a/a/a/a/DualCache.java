/*
 * Stand-in for the cache of the RAM/disk cache library (the library is not served here): the
 * b_2 that c_2 builds. The RAM tier is an LRU map bounded by the sizer's sizes; the disk tier is
 * one Gson file per key in a folder, bounded by the files' total length, least recently used
 * files going first.
 */
package com.d.a.a.a.a;

import android.util.Log;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

final class DualCache<V> implements b_2<V> {

    private static final String TAG = "DualCache";
    private static final String FILE_SUFFIX = ".json";

    private final Class<V> valueClass;
    private final int ramMaxSize;
    private final i<V> sizer;
    private final File folder;
    private final int diskMaxSize;
    private final TypedJson json;

    /** RAM tier in access order, eldest first, with the size of each value. */
    private final LinkedHashMap<String, V> ram = new LinkedHashMap<>(16, 0.75f, true);
    private final Map<String, Integer> ramSizes = new LinkedHashMap<>();
    private int ramSize;

    /** Disk tier: file name to file length in access order, eldest first. */
    private final LinkedHashMap<String, Long> disk = new LinkedHashMap<>(16, 0.75f, true);
    private long diskSize;

    DualCache(Class<V> valueClass, int ramMaxSize, i<V> sizer, File folder, int diskMaxSize) {
        this.valueClass = valueClass;
        this.ramMaxSize = ramMaxSize;
        this.sizer = sizer;
        this.folder = folder;
        this.diskMaxSize = diskMaxSize;
        this.json = new TypedJson(valueClass.getClassLoader());
        openDisk();
    }

    @Override
    public synchronized V a(String key) {
        V value = ram.get(key);
        if (value == null) {
            value = readDisk(key);
            if (value != null) {
                putRam(key, value);
            }
        }
        return value;
    }

    @Override
    public synchronized void a(String key, V value) {
        if (value == null) {
            removeRam(key);
            removeDisk(fileName(key));
            return;
        }
        putRam(key, value);
        writeDisk(key, value);
    }

    @Override
    public synchronized void c() {
        ram.clear();
        ramSizes.clear();
        ramSize = 0;
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                deleteTree(file);
            }
        }
        disk.clear();
        diskSize = 0;
    }

    /** Adds the value to RAM and drops the least recently used ones until it fits. */
    private void putRam(String key, V value) {
        removeRam(key);
        int size = sizer.a(value);
        if (size > ramMaxSize) {
            return;
        }
        ram.put(key, value);
        ramSizes.put(key, size);
        ramSize += size;
        Iterator<String> eldest = ram.keySet().iterator();
        while (ramSize > ramMaxSize && eldest.hasNext()) {
            String eldestKey = eldest.next();
            eldest.remove();
            ramSize -= ramSizes.remove(eldestKey);
        }
    }

    private void removeRam(String key) {
        if (ram.remove(key) != null) {
            ramSize -= ramSizes.remove(key);
        }
    }

    /** Indexes the files already in the folder by age and drops folders of other app versions. */
    private void openDisk() {
        File parent = folder.getParentFile();
        File[] versions = parent != null ? parent.listFiles() : null;
        if (versions != null) {
            for (File version : versions) {
                if (!version.getName().equals(folder.getName())) {
                    deleteTree(version);
                }
            }
        }
        if (!folder.isDirectory() && !folder.mkdirs()) {
            Log.w(TAG, "Cannot create the cache folder " + folder);
            return;
        }
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File lhs, File rhs) {
                return Long.compare(lhs.lastModified(), rhs.lastModified());
            }
        });
        for (File file : files) {
            if (file.isFile() && file.getName().endsWith(FILE_SUFFIX)) {
                disk.put(file.getName(), file.length());
                diskSize += file.length();
            } else {
                deleteTree(file);
            }
        }
        trimDisk();
    }

    /** Reads the value of the key from its file; an unreadable file is dropped. */
    private V readDisk(String key) {
        String name = fileName(key);
        if (!disk.containsKey(name)) {
            return null;
        }
        File file = new File(folder, name);
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            JsonObject stored = new JsonParser().parse(reader).getAsJsonObject();
            if (!key.equals(stored.get("key").getAsString())) {
                return null;
            }
            Object value = json.decode(stored.get("value"));
            if (!valueClass.isInstance(value)) {
                throw new IOException("Stored value is not a " + valueClass.getName());
            }
            disk.get(name);
            file.setLastModified(System.currentTimeMillis());
            return valueClass.cast(value);
        } catch (Exception e) {
            Log.w(TAG, "Dropping unreadable cache file " + file, e);
            removeDisk(name);
            return null;
        }
    }

    /** Writes the value of the key to its file, then drops old files until the folder fits. */
    private void writeDisk(String key, V value) {
        String name = fileName(key);
        removeDisk(name);
        File file = new File(folder, name);
        File temp = new File(folder, name + ".tmp");
        try {
            JsonObject stored = new JsonObject();
            stored.addProperty("key", key);
            stored.add("value", json.encode(value));
            try (Writer writer = new OutputStreamWriter(new FileOutputStream(temp), StandardCharsets.UTF_8)) {
                json.write(stored, writer);
            }
            if (!temp.renameTo(file)) {
                throw new IOException("Cannot rename " + temp + " to " + file);
            }
            disk.put(name, file.length());
            diskSize += file.length();
            trimDisk();
        } catch (Exception e) {
            Log.w(TAG, "Cannot write cache file " + file, e);
            temp.delete();
        }
    }

    private void removeDisk(String name) {
        Long length = disk.remove(name);
        if (length != null) {
            diskSize -= length;
        }
        new File(folder, name).delete();
    }

    private void trimDisk() {
        Iterator<Map.Entry<String, Long>> eldest = disk.entrySet().iterator();
        while (diskSize > diskMaxSize && eldest.hasNext()) {
            Map.Entry<String, Long> entry = eldest.next();
            eldest.remove();
            diskSize -= entry.getValue();
            new File(folder, entry.getKey()).delete();
        }
    }

    /** A file name for any key: the hex SHA-1 of the key. */
    private static String fileName(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(key.getBytes(StandardCharsets.UTF_8));
            StringBuilder name = new StringBuilder(digest.length * 2 + FILE_SUFFIX.length());
            for (byte b : digest) {
                name.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return name.append(FILE_SUFFIX).toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }
}
