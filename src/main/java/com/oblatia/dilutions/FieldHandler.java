/*
 * Copies one Bundle entry into one reflected field of a target object. Both subclasses behave the
 * same, looking up their key and writing the value only when the bundle holds a non-null entry, so
 * an absent key leaves the field's current value in place.
 */
package com.oblatia.dilutions;

import android.os.Bundle;

import java.lang.reflect.Field;

abstract class FieldHandler {
    abstract void apply(Object target, Bundle bundle) throws Exception;
    abstract String getKey();

    static final class ExtraHandler extends FieldHandler{
        private final Field field;
        private final String key;

        public ExtraHandler(Field field, String key) {
            this.field = field;
            this.key = key;
        }

        @Override
        void apply(Object target, Bundle bundle) throws Exception {
            // Bundle.get returns null both for a missing key and for a key stored with null, and
            // both cases are skipped.
            Object obj = bundle.get(key);
            if(obj != null) {
                // Needed for private fields; without it set throws IllegalAccessException.
                field.setAccessible(true);
                // A value whose type does not fit the field makes set throw
                // IllegalArgumentException, which propagates to the caller.
                field.set(target, obj);
            }

        }

        @Override
        String getKey() {
            return key;
        }
    }

    static final class FragmentargHandler extends FieldHandler{
        private final Field field;
        private final String key;

        public FragmentargHandler(Field field, String key) {
            this.field = field;
            this.key = key;
        }

        @Override
        void apply(Object target, Bundle bundle) throws Exception {
            // Same lookup rules as ExtraHandler, applied to fragment arguments.
            Object obj = bundle.get(key);
            if(obj != null) {
                field.setAccessible(true);
                field.set(target, obj);
            }
        }

        @Override
        String getKey() {
            return key;
        }
    }
}
