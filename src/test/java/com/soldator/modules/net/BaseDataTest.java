/*
 * Plain JUnit tests of BaseData's text encoding. A scalar is "1", then a type digit (1 bool, 2
 * byte, 3 int, 4 long, 5 double, 6 string, 7 named string), then the value. An array is "4", then
 * an element type digit (0 to 5 in the same order), then the count, a colon and the elements.
 * Numeric elements each end with a comma, bools are one digit each, and string elements follow in
 * the array slots after the header. Reading with the wrong type gives false, 0 or null, while
 * malformed arrays throw.
 */
package com.soldator.modules.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import org.junit.Test;

public class BaseDataTest {

    @Test
    public void scalarsReadTheirOwnTypeCodeAndGiveTheDefaultForAnother() {
        // "111" is scalar 1, bool type 1, value 1, which gives true.
        assertTrue(BaseData.getBool("111"));
        assertFalse(BaseData.getBool("110"));
        assertEquals(-5, BaseData.getByte("12-5"));
        assertEquals(42, BaseData.getInt("1342"));
        assertEquals(1L << 40, BaseData.getLong("14" + (1L << 40)));
        assertEquals(0.75, BaseData.getDouble("150.75"), 0);
        assertEquals("abc", BaseData.getString("16abc"));
        assertEquals("", BaseData.getString("16"));
        // A wrong type code gives the reader's default: false, 0, or null for strings.
        assertFalse(BaseData.getBool("131"));
        assertEquals(0, BaseData.getInt("1442"));
        assertEquals(0, BaseData.getLong("1342"));
        assertNull(BaseData.getString("1342"));
        // null has type -1.
        assertEquals(-1, BaseData.getType(null));
    }

    @Test
    public void arraysReadTheirCountOfElements() {
        // "402:10" is a bool array of count 2 with one digit per element and no commas.
        assertArrayEquals(new boolean[] {true, false}, BaseData.getBoolArray("402:10"));
        assertArrayEquals(new byte[] {1, -2, 3}, BaseData.getByteArray("413:1,-2,3,"));
        assertArrayEquals(new int[] {1, 22, -3}, BaseData.getIntArray("423:1,22,-3,"));
        assertArrayEquals(new long[] {1L << 40}, BaseData.getLongArray("431:" + (1L << 40) + ","));
        assertArrayEquals(new double[] {0.5, -2}, BaseData.getDoubleArray("442:0.5,-2,"), 0);
        // The header sits at index 1 and the two strings fill the next two slots; the entry before
        // it is skipped.
        assertArrayEquals(new String[] {"a", "b"}, BaseData.getStringArray(new String[] {"1342", "452:", "a", "b"}, 1));
        // 433 is a long array, so the int reader gives null.
        assertNull(BaseData.getIntArray("433:1,2,3,"));
    }

    @Test
    public void malformedArraysAreRejected() {
        // A count of 99 with one element, a header that needs three more slots, a missing final
        // comma, and a missing colon all throw.
        assertThrows(IndexOutOfBoundsException.class, () -> BaseData.getIntArray("4299:1,"));
        assertThrows(IndexOutOfBoundsException.class, () -> BaseData.getStringArray(new String[] {"453:", "a", "b"}, 0));
        assertThrows(IndexOutOfBoundsException.class, () -> BaseData.getIntArray("422:1,2"));
        assertThrows(IndexOutOfBoundsException.class, () -> BaseData.getIntArray("421,"));
    }

    @Test
    public void namedStringsAnswerOnlyTheirName() {
        // "17004userbob" is a named string: the three digits 004 are the length of the name
        // "user", and the rest, "bob", is the value.
        assertEquals("bob", BaseData.getStringByName("17004userbob", "user"));
        assertNull(BaseData.getStringByName("17004userbob", "name"));
        // A plain string (type 6) answers no name.
        assertNull(BaseData.getStringByName("16004userbob", "user"));
    }

    @Test
    public void stringsRoundTripNullAndHashesAreLowercaseHex() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // A written null reads back as null, and a non-ASCII string survives the round trip.
        BaseData.writeString(out, null);
        BaseData.writeString(out, "é");
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
        assertNull(BaseData.readString(in));
        assertEquals("é", BaseData.readString(in));
        // The MD5 of "abc" comes out as 32 lowercase hex digits.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", BaseData.toMD5("abc"));
    }
}
