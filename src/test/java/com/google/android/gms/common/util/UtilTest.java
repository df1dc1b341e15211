/*
 * Checks several utility classes: stream copying and its close flag, the 32-bit MurmurHash3
 * against fixed expected values, reading the process name, and main-thread detection. Each test
 * stands alone.
 */
package com.google.android.gms.common.util;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    /**
     * Records whether close was called, since ByteArrayOutputStream gives no other way to observe
     * it.
     */
    static class Stream extends ByteArrayOutputStream {
        boolean closed;

        @Override
        public void close() {
            closed = true;
        }
    }

    @Test
    public void streamsAreCopiedWholeAndClosedOnlyWhenAsked() throws Exception {
        byte[] data = new byte[3000];
        // A fixed seed keeps the 3000 bytes the same on every run.
        new Random(1).nextBytes(data);
        Stream open = new Stream();
        // The call returns the number of bytes copied; false leaves the output open.
        assertEquals(3000, IOUtils.copyStream(new ByteArrayInputStream(data), open, false));
        assertArrayEquals(data, open.toByteArray());
        assertFalse(open.closed);
        Stream closed = new Stream();
        // The four-argument form with 7 must still copy all 3000 bytes and, with true, close the
        // output.
        IOUtils.copyStream(new ByteArrayInputStream(data), closed, true, 7);
        assertArrayEquals(data, closed.toByteArray());
        assertTrue(closed.closed);
        assertArrayEquals(data, IOUtils.readInputStreamFully(new ByteArrayInputStream(data), true));
    }

    private static int murmur(String text, int seed) {
        // ISO-8859-1 maps each char to exactly one byte, so every string hashes to a fixed byte
        // sequence.
        byte[] bytes = text.getBytes(StandardCharsets.ISO_8859_1);
        return MurmurHash3.murmurhash3_x86_32(bytes, 0, bytes.length, seed);
    }

    @Test
    public void murmurHash3MatchesItsReferenceValues() {
        assertEquals(0, murmur("", 0));
        assertEquals(0x514e28b7, murmur("", 1));
        assertEquals(0xb3dd93fa, murmur("abc", 0));
        assertEquals(0x5a97808a, murmur("aaaa", 0x9747b28c));
        assertEquals(0x5d211726, murmur("aa", 0x9747b28c));
        assertEquals(0x24884cba, murmur("Hello, world!", 0x9747b28c));
        assertEquals(0x76293b50, murmur("\u00ff\u00ff\u00ff\u00ff", 0));
        byte[] framed = "xxThe quick brown fox jumps over the lazy dogyy".getBytes(StandardCharsets.ISO_8859_1);
        // Offset 2 and length minus 4 hash only the middle text, skipping the two framing bytes at
        // each end.
        assertEquals(0x2fa826cd, MurmurHash3.murmurhash3_x86_32(framed, 2, framed.length - 4, 0x9747b28c));
    }

    @Test
    public void theProcessNameIsReadFromProc() {
        // Uses the real JVM pid so the process's actual command line is read; the arguments are
        // NUL-separated and the result must end with them.
        ShadowProcess.setPid((int) ProcessHandle.current().pid());
        assertTrue(ProcessUtils.getMyProcessName().endsWith(String.join("\0", ProcessHandle.current().info().arguments().get())));
    }

    @Test
    public void onlyTheMainThreadIsTheMainThread() throws Exception {
        assertTrue(ThreadUtils.isMainThread());
        // The one-element array lets the lambda write back; it starts true so a thread that never
        // ran fails the check.
        boolean[] onOther = {true};
        Thread other = new Thread(() -> onOther[0] = ThreadUtils.isMainThread());
        other.start();
        other.join();
        assertFalse(onOther[0]);
    }
}
