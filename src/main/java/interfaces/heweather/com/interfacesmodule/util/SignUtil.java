/*
 * Makes the lowercase hex signature that requests carry, computed only from the parameters and the
 * key.
 */
package interfaces.heweather.com.interfacesmodule.util;

import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/**
 * Signs the parameters of a request: the non-empty ones sorted by name, as name=value joined by
 * '&', followed by the key, hashed with MD5.
 */
public class SignUtil {

    public static String sign(Map<String, String> params, String key) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet()) {
            // The sign entry itself is left out, so a map that already holds a signature signs the
            // same as one without it.
            if ("sign".equals(entry.getKey()) || entry.getValue() == null || entry.getValue().length() == 0) {
                continue;
            }
            if (text.length() > 0) {
                text.append('&');
            }
            text.append(entry.getKey()).append('=').append(entry.getValue());
        }
        // The key is appended with no separator, e.g. {b=2, a=1, c=""} with key K hashes
        // "a=1&b=2K".
        text.append(key);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.toString().getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Each byte becomes two hex digits, so the signature is 32 characters long.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
