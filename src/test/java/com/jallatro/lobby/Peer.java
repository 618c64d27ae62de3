/*
 * Logs a second account into the server over its own TCP socket, using DataOutputStream.writeUTF
 * and DataInputStream.readUTF framing. It keeps the session value uiv taken from the login reply.
 * It then sends and filters messages as that user. The constructor must finish before send or
 * read, because send appends uid and uiv to every message.
 */
package com.jallatro.lobby;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** A second player on its own socket to the stand-in, as another client would be: online while open. */
final class Peer implements Closeable {
	final String uid;
	final String uiv;
	final Socket socket;
	final DataInputStream in;
	final DataOutputStream out;

	Peer(int port, String uid, String pwd) throws IOException {
		this.uid = uid;
		socket = new Socket("127.0.0.1", port);
		// With a 20 s timeout, a read that gets no frame throws SocketTimeoutException instead of
		// blocking the test forever.
		socket.setSoTimeout(20000);
		in = new DataInputStream(socket.getInputStream());
		out = new DataOutputStream(socket.getOutputStream());
		out.writeUTF("122&uid=" + uid + "&pwd=" + pwd);
		// The value runs up to the next & or |. If the reply has no uiv, group(1) throws
		// IllegalStateException and construction fails.
		Matcher m = Pattern.compile("&uiv=([^&|]*)").matcher(in.readUTF());
		m.find();
		uiv = m.group(1);
	}

	void send(String msg) throws IOException {
		out.writeUTF(msg + "&uid=" + uid + "&uiv=" + uiv);
	}

	/** The next message from the server that starts with prefix. */
	String read(String prefix) throws IOException {
		while (true) {
			// One frame may carry several messages joined by |. Messages that do not match the
			// prefix are dropped, so a later read cannot see them.
			for (String msg : in.readUTF().split("\\|")) {
				if (msg.startsWith(prefix)) {
					return msg;
				}
			}
		}
	}

	@Override
	public void close() throws IOException {
		socket.close();
	}
}
