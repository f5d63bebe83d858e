/*
 * Turns an object into Base64 text using Java object serialization, and turns such text back into
 * an ArrayList. Both directions print caught errors and return null instead of throwing them.
 */
package com.gardevik.photoexplorer.topnewgrid;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class SerializationUtil {

    /**
     * 将对象写入到String(使用Base64.encodeToString将byte[]转换为String)
     */
    public static String objectToSerializableString(Object obj) {
        // Null input gives null output.
        if (obj == null) {
            return null;
        }
        String serStr = null;
        ByteArrayOutputStream baos = null;
        ObjectOutputStream oos = null;
        try {
            baos = new ByteArrayOutputStream();
            oos = new ObjectOutputStream(baos);
            // obj and everything it references must be Serializable; otherwise the IOException is
            // caught and null is returned.
            oos.writeObject(obj);
            byte[] objBytes = baos.toByteArray();
            // Base64.DEFAULT wraps lines, and decode with the same flag accepts those line breaks.
            serStr = Base64.encodeToString(objBytes, Base64.DEFAULT);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                oos.flush();
                if (baos != null) {
                    baos.close();
                }
                if (oos != null) {
                    oos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return serStr;
    }

    /**
     * 读取String中的流，并将其转换为List<T>对象(使用Base64.decode将String转换为byte[])
     */
    public static Object stringToList(String objStr) {
        byte[] b = null;
        try {
            // Base64 text is ASCII, so UTF-8 encoding gives back the same bytes that were
            // produced.
            b = objStr.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        ObjectInputStream ois = null;
        ArrayList<Object> obj = null;
        try {
            ois = new ObjectInputStream(new ByteArrayInputStream(
                    Base64.decode(b, Base64.DEFAULT)));
            // The stored object must be an ArrayList; the element type is not checked.
            obj = (ArrayList<Object>) ois.readObject();
        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } finally {
            try {
                if (ois != null) {
                    ois.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Null when decoding or deserialization failed with a caught exception.
        return obj;
    }

}
