package com.meltatra.jato.util;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * Converts values between the types that request parameters, beans and
 * database fields use.
 */
public class TypeConverter {

	/**
	 * Converts a value to the named type.
	 *
	 * @param className the fully qualified name of the type
	 * @param value the value to convert
	 * @return the converted value
	 */
	public static Object asType(String className, Object value) {
		try {
			// Class.forName takes class names only, so a primitive name such as "int" ends in
			// IllegalArgumentException.
			return asType(Class.forName(className), value);
		} catch (ClassNotFoundException e) {
			throw new IllegalArgumentException("Unknown type \"" + className + "\"", e);
		}
	}

	/**
	 * Converts a value to a type. A null value gives null, a null type the value
	 * unchanged, and a blank string to any type but String gives null.
	 *
	 * @param type the type to convert to
	 * @param value the value to convert
	 * @return the converted value
	 * @throws IllegalArgumentException if the value cannot be converted
	 */
	public static Object asType(Class type, Object value) {
		if (value == null || type == null) {
			return value;
		}
		if (type.isPrimitive()) {
			// Boxed so that isInstance matches: int.class accepts an Integer value.
			type = wrapperOf(type);
		}
		if (type.isInstance(value)) {
			return value;
		}
		if (type == String.class) {
			return value.toString();
		}
		if (value instanceof String && ((String) value).trim().length() == 0) {
			return null;
		}
		try {
			if (value instanceof String) {
				String s = ((String) value).trim();
				if (type == Boolean.class) {
					// Never fails: any text other than "true", in any case, gives false.
					return Boolean.valueOf(s);
				}
				if (type == java.sql.Date.class) {
					return java.sql.Date.valueOf(s);
				}
				if (type == java.sql.Time.class) {
					return java.sql.Time.valueOf(s);
				}
				if (type == java.sql.Timestamp.class) {
					return java.sql.Timestamp.valueOf(s);
				}
				if (Number.class.isAssignableFrom(type)) {
					// Parsed through BigDecimal, so "1e3" to Integer gives 1000, while "1.5" to
					// Integer fails the exact conversion.
					return toNumber(type, new BigDecimal(s));
				}
			} else if (value instanceof Number && Number.class.isAssignableFrom(type)) {
				return toNumber(type, new BigDecimal(value.toString()));
			}
		} catch (RuntimeException e) {
			// NumberFormatException, ArithmeticException from the exact conversions and the
			// valueOf parse errors all end here as IllegalArgumentException.
			throw new IllegalArgumentException("Cannot convert \"" + value + "\" to "
					+ type.getName(), e);
		}
		throw new IllegalArgumentException("Cannot convert " + value.getClass().getName()
				+ " \"" + value + "\" to " + type.getName());
	}

	private static Object toNumber(Class type, BigDecimal number) {
		if (type == BigDecimal.class || type == Number.class) {
			return number;
		}
		if (type == BigInteger.class) {
			return number.toBigIntegerExact();
		}
		if (type == Double.class) {
			// Double and Float are not exact: digits beyond their precision are rounded, not
			// rejected.
			return Double.valueOf(number.doubleValue());
		}
		if (type == Float.class) {
			return Float.valueOf(number.floatValue());
		}
		if (type == Long.class) {
			// Exact: a fraction or a value out of range throws ArithmeticException, for example
			// 300 to Byte.
			return Long.valueOf(number.longValueExact());
		}
		if (type == Integer.class) {
			return Integer.valueOf(number.intValueExact());
		}
		if (type == Short.class) {
			return Short.valueOf(number.shortValueExact());
		}
		if (type == Byte.class) {
			return Byte.valueOf(number.byteValueExact());
		}
		throw new IllegalArgumentException("Unsupported number type " + type.getName());
	}

	private static Class wrapperOf(Class primitive) {
		if (primitive == Boolean.TYPE) {
			return Boolean.class;
		}
		if (primitive == Integer.TYPE) {
			return Integer.class;
		}
		if (primitive == Long.TYPE) {
			return Long.class;
		}
		if (primitive == Double.TYPE) {
			return Double.class;
		}
		if (primitive == Float.TYPE) {
			return Float.class;
		}
		if (primitive == Short.TYPE) {
			return Short.class;
		}
		if (primitive == Byte.TYPE) {
			return Byte.class;
		}
		return Character.class;
	}
}
