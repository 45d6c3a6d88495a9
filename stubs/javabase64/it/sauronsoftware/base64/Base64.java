/*
 * Local stand-in for javabase64 (it.sauronsoftware.base64), which no reachable registry serves.
 * It is not the library; it holds only the member this app calls and hands the work on to
 * java.util.Base64 (its MIME decoder, which like the library skips line breaks).
 */
package it.sauronsoftware.base64;

import java.nio.charset.StandardCharsets;

public class Base64 {

    /** Decodes a Base64 string and reads the bytes as UTF-8 text. */
    public static String decode(String str) {
        return new String(java.util.Base64.getMimeDecoder().decode(str), StandardCharsets.UTF_8);
    }
}
