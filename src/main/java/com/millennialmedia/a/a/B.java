package com.millennialmedia.a.a;

/**
 * Creates an {@link A} for the given arguments.
 */
public interface B {

  public abstract A a(com.google.gson.Gson gson, com.google.gson.reflect.TypeToken<?> type);
}
