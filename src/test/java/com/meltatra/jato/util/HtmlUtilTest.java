/*
 * Checks HtmlUtil's formatting of strings through masks, and of numbers and dates through patterns
 * with an optional locale and date symbols. It also checks the escaping and unescaping of HTML
 * entities.
 */
package com.meltatra.jato.util;

import static org.junit.Assert.assertEquals;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import org.junit.Test;

/**
 * The formats and escapes HtmlUtil gives the field tags.
 */
public class HtmlUtilTest {

    @Test
    public void masksAndNumbersFormatByType() {
        // Each ? takes the next input character, and output stops once the seven digits run out,
        // so the result ends after the fourth digit slot.
        assertEquals("(555) 123-4", HtmlUtil.format("5551234", "(???) ???-????"));
        // A backslash makes the next ? literal, so the mask gives "?" followed by the first two
        // characters "ab".
        assertEquals("?ab", HtmlUtil.format("abc", "\\???"));
        // The string "1234.5" is formatted as a number by the currency pattern, and Locale.US
        // supplies the dollar sign and grouping.
        assertEquals("$1,234.50", HtmlUtil.format("1234.5", HtmlUtil.CURRENCY_FORMAT_TYPE,
            "\u00a4#,##0.00", Locale.US));
        assertEquals("1.234,5", HtmlUtil.format(Double.valueOf(1234.5), HtmlUtil.DECIMAL_FORMAT_TYPE,
            "#,##0.0#", Locale.GERMANY));
        // Blank input comes back unchanged instead of failing to parse.
        assertEquals(" ", HtmlUtil.format(" ", HtmlUtil.DECIMAL_FORMAT_TYPE, "#"));
    }

    @Test
    public void datesFormatWithThePatternLocaleAndSymbols() {
        Date day = new GregorianCalendar(2024, Calendar.MARCH, 5).getTime();
        assertEquals("05/03/2024", HtmlUtil.format(day, "dd/MM/yyyy"));
        assertEquals("5 mars 2024", HtmlUtil.format(day, HtmlUtil.DATETIME_FORMAT_TYPE,
            "d MMMM yyyy", Locale.FRANCE));
        DateFormatSymbols symbols = new DateFormatSymbols(Locale.US);
        // Custom month names override the locale's, so March prints as "III" even with
        // Locale.FRANCE; the array has the thirteen entries DateFormatSymbols uses.
        symbols.setMonths(new String[] {"I", "II", "III", "IV", "V", "VI", "VII", "VIII", "IX",
            "X", "XI", "XII", ""});
        assertEquals("5 III", HtmlUtil.format(day, HtmlUtil.DATETIME_FORMAT_TYPE, "d MMMM",
            Locale.FRANCE, null, symbols));
    }

    @Test
    public void escapeAndDescapeTheFourEntitiesOnce() {
        // escape turns <, >, " and & into entities and leaves the apostrophe alone.
        assertEquals("&lt;a href=&quot;x&quot;&gt;R&amp;D's&lt;/a&gt;",
            HtmlUtil.escape("<a href=\"x\">R&D's</a>"));
        // descape reverses only those four, one level deep, so "&amp;lt;" becomes "&lt;" and
        // "&nbsp;" is left untouched.
        assertEquals("<a href=\"x\">R&D's</a> &lt; &nbsp;",
            HtmlUtil.descape("&lt;a href=&quot;x&quot;&gt;R&amp;D's&lt;/a&gt; &amp;lt; &nbsp;"));
    }
}
