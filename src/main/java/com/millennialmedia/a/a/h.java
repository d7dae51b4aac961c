package com.millennialmedia.a.a;

import java.lang.reflect.Field;

/**
 * Returns a name for the given field.
 */
public interface h {

    public String a(Field field);
}
