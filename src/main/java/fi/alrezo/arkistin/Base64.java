package fi.alrezo.arkistin;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Base64 encoding of objects and bytes for the remote calls. The output has no
 * line breaks, because a reply is read as one line.
 */
public class Base64 {

    /** Option bit: gzip the bytes before encoding (the callers pass 10 for that, 8 without). */
    private static final int GZIP = 2;

    public static String encodeObject(Serializable object, int options) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(object);
            out.close();
            return encodeBytes(bytes.toByteArray(), options);
        } catch (IOException e) {
            return null;
        }
    }

    public static String encodeBytes(byte[] source, int options) {
        try {
            if ((options & GZIP) != 0) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                GZIPOutputStream gzip = new GZIPOutputStream(bytes);
                gzip.write(source);
                gzip.close();
                source = bytes.toByteArray();
            }
            return java.util.Base64.getEncoder().encodeToString(source);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Decodes the string, and unzips the bytes when they are gzipped.
     */
    public static byte[] decode(String s) {
        byte[] bytes = java.util.Base64.getMimeDecoder().decode(s);
        if (bytes.length > 1 && (bytes[0] & 0xff) == 0x1f && (bytes[1] & 0xff) == 0x8b) {
            try {
                GZIPInputStream gzip = new GZIPInputStream(new ByteArrayInputStream(bytes));
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int len;
                while ((len = gzip.read(buf)) != -1) {
                    out.write(buf, 0, len);
                }
                return out.toByteArray();
            } catch (IOException e) {
                // not gzipped after all
            }
        }
        return bytes;
    }

    /**
     * Returns the object, or null when the string holds none.
     */
    public static Object decodeToObject(String s) {
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(decode(s)));
            // Only the program's own values and the JDK's strings, numbers and collections are read.
            in.setObjectInputFilter(ObjectInputFilter.Config.createFilter("java.lang.*;java.util.*;java.net.URI;fi.alrezo.arkistin.**;!*"));
            return in.readObject();
        } catch (Exception e) {
            return null;
        }
    }
}
