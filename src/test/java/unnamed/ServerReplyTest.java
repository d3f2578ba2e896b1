/*
 * Checks how ServerReply reads a reply: one digit giving how many length digits follow, then those
 * digits, then that many body bytes. In "211hello world and more", 2 means two digits and 11 is
 * the length. The body is "hello world", and the space is left as the next unread byte.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import org.junit.Test;

public class ServerReplyTest {
    private static DataInputStream reply(String text) {
        return new DataInputStream(new ByteArrayInputStream(text.getBytes()));
    }

    @Test
    public void theLengthFieldSaysHowManyBytesAreTheBody() throws Exception {
        DataInputStream input = reply("211hello world and more");
        assertEquals("hello world", new ServerReply(input).getAnswer());
        assertEquals(' ', input.read());
        // In "10" the length is zero, so the body is empty.
        assertEquals("", new ServerReply(reply("10")).getAnswer());
    }

    @Test
    public void aBadLengthDigitOrAShortBodyFailsTheReply() throws Exception {
        new ServerReply(reply("15hello"));
        // "2x5hello" has a non-digit in the length, "x" has a non-digit first, and "15hell" has
        // only four of five body bytes. Each must throw IOException.
        for (String bad : new String[] {"2x5hello", "x", "15hell"}) {
            try {
                new ServerReply(reply(bad));
                fail(bad);
            } catch (IOException e) {
            }
        }
        assertEquals("hello", new ServerReply(reply("15hello")).getAnswer());
    }
}
