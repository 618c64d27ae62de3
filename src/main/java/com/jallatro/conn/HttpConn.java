/*
 * Sends each message as its own POST: setMessageToServer builds the payload, opens a fresh
 * HttpURLConnection, writes, reads the reply and frees every stream. openConn only checks that a
 * connection can be set up, and closeConn just clears the flag because nothing stays open between
 * sends. Outgoing chars above 0xFF are escaped by toXHtmlChinaStr, and replies are cut out of <p>
 * markup and unescaped by getFromWmlString. For CONNTYPE_HTTP_PRO the URL points at
 * Const.wapGateway while X-Online-Host names dstName:dstPort.
 */
package com.jallatro.conn;

import com.jallatro.core.Const;
import com.jallatro.core.GlobalCfg;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpConn extends Connection {
    HttpURLConnection HC;
    OutputStream DOS = null;
    InputStream DIS = null;

    /**
     * Closes both streams and disconnects HC, ignoring errors, so each send and each error path
     * starts with nothing open.
     */
    private void FreeStream() {
        if (DOS != null) {
            try {
                DOS.close();
            } catch (Exception e) {
            }
            DOS = null;
        }
        if (DIS != null) {
            try {
                DIS.close();
            } catch (Exception e) {
            }
            DIS = null;
        }
        if (HC != null) {
            try {
                HC.disconnect();
            } catch (Exception e) {
            }
        }
        HC = null;
    }

    //获取连接的http
    private HttpURLConnection GetHttpConnection() throws IOException {
        HttpURLConnection httpc = null;

        StringBuffer url = new StringBuffer();
        // The host part is Const.wapGateway for CONNTYPE_HTTP_PRO, else dstName:dstPort, so port
        // 8080 gives dstName:8080, followed by Const.SvrAddr_Http_URL.
        url.append("http://").append(connType == Const.CONNTYPE_HTTP_PRO ? Const.wapGateway : this.dstName + ":" + dstPort).append(
                Const.SvrAddr_Http_URL);

        httpc = (HttpURLConnection) new URL(url.toString()).openConnection();

        httpc.setConnectTimeout(4000);
        httpc.setDoOutput(true);
        httpc.setRequestMethod("POST");
        httpc.setRequestProperty("X-Online-Host", this.dstName + ":" + dstPort);
        httpc.setRequestProperty("Connection", "close");

        if (connType == Const.CONNTYPE_HTTP_PRO) {
            httpc.setRequestProperty("accept", "text/vnd.wap.wml");
        } else {
            httpc.setRequestProperty("accept", "text/plain");
        }
        httpc.setRequestProperty("Content-Type", "application/octet-stream");
        httpc.connect();
        return httpc;
    }

    //过滤wml标签
    public static String getFromWmlString(String wmlStr) {
        if (wmlStr == null) return "";
        StringBuffer resStr = new StringBuffer(50);
        // The body between the first <p> and the first </p> is kept only when the </p> comes
        // later; otherwise the whole text is decoded.
        int index = wmlStr.indexOf("<p>");
        int endindex = wmlStr.indexOf("</p>");
        if (index >= 0 && endindex > index) wmlStr =
                wmlStr.substring(index + 3,
                        endindex);
        for (int i = 0; i < wmlStr.length(); ) {
            int laststart = wmlStr.length();
            // A numeric entity becomes one char, e.g. &#65; appends (char)65 and moves i past the
            // ';'. With no ';' at least two chars on, the rest of the text is taken as the number,
            // and digits that don't parse are appended without the &# prefix.
            if (wmlStr.startsWith("&#", i)) {
                int lastIndex = wmlStr.indexOf(";", i);
                if (lastIndex < i + 2) {
                    lastIndex = laststart;
                }

                String temp = "";
                try{
                	temp= wmlStr.substring(i + 2, lastIndex);
                    resStr.append((char) Integer.parseInt(temp));
                }catch(Exception e){
                	resStr.append(temp);
                }

                if (lastIndex > 0) {
                    i = lastIndex + 1;
                    continue;
                } else {
                    i = laststart;
                    continue;
                }
            } else if (wmlStr.startsWith("&", i)) {
                int lastIndex = wmlStr.indexOf(";", i);
                if (lastIndex < i + 2) {
                    lastIndex = laststart;
                }

                try {
                    String temp = wmlStr.substring(i + 1, lastIndex);

                    if (temp.equals("amp")) resStr.append('&');
                    else if (temp.equals("lt")) resStr.append('<');
                    else if (temp.equals("gt")) resStr.append('>');
                    else resStr.append("&" + temp);

                    if (lastIndex > 0) {
                        i = lastIndex + 1;
                        continue;
                    } else {
                        i = laststart;
                        continue;
                    }

                } catch (Exception e) {
                    return wmlStr;
                }

            } else resStr.append(wmlStr.charAt(i++));

        }

        wmlStr = null;
        return resStr.toString();
    }

    //读取返回的http消息
    private String readHttpData(InputStream dis, long len) throws IOException {
    	StringBuffer text = new StringBuffer(500);
        byte[] buffer = new byte[1024];
        int num;
        // Reads until read reports no bytes, decoding each chunk with the platform default
        // charset.
        while ((num = dis.read(buffer)) > 0) {
            text.append(new String(buffer, 0, num));
        }

        return getFromWmlString(text.toString());
    }

    //String->Xhtml，将utf8转码成xhtml
    public static String toXHtmlChinaStr(String inputStr) {
        if (inputStr == null) {
            return "";
        }
        StringBuffer buffer = new StringBuffer(50);
        for (int i = 0; i < inputStr.length(); i++) {
            char c = inputStr.charAt(i);

            // For example U+4E2D becomes &#20013;, the form getFromWmlString turns back into a
            // char.
            if (c > 0xFF) {

                buffer.append("&#").append(String.valueOf((int) c)).append(";");

            } else {
                buffer.append(c);
            }
        }
        inputStr = null;
        return buffer.toString();
    }

    //写入数据到连接的output，并返回output
    private OutputStream writeHttpData(String m) throws IOException {
        try {
            int len = m.length();
            OutputStream dos = HC.getOutputStream();
            for (int i = 0; i < len; i++) {
                // write(int) keeps only the low 8 bits of each char, so the text must already be
                // escaped by toXHtmlChinaStr.
                dos.write(m.charAt(i));
            }
            return dos;
        } catch (Exception e) {
            e.printStackTrace();
            throw new IOException("2" + e + e.getMessage());
        }
    }

    public void closeConn() {
        isConn = false;
    }

    public boolean openConn() {
        // The connection made here is not used for sending; the next setMessageToServer frees it
        // and opens its own.
        isConn = true;
        HC = null;
        try {
            this.HC = GetHttpConnection();
        } catch (Exception e) {
            e.printStackTrace();
            isConn = false;
        }
        return isConn;
    }

    String readMessageFromStream() {
        return null;
    }

    //往服务端写数据
    String setMessageToServer(String m) {
        // uid and uiv from GlobalCfg.myself are appended, e.g. 'a=1' becomes 'a=1&uid=..&uiv=..'.
        // When m holds &url= they go just before it so the url part stays last, and messages
        // starting 122& or 120& get neither.
        String payload = toXHtmlChinaStr(m + "&uid=" + GlobalCfg.myself.uid + "&uiv=" + GlobalCfg.myself.uiv);
        if (m.indexOf("&url=") >= 0) {
            String withUid = m.substring(0, m.indexOf("&url=")) + "&uid=" + GlobalCfg.myself.uid + "&uiv="
                    + GlobalCfg.myself.uiv;

            String withUrl =
                    withUid
                            + m.substring(m.indexOf("&url="), m
                                    .length());
            payload = toXHtmlChinaStr(withUrl);
        } else if (payload.indexOf("122&") == 0 | payload.indexOf("120&") == 0) {
            payload = toXHtmlChinaStr(m);
        }
        FreeStream();
        try {
            this.HC = GetHttpConnection();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        DOS = null;
        try {
            DOS = this.writeHttpData(payload);
        } catch (Exception e) {
            e.printStackTrace();
            FreeStream();
            return null;
        }
        DIS = null;
        try {
            int code = HC.getResponseCode();
            // A code other than 200 leaves DIS null, so the read fails and null is returned.
            if (code == HttpURLConnection.HTTP_OK) DIS = HC.getInputStream();
        } catch (Exception e) {
            DIS = null;
            e.printStackTrace();
            FreeStream();
            return null;
        }
        String msg = null;
        try {
            msg = this.readHttpData(DIS, -1);
        } catch (Exception e) {
            e.printStackTrace();
            FreeStream();
            return null;
        }
        // A reply linking to the servlet path makes the same message be sent again from the start.
        if (msg.indexOf("href=\"/servlet/server.ServerServlet") >= 0) {
            FreeStream();
            return setMessageToServer(m);
        }
        FreeStream();
        return msg;
    }
}
