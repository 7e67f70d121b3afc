/*
 * Checks the foundation helpers: message lookup by code and its JSON form, whole-stream reading
 * with and without a charset and its refusal of null, the local address not being loopback, and
 * the 8-byte time value changing between calls.
 */
package cn.lanriza.foundation;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.net.InetAddress;

import org.junit.Test;

import cn.lanriza.foundation.message.Message;
import cn.lanriza.foundation.util.IOUtil;
import cn.lanriza.foundation.util.NetworkTool;
import cn.lanriza.foundation.util.TimeUtil;

public class FoundationTest {

    @Test
    public void messageByCodeAndAsJson() {
        assertEquals(Message.DECRYPTION_FAILED, Message.getInstanceByCode("800703"));
        // An unknown code falls back to UNKNOWN_ERROR rather than null.
        assertEquals(Message.UNKNOWN_ERROR, Message.getInstanceByCode("123"));
        assertEquals("{\"code\":\"000000\",\"message\":\"成功\"}", Message.SUCCESS.toJsonString());
    }

    @Test
    public void readFromStreamReadsAllInTheEncodingAndRefusesNull() throws Exception {
        // A long input checks that the whole stream is read, not just a first chunk.
        byte[] text = new byte[5000];
        java.util.Arrays.fill(text, (byte) 'a');
        assertEquals(new String(text), IOUtil.readFromStream(new ByteArrayInputStream(text)));
        // The text is written in GBK and read back in GBK, so the charset argument is what decodes
        // it.
        assertEquals("中文", IOUtil.readFromStream(new ByteArrayInputStream("中文".getBytes("GBK")), "GBK"));
        try {
            IOUtil.readFromStream(null);
            fail();
        } catch (Exception expected) {
            // A null stream fails with this exact message.
            assertEquals("输入流为null", expected.getMessage());
        }
    }

    @Test
    public void localIpAddressIsNotLoopback() throws Exception {
        String address = NetworkTool.getLocalIpAddress();
        // An empty string is allowed when the device has no usable address.
        assertTrue(address.isEmpty() || !InetAddress.getByName(address).isLoopbackAddress());
    }

    @Test
    public void systemTimeBytesChange() {
        byte[] first = TimeUtil.byteArrayFromOfSystemTime();
        // TimeUtil's value is always 8 bytes, the factor length PinEnc's XOR fill relies on.
        assertEquals(8, first.length);
        assertFalse(java.util.Arrays.equals(first, TimeUtil.byteArrayFromOfSystemTime()));
    }
}
