/*
 * Static lookup from a Java field type to the converter that moves its values to and from SQLite.
 * Types are keyed by class name, so a primitive and its boxed form, such as int and
 * java.lang.Integer, share one converter instance. The map is filled only in the static
 * initializer and read afterwards from any thread. Types without an entry get no converter, and
 * isSupportColumnConverter lets callers test that before asking.
 */
package com.oblatia.sdk.common.database.converter;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Desc: 按字段类型取列转换器。字段类型不在表中的字段不建列(见 TableUtils)。
 */
public class ColumnConverterFactory {

    /**
     * Keyed by Class.getName(): "int" for the primitive and "java.lang.Integer" for its box.
     */
    private static final ConcurrentHashMap<String, ColumnConverter> converterMap = new ConcurrentHashMap<String, ColumnConverter>();

    static {
        BooleanColumnConverter booleanConverter = new BooleanColumnConverter();
        converterMap.put(boolean.class.getName(), booleanConverter);
        converterMap.put(Boolean.class.getName(), booleanConverter);

        DoubleColumnConverter doubleConverter = new DoubleColumnConverter();
        converterMap.put(double.class.getName(), doubleConverter);
        converterMap.put(Double.class.getName(), doubleConverter);

        FloatColumnConverter floatConverter = new FloatColumnConverter();
        converterMap.put(float.class.getName(), floatConverter);
        converterMap.put(Float.class.getName(), floatConverter);

        IntegerColumnConverter integerConverter = new IntegerColumnConverter();
        converterMap.put(int.class.getName(), integerConverter);
        converterMap.put(Integer.class.getName(), integerConverter);

        LongColumnConverter longConverter = new LongColumnConverter();
        converterMap.put(long.class.getName(), longConverter);
        converterMap.put(Long.class.getName(), longConverter);

        ShortColumnConverter shortConverter = new ShortColumnConverter();
        converterMap.put(short.class.getName(), shortConverter);
        converterMap.put(Short.class.getName(), shortConverter);

        // String is the only type without a primitive twin; types such as Date or byte[] have no
        // entry, so getColumnConverter returns null for them.
        converterMap.put(String.class.getName(), new StringColumnConverter());
    }

    private ColumnConverterFactory() {
    }

    /**
     * null when the type has no converter.
     */
    public static ColumnConverter getColumnConverter(Class<?> columnType) {
        return converterMap.get(columnType.getName());
    }

    public static boolean isSupportColumnConverter(Class<?> columnType) {
        return converterMap.containsKey(columnType.getName());
    }
}
