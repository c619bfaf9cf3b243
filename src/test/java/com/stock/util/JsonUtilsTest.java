/*
 * Pins down how JsonUtils reads a response: isSuccess accepts only the exact word "success",
 * getCode falls back to -1, and getMsg and getData each have their own fallback, where unparseable
 * text and a missing field are not always treated alike.
 */
package com.stock.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The rules by which the app reads the server's JSON envelope: result, code, msg and data. */
public class JsonUtilsTest {

    @Test
    public void successOnlyForTheExactResult() {
        assertTrue(JsonUtils.isSuccess("{\"result\":\"success\"}"));
        assertFalse(JsonUtils.isSuccess("{\"result\":\"fail\"}"));
        // Another word meaning success, such as "ok", is still rejected.
        assertFalse(JsonUtils.isSuccess("{\"result\":\"ok\"}"));
        assertFalse(JsonUtils.isSuccess("not json"));
    }

    @Test
    public void codeIsMinusOneWhenAbsentOrUnreadable() {
        assertEquals(410, JsonUtils.getCode("{\"code\":410,\"error\":\"expired\"}"));
        assertEquals(-1, JsonUtils.getCode("{\"data\":1}"));
        assertEquals(-1, JsonUtils.getCode("<html>"));
    }

    @Test
    public void msgAndDataKeepTheirOwnDefaults() {
        // Empty text and a missing msg both give "", yet unparseable text gives null.
        assertEquals("", JsonUtils.getMsg(""));
        assertEquals("", JsonUtils.getMsg("{\"code\":200}"));
        assertNull(JsonUtils.getMsg("{broken"));
        // The nested object comes back as compact JSON text, and a missing data field gives null
        // rather than "".
        assertEquals("{\"id\":7}", JsonUtils.getData("{\"code\":200,\"data\":{\"id\":7}}"));
        assertNull(JsonUtils.getData("{\"code\":200}"));
    }
}
