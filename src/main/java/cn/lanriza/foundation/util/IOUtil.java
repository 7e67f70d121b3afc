/*
 * Reads a whole input stream into a string, decoded as UTF-8 or in a charset the caller chooses.
 * Every failure surfaces as a plain Exception with a Chinese message.
 */
package cn.lanriza.foundation.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

public class IOUtil {
    private static final String ENCODING = "UTF-8";

    public static String readFromStream(InputStream input) throws Exception {
        if (input == null) {
            throw new Exception("输入流为null");
        }
        byte[] cache = new byte[2048];
        int len = 0;
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        try {
            // Copies 2048-byte chunks until read returns -1 at end of stream.
            while ((len = input.read(cache)) > 0) {
                output.write(cache, 0, len);
            }
        } catch (IOException e) {
            // The IOException is not attached as a cause, so callers see only this message.
            throw new Exception("输入流读取异常");
        } finally {
            // The stream is closed even when reading fails. An exception thrown here from close
            // replaces any read exception already in flight.
            try {
                input.close();
            } catch (IOException e) {
                throw new Exception("输入流关闭异常");
            }
        }
        try {
            return output.toString(ENCODING);
        } catch (UnsupportedEncodingException e) {
            throw new Exception("输出异常");
        }
    }

    public static String readFromStream(InputStream input, String encoding) throws Exception {
        if (input == null) {
            throw new Exception("输入流为null");
        }
        byte[] cache = new byte[2048];
        int len = 0;
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        try {
            while ((len = input.read(cache)) > 0) {
                output.write(cache, 0, len);
            }
        } catch (IOException e) {
            throw new Exception("输入流读取异常");
        } finally {
            try {
                input.close();
            } catch (IOException e) {
                throw new Exception("输入流关闭异常");
            }
        }
        try {
            // An unknown charset name is reported as the generic output exception, not as
            // UnsupportedEncodingException.
            return output.toString(encoding);
        } catch (UnsupportedEncodingException e) {
            throw new Exception("输出异常");
        }
    }
}
