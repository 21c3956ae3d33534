/*
 * Parses a raw JSON resource into a list of the given element type.
 */
package com.ixtafen.learn_to_draw.image;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Reads a JSON list from a raw resource.
 */
public class ResourceReader {

    public static <T> List<T> readList(Context context, int rawId, Class<T> cls) {
        try (Reader reader = new InputStreamReader(context.getResources().openRawResource(rawId), StandardCharsets.UTF_8)) {
            // TypeToken.getParameterized builds List of cls at run time, since the generic type T
            // is erased.
            return new Gson().fromJson(reader, TypeToken.getParameterized(List.class, cls).getType());
        } catch (IOException e) {
            // An IO failure, including one on close, becomes an unchecked exception, so callers
            // need no try.
            throw new IllegalStateException(e);
        }
    }
}
