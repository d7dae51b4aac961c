package com.millennialmedia.a.a;

import com.millennialmedia.a.a.d.d;

import java.io.IOException;

public abstract class A {
  public abstract void a(d out, Object value) throws IOException;

  public abstract Object a(com.millennialmedia.a.a.d.a_2 in) throws IOException;

  /**
   * Writes value into an in-memory i writer; IOException is rethrown as q, which must be unchecked
   * since nothing is declared.
   */
  public final p a(Object value) {
    try {
      com.millennialmedia.a.a.b.a.i jsonWriter = new com.millennialmedia.a.a.b.a.i();
      a(jsonWriter, value);
      return jsonWriter.a();
    } catch (IOException e) {
      throw new q(e);
    }
  }
}
