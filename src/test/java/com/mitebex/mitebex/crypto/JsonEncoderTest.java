/*
 * Round-trip check of the request body encoder: JsonEncoder.encode must prefix 7007, must not send
 * the JSON as it stands, and must give a body that the test server's RequestDecoder turns back
 * into the exact JSON string.
 */
package com.mitebex.mitebex.crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.mitebex.server.RequestDecoder;

import org.json.JSONObject;
import org.junit.Test;

public class JsonEncoderTest {

    @Test
    public void encodedBodyDecodesBackToTheJson() throws Exception {
        JSONObject json = new JSONObject();
        json.put("method", "signin");
        json.put("phone", "13800138000");
        json.put("name", "加油");
        String body = JsonEncoder.encode(json);

        assertTrue(body.startsWith("7007"));
        assertNotEquals(json.toString(), body);
        assertEquals(json.toString(), RequestDecoder.decode(body));
    }
}
