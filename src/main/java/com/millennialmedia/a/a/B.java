package com.millennialmedia.a.a;

/**
 * Creates an {@link A} for the given arguments.
 */
public interface B {

  public abstract A a(i gson, com.millennialmedia.a.a.c.a_2 type);
}
