package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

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
        assertEquals("", new ServerReply(reply("10")).getAnswer());
    }

    @Test
    public void aBadLengthDigitStopsTheReadingAndKeepsTheLastGoodBody() throws Exception {
        new ServerReply(reply("15hello"));
        DataInputStream input = reply("2x5hello");
        assertEquals("hello", new ServerReply(input).getAnswer());
        assertEquals('5', input.read());
        assertEquals("hello", new ServerReply(reply("x")).getAnswer());
    }
}
