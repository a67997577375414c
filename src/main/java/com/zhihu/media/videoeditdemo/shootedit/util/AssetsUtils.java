package com.zhihu.media.videoeditdemo.shootedit.util;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.zhihu.media.videoeditdemo.shootedit.misc.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the configuration files shipped in the app's assets (filter and effect lists, shaders).
 */
public final class AssetsUtils {
    private static final String TAG = "AssetsUtils";

    private AssetsUtils() {
    }

    /**
     * The whole asset as UTF-8 text, or null when it is missing or cannot be read.
     */
    @Nullable
    public static String getTextFromAssets(Context context, String fileName) {
        if (context == null || fileName == null || fileName.isEmpty()) {
            return null;
        }
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            Logger.e(TAG, "Read asset failed: " + fileName + ", " + e);
            return null;
        }
    }

    /**
     * Parses an asset holding a JSON array into objects of {@code clazz}, in file order. A missing
     * or malformed file gives an empty list, never null; an element that does not fit the class
     * is skipped.
     */
    @NonNull
    public static <T> List<T> parseJsonToList(Context context, String fileName, Class<T> clazz) {
        List<T> result = new ArrayList<>();
        String json = getTextFromAssets(context, fileName);
        if (json == null) {
            return result;
        }
        JsonArray array;
        try {
            JsonElement root = new JsonParser().parse(json);
            if (!root.isJsonArray()) {
                Logger.e(TAG, "Asset is not a JSON array: " + fileName);
                return result;
            }
            array = root.getAsJsonArray();
        } catch (RuntimeException e) {
            Logger.e(TAG, "Parse asset failed: " + fileName + ", " + e);
            return result;
        }
        Gson gson = new Gson();
        for (JsonElement element : array) {
            try {
                T item = gson.fromJson(element, clazz);
                if (item != null) {
                    result.add(item);
                }
            } catch (RuntimeException e) {
                Logger.e(TAG, "Skip element of " + fileName + ": " + element + ", " + e);
            }
        }
        return result;
    }
}
