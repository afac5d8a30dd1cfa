/*
 * Checks that SA2Enc output uses only letters, digits, '_' and '-', and that encoding the same
 * text twice differs. SA2Dec must restore non-ASCII text with a short or a long key. A wrong key,
 * or input that is not cipher text, gives null.
 */
package com.drataro.sdk.common.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SA2EncTest {

    @Test
    public void roundTripNeedsTheSameKeyAndGivesFormSafeText() {
        String plain = "{\"id\":\"pms1\",\"data\":\"é 한글 +/=&\"}";
        String cipher = SA2Enc.encode(plain, "k");
        assertTrue(cipher.matches("[A-Za-z0-9_-]+"));
        assertNotEquals(cipher, SA2Enc.encode(plain, "k")); // a fresh nonce each time
        assertEquals(plain, SA2Dec.decrypt(cipher, "k"));
        assertEquals(plain, SA2Dec.decrypt(SA2Enc.encode(plain, "a much longer key than sixteen bytes"), "a much longer key than sixteen bytes"));
        assertNull(SA2Dec.decrypt(cipher, "other"));
        assertNull(SA2Dec.decrypt("{\"code\":\"105\"}", "k")); // plain JSON is not cipher text
    }
}
