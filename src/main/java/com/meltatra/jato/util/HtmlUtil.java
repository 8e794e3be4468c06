package com.meltatra.jato.util;

import java.text.DateFormatSymbols;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * Holds static helpers only; the constructor is private. Escaping covers exactly the four entities
 * below, and format chooses its behaviour from the int format type constants.
 */
public class HtmlUtil {

  /**
   * Constant used for turning on/off debugging messages in this class.
   */
  public static final boolean DEBUG_FORMAT = false;

  /**
   * Constants used for HTML escaping/de-escaping.
   */
  private static final String LT = "&lt;";

  private static final String GT = "&gt;";

  private static final String AMP = "&amp;";

  private static final String QUOT = "&quot;";

  /**
   * Masking token used for specifying insertion point:
   * {@value #ALPHANUMERIC_MASK_TOKEN}
   */
  public static final char ALPHANUMERIC_MASK_TOKEN = '?';

  /**
   * Format type constant: no format.
   * 
   * @see #format(Object,int,String)
   */
  public static final int NO_FORMAT_TYPE = 0;

  /**
   * Format type constant: Alphanumeric.
   * 
   * @see #format(Object,int,String)
   */
  public static final int ALPHANUMERIC_FORMAT_TYPE = 1;

  /**
   * Format type constant: DateTime.
   * 
   * @see #format(Object,int,String)
   */
  public static final int DATETIME_FORMAT_TYPE = 2;

  /**
   * Format type constant: Currency.
   * 
   * @see #format(Object,int,String)
   */
  public static final int CURRENCY_FORMAT_TYPE = 3;

  /**
   * Format type constant: Decimal.
   * 
   * @see #format(Object,int,String)
   */
  public static final int DECIMAL_FORMAT_TYPE = 4;

  /**
   * Starting point of the getUniqueValue sequence: a random int passed through Math.abs.
   */
  private static int uniqueValue = Math.abs(new Random().nextInt());

  // -------------------------------------------------------------------------

  /**
   * Prevent instantiation.
   */
  private HtmlUtil() {
  }

  // -------------------------------------------------------------------------

  /**
   * Returns a de-escaped copy of the specified <code>encodedString</code>.
   * 
   * @param encodedString
   *          the HTML-escaped String to process
   * @return the de-escaped version of <code>encodedString</code>
   */
  public static String descape(String encodedString) {

    NonSyncStringBuffer buffer = new NonSyncStringBuffer();
    // A null string throws NullPointerException. Only &lt; &gt; &amp; and &quot; are decoded;
    // other entities such as &nbsp; or &#60; are copied unchanged.
    for (int i = 0; i < encodedString.length(); i++) {
      char c = encodedString.charAt(i);
      if (c == '&') {
        if (encodedString.startsWith(LT, i)) {
          buffer.append('<');
          // Skips the rest of the entity. The loop's own i++ covers the last character, so for
          // "&lt;" (length 4) i moves 3 here and 1 more in the loop.
          i += LT.length() - 1;
        } else if (encodedString.startsWith(GT, i)) {
          buffer.append('>');
          i += GT.length() - 1;
        } else if (encodedString.startsWith(AMP, i)) {
          buffer.append('&');
          i += AMP.length() - 1;
        } else if (encodedString.startsWith(QUOT, i)) {
          buffer.append('\"');
          i += QUOT.length() - 1;
        } else {
          buffer.append(c);
        }
      } else {
        buffer.append(c);
      }
    }
    return buffer.toString();
  }

  // -------------------------------------------------------------------------

  /**
   * Returns a HTML-escaped copy of the specified <code>rawString</code>.
   * 
   * @param rawString
   *          the String to process
   * @return the escaped version of <code>rawString</code>
   */
  public static String escape(String rawString) {

    NonSyncStringBuffer buffer = new NonSyncStringBuffer();
    // A null string throws NullPointerException. Apostrophes and all other characters except these
    // four are copied unchanged.
    for (int i = 0; i < rawString.length(); i++) {
      char c = rawString.charAt(i);
      // Each input character is handled once, so the '&' written for an entity is never escaped
      // again. "<" becomes "&lt;", not "&amp;lt;", and descape restores it.
      switch (c) {
      case '&':
        buffer.append(AMP);
        break;

      case '<':
        buffer.append(LT);
        break;

      case '>':
        buffer.append(GT);
        break;

      case '\"':
        buffer.append(QUOT);
        break;

      default:
        buffer.append(c);
        break;
      }
    }
    return buffer.toString();
  }

  // -------------------------------------------------------------------------

  /**
   * Returns a Quote-escaped copy of the specified <code>rawString</code>.
   * 
   * @param rawString
   *          the String to process
   * @return the escaped version of <code>rawString</code>
   */
  public static String escapeQuotes(String rawString) {
    return StringTokenizer2.replace(rawString, "\"", QUOT);
  }

  // -------------------------------------------------------------------------

  /**
   * Format the given <code>value</code> to the given
   * <code>format</code> using the default <code>Locale</code>.
   * 
   * @param value
   *          the object to format
   * @param formatType
   *          the type of format to apply (constants defined above)
   * @param pattern
   *          the format pattern to apply
   * @return the formatted version of <code>value</code>.
   */
  public static String format(Object value, int formatType, String pattern) {
    return format(value, formatType, pattern, Locale.getDefault(), null, null);
  }

  // -------------------------------------------------------------------------

  /**
   * Format the given <code>value</code> to the given
   * <code>format</code> using the specified <code>Locale</code>.
   * 
   * @param value
   *          the object to format
   * @param formatType
   *          the type of format to apply (constants defined above)
   * @param pattern
   *          the format pattern to apply
   * @param locale
   *          the Locale to use for formatting
   * @return the formatted version of <code>value</code>.
   */
  public static String format(Object value, int formatType, String pattern,
      Locale locale) {
    return format(value, formatType, pattern, locale, null, null);
  }

  // -------------------------------------------------------------------------

  /**
   * Format the given <code>value</code> to the given
   * <code>format</code> using the specified formatting objects.
   * 
   * @param value
   *          the object to format
   * @param formatType
   *          the type of format to apply (constants defined above)
   * @param pattern
   *          the format pattern to apply
   * @param locale
   *          the Locale to use for formatting (optional)
   * @param decimalSymbols
   *          the DecimalFormatSymbols to use for formatting (optional)
   * @param dateSymbols
   *          the DateFormatSymbols to use for formatting (optional)
   * @return the formatted version of <code>value</code>
   * @throws IllegalArgumentException
   *           if the <code>formatType</code> is unknown
   */
  public static String format(Object value, int formatType, String pattern,
      Locale locale, DecimalFormatSymbols decimalSymbols,
      DateFormatSymbols dateSymbols) {
    // The null check runs before the type switch, so a null value returns null even when the
    // format type is unknown.
    if (value == null) {
      return null;
    }

    String result = null;

    switch (formatType) {
    case NO_FORMAT_TYPE:
      // Pattern, locale and symbols are all ignored for this type.
      result = value.toString();
      break;

    case ALPHANUMERIC_FORMAT_TYPE:
      result = formatString(value.toString(), pattern);
      break;

    case DATETIME_FORMAT_TYPE:
      SimpleDateFormat sdf;
      if (dateSymbols != null) {
        sdf = new SimpleDateFormat(pattern, dateSymbols);
      } else {
        sdf = new SimpleDateFormat(pattern, locale);
      }
      // A Date, or a Number of milliseconds; any other value throws IllegalArgumentException.
      result = sdf.format(value);
      break;

    case CURRENCY_FORMAT_TYPE:

      // Blank strings are returned unchanged.
      if (value instanceof String) {
        // Only a String can take this path. A blank value of another type goes on to parsing
        // below.
        if (((String) value).trim().length() == 0) {
          return (String) value;
        }
      }

      DecimalFormat cf;
      if (decimalSymbols != null) {
        cf = new DecimalFormat(pattern, decimalSymbols);
      } else {
        // With no symbols given, the locale's currency format supplies the symbols. applyPattern
        // below then replaces that format's pattern and keeps the symbols.
        cf = (DecimalFormat) NumberFormat.getCurrencyInstance(locale);
      }
      // Needed for the getCurrencyInstance branch. For a DecimalFormat built from the pattern, it
      // applies the same pattern a second time.
      cf.applyPattern(pattern);

      if (value instanceof Number) {
        result = cf.format((Number) value);
      } else {
        // Values that are not Numbers are parsed as a double. A non-numeric string throws
        // NumberFormatException, and digits beyond double precision are lost.
        result = cf.format(new Double(value.toString()));
      }
      break;

    case DECIMAL_FORMAT_TYPE:

      // Blank strings are returned unchanged.
      if (value instanceof String) {
        if (((String) value).trim().length() == 0) {
          return (String) value;
        }
      }

      DecimalFormat df;
      if (decimalSymbols != null) {
        df = new DecimalFormat(pattern, decimalSymbols);
      } else {
        df = (DecimalFormat) NumberFormat.getCurrencyInstance(locale);
      }
      df.applyPattern(pattern);

      if (value instanceof Number) {
        result = df.format((Number) value);
      } else {
        result = df.format(new Double(value.toString()));
      }
      break;

    default:
      throw new IllegalArgumentException("Unknown format type (type="
          + formatType + ", pattern=" + pattern + ")");
    }
    return result;
  }

  // -------------------------------------------------------------------------

  /**
   * Format the given <code>value</code> to the given
   * <code>format</code> using the default <code>Locale</code>.
   * 
   * @param value
   *          the String to format
   * @param pattern
   *          the format pattern to apply
   * @return the formatted version of <code>value</code>.
   */
  public static String format(String value, String pattern) {
    return format(value, ALPHANUMERIC_FORMAT_TYPE, pattern, Locale.getDefault(),
        null, null);
  }

  // -------------------------------------------------------------------------

  /**
   * Format the given <code>value</code> to the given
   * <code>format</code> using the default <code>Locale</code>.
   * 
   * @param value
   *          the Date to format
   * @param pattern
   *          the format pattern to apply
   * @return the formatted version of <code>value</code>.
   */
  public static String format(Date value, String pattern) {
    return format(value, DATETIME_FORMAT_TYPE, pattern, Locale.getDefault(),
        null, null);
  }

  // -------------------------------------------------------------------------

  /**
   * Performs simple pattern processing for the alphanumeric type. Each mask
   * token in the pattern is replaced by the next character of the value; a
   * backslash makes the following pattern character literal.
   * 
   * @param value
   *          the value to process
   * @param pattern
   *          the pattern to apply
   * @return the compound String that has the original value inserted with the
   *         proper formatting.
   */
  public static String formatString(String value, String pattern) {
    NonSyncStringBuffer buffer = new NonSyncStringBuffer();
    int sourceIndex = 0;
    boolean inEscape = false;

    // Example: value "5551234" with pattern "(???) ???-????" gives "(555) 123-4". Tokens left over
    // once the value runs out add nothing.
    for (int i = 0; i < pattern.length(); i++) {
      char c = pattern.charAt(i);
      // A backslash adds nothing itself and only makes the next character literal. "\?" yields
      // "?", "\\" yields one backslash, and a trailing backslash is dropped.
      if (c == '\\' && inEscape == false) {
        // Set the flag so that the next character is inserted directly.
        inEscape = true;
      } else if (c == ALPHANUMERIC_MASK_TOKEN && inEscape == false) {
        // Add the current character and advance the index.
        if (sourceIndex < value.length()) {
          // Characters of the value beyond the last mask token are never written.
          buffer.append(value.charAt(sourceIndex++));
        }
      } else {
        // Add the non-mask character to the new String.
        buffer.append(c);

        // Clear the escape flag.
        inEscape = false;
      }
    }
    return buffer.toString();
  }

  // -------------------------------------------------------------------------

  /**
   * Returns the next value of an increasing sequence. When the sequence
   * overflows, it restarts at zero.
   * 
   * @return the next sequence value
   */
  public static synchronized int getUniqueValue() {
    int result = ++uniqueValue;
    if (result < 0) {
      result = uniqueValue = 0;
    }
    return result;
  }

}
