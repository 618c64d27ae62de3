/*
 * Carries string messages over a TCP socket in the length-prefixed modified UTF-8 format of
 * DataOutputStream.writeUTF, as the socket form of Connection. openConn connects to
 * dstName:dstPort and wraps the socket in the DIS and DOS streams. setMessageToServer appends user
 * fields to each outgoing message, writes it, and then either waits for the reply or, in async
 * mode, takes a reply only if bytes are already waiting. readMessageFromStream polls the same
 * input, and closeConn tears everything down and clears isConn. openConn must succeed before the
 * send and read methods are used, because they rely on the streams it creates.
 */
package com.jallatro.conn;

import android.util.Log;

import com.jallatro.core.GlobalCfg;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.UTFDataFormatException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

public class SocketConnection extends Connection {
	/**
	 * 内部套接字
	 */
	private Socket internalSocket;
	/**
	 * 发送流
	 */
	DataOutputStream DOS = null;
	/**
	 * 接收流
	 */
	DataInputStream DIS = null;
	/**
	 * Connect timeout in milliseconds. openConn sets the read timeout to eight times this (48000
	 * ms), so a synchronous reply can take that long before a SocketTimeoutException.
	 */
	int timeOut = 6000;

	/**
	 * Socket connections support async mode and start in it, so by default a send does not wait
	 * for a reply.
	 */
	public SocketConnection() {
		supportAsyn = true;
		setAsyn(true);
	}

	/**
	 * 从数据流中接收字符
	 */
	public static final String readUTF(final DataInputStream in,
			final int numBytes) throws IOException {
		// Reads all numBytes bytes first, then decodes them as modified UTF-8, one to three bytes
		// per char. At end of stream read returns -1, which is stored as 0xFF and rejected as
		// either a lead or a continuation byte, so a short stream ends in UTFDataFormatException.
		StringBuffer buf = new StringBuffer(numBytes);
		byte[] data = new byte[numBytes];
		for (int i = 0; i < numBytes; i++) {
			data[i] = (byte) in.read();
		}

		int count = 0;
		while (count < numBytes) {
			int c = data[count] & 0xFF;
			// The top four bits of the lead byte choose the width: 0-7 is a one-byte ASCII char,
			// 12-13 a two-byte char and 14 a three-byte char. 8-11 (a stray continuation byte) and
			// 15 are rejected.
			switch (c >> 4) {
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
				count++;
				buf.append((char) c);
				break;
			case 12:
			case 13:
				count += 2;
				if (count > numBytes) {
					throw new UTFDataFormatException();
				}
				// The continuation byte stays sign-extended, but only its low bits are tested and
				// used. Example: C3 A9 gives (0x03 << 6) | 0x29 = 0xE9.
				int char2 = data[count - 1];
				if ((char2 & 0xC0) != 0x80) {
					throw new UTFDataFormatException();
				}
				buf.append((char) (((c & 0x1F) << 6) | ((char2 & 0x3F) << 0)));
				break;
			case 14:
				count += 3;
				if (count > numBytes) {
					throw new UTFDataFormatException();
				}
				// Both continuation bytes are checked the same way. Example: E4 B8 AD gives (0x4
				// << 12) | (0x38 << 6) | 0x2D = 0x4E2D.
				int char23 = data[count - 2];
				int char3 = data[count - 1];
				if (((char23 & 0xC0) != 0x80) || ((char3 & 0xC0) != 0x80)) {
					throw new UTFDataFormatException();
				}
				buf.append((char) (((c & 0xF) << 12)
						| ((char23 & 0x3F) << 6) | ((char3 & 0x3F) << 0)));
				break;
			default:
				throw new UTFDataFormatException();
			}
		}
		return new String(buf);
	}

	@Override
	public void closeConn() {
		// isConn is cleared first, so callers see the connection as down even if a close below
		// fails. Each resource closes in its own try so that one failure does not skip the rest,
		// and each field is nulled so the null check in readMessageFromStream sees the closed
		// state.
		isConn = false;
		try {
			if (internalSocket != null) {
				internalSocket.shutdownInput();
				internalSocket.shutdownOutput();
				internalSocket.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		internalSocket = null;
		try {
			if (DOS != null) {
				DOS.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		DOS = null;
		try {
			if (DIS != null) {
				DIS.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		DIS = null;
	}

	@Override
	public boolean isConn() {
		// This can only turn the flag off. An unconnected socket clears it; otherwise the value
		// last set by openConn or closeConn is returned.
		if (internalSocket != null) {
			if (!internalSocket.isConnected()) {
				isConn = false;
			}
		}
		return isConn;
	}

	@Override
	public boolean openConn() {
		// The flag is set up front and cleared by any failure while connecting or configuring, so
		// true comes back only when both streams were created.
		isConn = true;
		InetSocketAddress addr;
		try {
			internalSocket = new Socket();
			addr = new InetSocketAddress(dstName, dstPort);
			Log.v("socket:", dstName + ":" + dstPort);
			internalSocket.connect(addr, timeOut);
			internalSocket.setSoTimeout(timeOut * 8);
			internalSocket.setReceiveBufferSize(16 * 1024);
			internalSocket.setSendBufferSize(16 * 1024);
			internalSocket.setKeepAlive(true);

			DIS = new DataInputStream(internalSocket.getInputStream());
			DOS = new DataOutputStream(internalSocket.getOutputStream());
		} catch (Exception e) {
			e.printStackTrace();
			isConn = false;
		}
		return isConn;
	}

	@Override
	String readMessageFromStream() {
		String msg = null;
		try {
			if (DIS != null) {
				// Reads only when bytes are already buffered, so an idle connection returns null
				// at once. Any read error closes the connection and also returns null.
				if (DIS.available() > 0) {
					msg = DIS.readUTF();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			closeConn();
		}
		return msg;
	}

	public final String readUTF() throws IOException {
		// Reads the same two-byte unsigned length prefix that writeUTF writes, then decodes that
		// many bytes with the static decoder.
		int numBytes = DIS.readUnsignedShort();
		return readUTF(DIS, numBytes);
	}

	@Override
	String setMessageToServer(String message) {
		String temp = null;
		// This only clears the flag; the send below still goes ahead.
		if (internalSocket != null) {
			if (!internalSocket.isConnected()) {
				isConn = false;
			}
		}
		try {
			if (message != null && !message.equals("")) {
				// 处理各路消息
				if (message.indexOf("&url=") >= 0) {
					// When the message has a url field, the user fields go in before it so the url
					// stays last. Example with uid 7 and uiv 3 in async mode: "5&a=1&url=x"
					// becomes "5&a=1&uid=7&uiv=3&asy=1&url=x".
					String head = message.substring(0, message.indexOf("&url="))
							+ "&uid=" + GlobalCfg.myself.uid + "&uiv="
							+ GlobalCfg.myself.uiv;
					if (getAsyn()) {
						head += "&asy=1";
					}
					message = head + message.substring(
							message.indexOf("&url="), message.length());
				} else if (message.indexOf("122&") == 0
						|| message.indexOf("120&") == 0) {// 122、120 消息不附加 uid 与 uiv
					if (getAsyn()) {
						message += "&asy=1";
					}
				} else {
					message += "&uid=" + GlobalCfg.myself.uid + "&uiv="
							+ GlobalCfg.myself.uiv;
					if (getAsyn()) {
						message += "&asy=1";
					}
				}
				DOS.writeUTF(message);
				DOS.flush();
				// Sync mode blocks until a reply arrives or the read timeout fires. Async mode
				// takes a reply only if bytes are already waiting and otherwise returns an empty
				// string.
				if (!getAsyn()) {
					temp = DIS.readUTF();
				} else {
					if (DIS.available() > 0) {
						temp = DIS.readUTF();
					} else {
						temp = "";
					}
				}
			} else {
				// A null or empty message sends nothing. Async mode just polls for a waiting
				// reply, and sync mode returns null.
				if (getAsyn()) {
					if (DIS.available() > 0) {
						temp = DIS.readUTF();
					} else {
						temp = "";
					}
				}
			}
		} catch (EOFException e) {
			// End of stream means the peer has closed, so the connection is torn down and null is
			// returned.
			Log.v("Connection", "error.eofexception" + e);
			e.printStackTrace();
			closeConn();
			isConn = false;
		} catch (SocketTimeoutException e) {
			// A read timeout keeps the connection open and reports an empty string, the same as
			// when no reply is waiting.
			Log.v("Connection", "error.sockettimeoutException" + e);
			e.printStackTrace();
			temp = "";
		} catch (Exception e) {
			// Any other failure closes the connection and returns null.
			Log.v("Connection", "error.exception" + e);
			e.printStackTrace();
			closeConn();
		}
		return temp;
	}

}
