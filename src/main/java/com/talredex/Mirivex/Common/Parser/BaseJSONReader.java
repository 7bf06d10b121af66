package com.talredex.Mirivex.Common.Parser;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a JSON feed from a stream into a model of type T.
 */
public abstract class BaseJSONReader<T> {

    public abstract void readJsonStream(InputStream in) throws Exception;

    public abstract T getData();

    /**
     * Walks the document, at any depth, up to the first member called name whose value is an
     * array, and stops there: the next call on the reader is beginArray. Returns false when the
     * document ends without one.
     */
    protected boolean findArray(JsonReader reader, String name) throws IOException {
        while (true) {
            JsonToken token = reader.peek();
            switch (token) {
                case BEGIN_OBJECT:
                    reader.beginObject();
                    break;
                case END_OBJECT:
                    reader.endObject();
                    break;
                case BEGIN_ARRAY:
                    reader.beginArray();
                    break;
                case END_ARRAY:
                    reader.endArray();
                    break;
                case NAME:
                    if (reader.nextName().equals(name) && reader.peek() == JsonToken.BEGIN_ARRAY) {
                        return true;
                    }
                    break;
                case END_DOCUMENT:
                    return false;
                default:
                    reader.skipValue();
                    break;
            }
        }
    }
}
