package com.jallatro.conn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.jallatro.core.GameMsgParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UTFDataFormatException;

/** The message, WML and frame texts, and the APN names. */
@RunWith(RobolectricTestRunner.class)
public class TextFormatsTest {
	@Test
	public void gameMsgParserReadsActionAndParameters() {
		GameMsgParser p = new GameMsgParser("130&type=0&Count=2&title0=一级会员&memo0=a=b&price0=x");
		assertEquals(130, p.getMsgAction());
		assertEquals("2", p.getParameter("COUNT"));
		assertEquals(2, p.getParameterInt("count"));
		assertEquals("一级会员", p.getParameter("title0"));
		assertEquals("a=b", p.getParameter("memo0"));
		assertEquals(0, p.getParameterInt("none"));
		assertEquals(-1, p.getParameterInt("price0", -1));
		assertEquals("0", p.getParameterAndRemove("type"));
		assertEquals("", p.getParameter("type"));
		assertEquals(8, new GameMsgParser("8").getMsgAction());
		assertEquals(-1, new GameMsgParser("ok&x=1").getMsgAction());
	}

	@Test
	public void wmlTextKeepsTheParagraphAndDecodesItsEntities() {
		String wml = "<?xml version=\"1.0\"?><wml><card><p>122&amp;ok=1&amp;uname=&#29609;&#23478;&lt;1&gt;</p></card></wml>";
		assertEquals("122&ok=1&uname=玩家<1>", HttpConn.getFromWmlString(wml));
		assertEquals("122&ok=1&uname=玩家<1>", GameMsgParser.getFromWmlString(wml));
		assertEquals("", HttpConn.getFromWmlString(null));
		assertEquals("70&n=é&#26032;", HttpConn.toXHtmlChinaStr("70&n=é新"));
	}

	static DataInputStream frame(String s) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		new DataOutputStream(b).writeUTF(s);
		return new DataInputStream(new ByteArrayInputStream(b.toByteArray()));
	}

	static DataInputStream bytes(int... b) {
		byte[] a = new byte[b.length];
		for (int i = 0; i < b.length; i++) {
			a[i] = (byte) b[i];
		}
		return new DataInputStream(new ByteArrayInputStream(a));
	}

	static void refused(DataInputStream in, int n) throws IOException {
		try {
			SocketConnection.readUTF(in, n);
			fail();
		} catch (UTFDataFormatException e) {
			// refused
		}
	}

	@Test
	public void readUtfDecodesWhatWriteUtfWrote() throws IOException {
		String text = "6&text=aé中\u0000|8";
		DataInputStream in = frame(text);
		assertEquals(text, SocketConnection.readUTF(in, in.readUnsignedShort()));
		SocketConnection c = new SocketConnection();
		c.DIS = frame(text);
		assertEquals(text, c.readUTF());
		assertEquals("é", SocketConnection.readUTF(bytes(0xC3, 0xA9), 2));
		assertEquals("", SocketConnection.readUTF(bytes(), 0));
		refused(bytes(0xE4, 0xB8), 2); // cut off
		refused(bytes(0x80), 1); // stray continuation byte
		refused(bytes(0x41), 2); // end of stream
	}

	@Test
	public void matchApnGivesTheKnownPrefix() {
		NetWorkManager m = new NetWorkManager();
		assertEquals("cmwap", m.matchAPN("CMWAP2"));
		assertEquals("default", m.matchAPN("default,supl"));
		assertEquals("", m.matchAPN("internet"));
		assertEquals("", m.matchAPN(null));
	}
}
