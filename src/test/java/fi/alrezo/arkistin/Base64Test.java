/*
 * Checks that Base64 round-trips objects and raw bytes both plain (option 8) and gzipped (option
 * 10), that no encoded text holds a newline, and that decodeToObject gives null for input that is
 * not an accepted serialized object.
 */
package fi.alrezo.arkistin;

import java.util.ArrayList;
import java.util.Arrays;

import junit.framework.TestCase;

/**
 * Every remote call and file upload travels through these encodings.
 */
public class Base64Test extends TestCase {

    public void testObjectRoundTrips() {
        ArrayList list = new ArrayList();
        list.add(new Statement(new Resource("http://a.example/s"), new Resource("http://a.example/p"), new Literal("arvo", "fi")));
        // Option 8 leaves the GZIP bit (2) clear while 10 sets it, so only the zipped form starts
        // with the gzip header that decode looks for.
        String plain = Base64.encodeObject(list, 8);
        String zipped = Base64.encodeObject(list, 10);
        assertEquals(-1, plain.indexOf('\n'));
        assertEquals(-1, zipped.indexOf('\n'));
        assertEquals(list, Base64.decodeToObject(plain));
        assertEquals(list, Base64.decodeToObject(zipped));
    }

    public void testBytesRoundTrips() {
        // 5000 bytes run past the 4096-byte buffer in decode's read loop, so the loop has to go
        // round more than once.
        byte[] data = new byte[5000];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) (i * 31);
        }
        String zipped = Base64.encodeBytes(data, 10);
        assertEquals(-1, zipped.indexOf('\n'));
        assertTrue(Arrays.equals(data, Base64.decode(Base64.encodeBytes(data, 8))));
        assertTrue(Arrays.equals(data, Base64.decode(zipped)));
    }

    public void testDecodeToObjectOfNoObjectIsNull() {
        // RemoteModelServlet answers "null" for a null return value.
        assertNull(Base64.decodeToObject("null"));
        // a class that no remote call sends is not read
        assertNull(Base64.decodeToObject(Base64.encodeObject(new java.text.SimpleDateFormat(), 10)));
    }
}
