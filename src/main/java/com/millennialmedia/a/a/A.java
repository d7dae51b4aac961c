package com.millennialmedia.a.a;

import com.google.gson.JsonElement;
import com.google.gson.JsonIOException;
import com.google.gson.internal.bind.JsonTreeWriter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public abstract class A {
  public abstract void a(JsonWriter out, Object value) throws IOException;

  public abstract Object a(JsonReader in) throws IOException;

  /**
   * Writes value into an in-memory JsonTreeWriter; IOException is rethrown as JsonIOException, which must be unchecked
   * since nothing is declared.
   */
  public final JsonElement a(Object value) {
    try {
      JsonTreeWriter jsonWriter = new JsonTreeWriter();
      a(jsonWriter, value);
      return jsonWriter.get();
    } catch (IOException e) {
      throw new JsonIOException(e);
    }
  }
}
