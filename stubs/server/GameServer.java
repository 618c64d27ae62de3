/*
 * Stand-in for the game server. The real game server is not rebuilt: this one was written for this
 * client, from the client's code only. It answers the messages the client sends from its own state
 * and the request, and listens on 127.0.0.1 only.
 * - Socket: DataOutputStream.writeUTF/readUTF frames of "action&key=value&..." text; one reply frame
 *   may join several messages with '|'. Request values are URL-decoded; the 122 reply's upwd and
 *   uname and a relayed chat text are encoded (the client's Uri.decode reads them back).
 * - HTTP: POST /servlet/server.ServerServlet as HttpConn speaks it (body bytes, wide chars as &#N;;
 *   reply as WML-escaped text), and GET of the files under filesDir, honouring Range.
 * Run alone: java stubs/server/GameServer.java <tcpPort> <httpPort> [filesDir]
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GameServer {
	static class Account {
		int uid, sex, money, gold, head, vip; // vip: member levels as bits, level i is bit i-1
		String pwd, name, sign, bp;
		Set<Integer> friends = new TreeSet<>();
	}

	static class Session {
		String uiv;
		DataOutputStream out; // live socket, null over HTTP (pushes then wait in queue)
		boolean online;
		List<String> queue = new ArrayList<>();
	}

	// id, name, description, package, class, version, min version, single
	static final String[][] GAMES = {
		{"201", "斗地主", "三人对战", "com.example.game.poker", ".PokerActivity", "3", "2", "0"},
		{"202", "中国象棋", "", "com.example.game.chess", "com.example.game.chess.ChessActivity", "1", "1", "0"},
		{"203", "五子棋", "单机", "com.example.game.gomoku", "GomokuActivity", "2", "1", "1"}};
	// game id, name, memo, icon file, gift
	static final String[][] ADS = {
		{"301", "连连看", "消除休闲", "ad_301.png", "500奥元"}, {"302", "跑酷", "跑得更远", "ad_302.png", "300奥元"},
		{"303", "泡泡龙", "打泡泡", "ad_303.png", "200奥元"}, {"304", "消消乐", "三消闯关", "ad_304.png", "100奥元"},
		{"305", "麻将", "四人麻将", "ad_305.png", "800奥元"}};
	static final int AD_PAGE = 3;
	// member level (id), title, price in gold, content, memo
	static final String[][] MEMBERS = {
		{"1", "一级会员", "100", "专属标识", "一个月一级会员"},
		{"2", "二级会员", "300", "专属标识,好友上限加倍", "一个月二级会员"},
		{"3", "三级会员", "1000", "全部特权", "一个月三级会员"}};
	// id, title, price (yuan), gold given
	static final String[][] CHARGES = {{"1", "10元", "10", "100"}, {"2", "30元", "30", "300"}, {"3", "50元", "50", "500"}};

	/** The lobby version the client's 122 "v" is compared with: lower gives canupdate=1, below the min 2. */
	public int lobbyVersion = 605, lobbyMinVersion = 0;
	/** While set, file transfers wait after their headers (held counts them), e.g. to cancel a download midway. */
	public volatile boolean hold;
	public final AtomicInteger held = new AtomicInteger();

	final int tcpPort, httpPort;
	final File dir;
	final Map<Integer, Account> accounts = new TreeMap<>();
	final Map<Integer, Session> sessions = new HashMap<>();
	final Set<Socket> sockets = Collections.synchronizedSet(new HashSet<>());
	final Random random = new Random();
	ServerSocket listener;
	HttpServer http;

	public GameServer(int tcpPort, int httpPort, File filesDir) {
		this.tcpPort = tcpPort;
		this.httpPort = httpPort;
		this.dir = filesDir;
		add(10001, "123456", "玩家一", 1, 5000, 300, 0, 0, "天天开心", "13800000001");
		add(10002, "123456", "玩家二", 0, 1000, 50, 5, 1, "", "");
		add(10003, "654321", "玩家三", 1, 200, 20, 8, 0, "很少上线", "13800000003");
		add(10004, "123456", "玩家四", 0, 0, 0, 3, 0, "", "");
		befriend(accounts.get(10001), accounts.get(10002));
		befriend(accounts.get(10001), accounts.get(10003));
	}

	private void add(int uid, String pwd, String name, int sex, int money, int gold, int head, int vip, String sign, String bp) {
		Account a = new Account();
		a.uid = uid; a.pwd = pwd; a.name = name; a.sex = sex; a.money = money; a.gold = gold;
		a.head = head; a.vip = vip; a.sign = sign; a.bp = bp;
		accounts.put(uid, a);
	}

	private static void befriend(Account a, Account b) {
		a.friends.add(b.uid);
		b.friends.add(a.uid);
	}

	public void start() throws IOException {
		listener = new ServerSocket();
		listener.bind(new InetSocketAddress("127.0.0.1", tcpPort));
		Thread t = new Thread(() -> {
			try {
				while (true) {
					Socket s = listener.accept();
					sockets.add(s);
					Thread c = new Thread(() -> serve(s));
					c.setDaemon(true);
					c.start();
				}
			} catch (IOException e) {
				// closed by stop()
			}
		});
		t.setDaemon(true);
		t.start();
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
		http.setExecutor(Executors.newCachedThreadPool(r -> { Thread d = new Thread(r); d.setDaemon(true); return d; }));
		http.createContext("/", ex -> {
			try {
				serve(ex);
			} finally {
				ex.close();
			}
		});
		http.start();
	}

	public void stop() {
		try {
			listener.close();
		} catch (IOException e) {
		}
		synchronized (sockets) {
			for (Socket s : sockets) {
				try {
					s.setSoLinger(true, 0); // reset, so the client's next send fails at once
					s.close();
				} catch (IOException e) {
				}
			}
		}
		http.stop(0);
	}

	/** Sends a server-initiated message to the user's live connection (over HTTP: with the next reply). */
	public synchronized boolean push(String uid, String msg) {
		Session s = sessions.get(num(uid, 0));
		if (s == null || !s.online) return false;
		send(s, msg);
		return true;
	}

	/** The stored account, e.g. "uid=10001&pwd=123456&name=..&sex=1&money=5000&gold=300&vip=0&friends=[10002, 10003]". */
	public synchronized String account(String uid) {
		Account a = accounts.get(num(uid, 0));
		return a == null ? null : "uid=" + a.uid + "&pwd=" + a.pwd + "&name=" + a.name + "&sex=" + a.sex + "&money=" + a.money
				+ "&gold=" + a.gold + "&vip=" + a.vip + "&friends=" + a.friends;
	}

	// ---- socket ----

	private void serve(Socket socket) {
		DataOutputStream out = null;
		try {
			DataInputStream in = new DataInputStream(socket.getInputStream());
			out = new DataOutputStream(socket.getOutputStream());
			while (true) {
				String reply = handle(in.readUTF(), out);
				if (!reply.isEmpty()) write(out, reply);
			}
		} catch (IOException e) {
			// client gone
		} finally {
			closed(out);
			sockets.remove(socket);
			try {
				socket.close();
			} catch (IOException e) {
			}
		}
	}

	private static void write(DataOutputStream out, String msg) throws IOException {
		synchronized (out) {
			out.writeUTF(msg);
			out.flush();
		}
	}

	private synchronized void closed(DataOutputStream out) {
		for (Map.Entry<Integer, Session> e : sessions.entrySet()) {
			if (out != null && e.getValue().out == out) {
				e.getValue().out = null;
				online(accounts.get(e.getKey()), e.getValue(), false);
			}
		}
	}

	private void send(Session s, String msg) {
		if (s.out == null) {
			s.queue.add(msg);
			return;
		}
		try {
			write(s.out, msg);
		} catch (IOException e) {
			s.out = null;
		}
	}

	/** Marks the user on- or offline and tells the friends who are online (45). */
	private void online(Account a, Session s, boolean on) {
		s.online = on;
		for (int f : a.friends) {
			Session fs = sessions.get(f);
			if (fs != null && fs.online) send(fs, "45&uid=" + a.uid + "&isLogin=" + (on ? 1 : 0));
		}
	}

	private boolean isOnline(int uid) {
		Session s = sessions.get(uid);
		return s != null && s.online;
	}

	private void pushTo(int uid, String msg) {
		if (isOnline(uid)) send(sessions.get(uid), msg);
	}

	// ---- HTTP ----

	private void serve(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		if (path.equals("/servlet/server.ServerServlet") && ex.getRequestMethod().equals("POST")) {
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
			Matcher m = Pattern.compile("&#(\\d+);").matcher(body);
			StringBuilder sb = new StringBuilder();
			while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(String.valueOf((char) Integer.parseInt(m.group(1)))));
			m.appendTail(sb);
			byte[] b = toWml(handle(sb.toString(), null)).getBytes(StandardCharsets.US_ASCII);
			ex.getResponseHeaders().set("Content-Type", "text/plain");
			ex.sendResponseHeaders(200, b.length == 0 ? -1 : b.length);
			ex.getResponseBody().write(b);
			return;
		}
		if (path.equals("/ad/down")) { // an ad's download: burl + apkurl + "?gameid=..&scrmode=..&uid=.."
			Matcher m = Pattern.compile("(?:^|&)gameid=(\\d+)").matcher(String.valueOf(ex.getRequestURI().getQuery()));
			path = "/ad/" + (m.find() ? m.group(1) : "") + ".apk";
		}
		File f = new File(dir, path);
		if (path.contains("..") || !f.isFile()) {
			ex.sendResponseHeaders(404, -1);
			return;
		}
		long size = f.length(), start = 0, end = size - 1;
		String range = ex.getRequestHeaders().getFirst("Range");
		if (range != null && range.startsWith("bytes=")) {
			String[] r = range.substring(6).split("-", 2);
			start = Long.parseLong(r[0].trim());
			if (r.length > 1 && !r[1].isBlank()) end = Math.min(end, Long.parseLong(r[1].trim()));
			if (start > end) {
				ex.getResponseHeaders().set("Content-Range", "bytes */" + size);
				ex.sendResponseHeaders(416, -1);
				return;
			}
			ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + size);
		} else {
			range = null;
		}
		long len = end - start + 1;
		ex.sendResponseHeaders(range != null ? 206 : 200, len == 0 ? -1 : len);
		if (hold) {
			held.incrementAndGet();
			while (hold) {
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					return;
				}
			}
		}
		try (RandomAccessFile in = new RandomAccessFile(f, "r")) {
			in.seek(start);
			byte[] buf = new byte[8192];
			OutputStream out = ex.getResponseBody();
			for (int n; len > 0 && (n = in.read(buf, 0, (int) Math.min(buf.length, len))) > 0; len -= n) out.write(buf, 0, n);
		}
	}

	/** What HttpConn.getFromWmlString reads back: &amp; &lt; &gt; and &#N; for every non-ASCII char. */
	private static String toWml(String s) {
		StringBuilder b = new StringBuilder();
		for (char c : s.toCharArray()) {
			if (c == '&') b.append("&amp;");
			else if (c == '<') b.append("&lt;");
			else if (c == '>') b.append("&gt;");
			else if (c > 0x7E) b.append("&#").append((int) c).append(';');
			else b.append(c);
		}
		return b.toString();
	}

	// ---- messages ----

	private static int num(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return def;
		}
	}

	/** A value as the client encodes it; a value it sent unencoded stays as it is. */
	private static String dec(String s) {
		try {
			return URLDecoder.decode(s, StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	private static String enc(String s) {
		return URLEncoder.encode(s, StandardCharsets.UTF_8).replace("+", "%20");
	}

	private String base() {
		return "http://127.0.0.1:" + httpPort;
	}

	/** One request frame in, the reply frame out ("" for none). */
	synchronized String handle(String frame, DataOutputStream out) {
		Map<String, String> p = new HashMap<>();
		String[] parts = frame.split("&");
		for (int i = 1; i < parts.length; i++) {
			int k = parts[i].indexOf('=');
			if (k > 0) p.putIfAbsent(parts[i].substring(0, k).toLowerCase(), dec(parts[i].substring(k + 1)));
		}
		int act = num(parts[0], -1);
		List<String> r = new ArrayList<>();
		if (act == 122) {
			login(p, out, r);
		} else if (act == 120) {
			register(p, r);
		} else {
			Account me = accounts.get(num(p.get("uid"), 0));
			Session s = me == null ? null : sessions.get(me.uid);
			if (s == null || !s.uiv.equals(p.get("uiv"))) {
				if (act != 8) r.add("2&ok=0&errinfo=请先登录");
			} else {
				s.out = out;
				if (!s.online) online(me, s, true);
				if (out == null) {
					r.addAll(s.queue);
					s.queue.clear();
				}
				dispatch(act, p, me, r);
			}
		}
		return String.join("|", r);
	}

	private String user(Account a, String uiv) {
		return "122&ok=1&uid=" + a.uid + "&upwd=" + enc(a.pwd) + "&uname=" + enc(a.name) + "&uiv=" + uiv + "&sex=" + a.sex + "&money=" + a.money
				+ "&gold=" + a.gold + "&usign=" + a.sign + "&bp=" + a.bp + "&vip=" + a.vip;
	}

	private void login(Map<String, String> p, DataOutputStream out, List<String> r) {
		Account a = accounts.get(num(p.get("uid"), 0));
		if (a == null) {
			r.add("122&ok=0&errinfo=帐号不存在");
		} else if (!a.pwd.equals(p.get("pwd"))) {
			r.add("122&ok=0&errinfo=密码错误");
		} else {
			Session s = new Session();
			s.uiv = Long.toHexString(random.nextLong() & Long.MAX_VALUE);
			s.out = out;
			sessions.put(a.uid, s);
			online(a, s, true);
			int v = num(p.get("v"), lobbyVersion);
			StringBuilder b = new StringBuilder(user(a, s.uiv));
			b.append("&vcl=255000000&t=01012345678&m=13800000000&hst=200&iconurl=").append(base()).append("/icon/&lobbyurl=")
					.append(base()).append("/lobby/lobby.apk&canupdate=").append(v < lobbyMinVersion ? 2 : v < lobbyVersion ? 1 : 0)
					.append("&glen=").append(GAMES.length);
			for (int n = 0; n < GAMES.length; n++) {
				String[] g = GAMES[n];
				String k = "&g" + n;
				b.append(k).append('=').append(g[0]).append(k).append("_name=").append(g[1]).append(k).append("_desc=").append(g[2])
						.append(k).append("_pkg=").append(g[3]).append(k).append("_cls=").append(g[4]).append(k).append("_v=").append(g[5])
						.append(k).append("_minv=").append(g[6]).append(k).append("_single=").append(g[7]).append(k)
						.append("_downurl=").append(base()).append("/game/xogame_").append(g[0]).append(".apk");
			}
			r.add(b.toString());
		}
	}

	private void register(Map<String, String> p, List<String> r) {
		if ("1".equals(p.get("type"))) {
			StringBuilder b = new StringBuilder("120&type=1");
			for (int id = 10101, n = 0; n < 4; id++) {
				if (!accounts.containsKey(id)) b.append("&uid").append(n++).append('=').append(id);
			}
			r.add(b.toString());
		} else if ("2".equals(p.get("type"))) {
			int uid = num(p.get("uid"), 0);
			String name = p.getOrDefault("name", ""), pwd = p.getOrDefault("pwd", "");
			String error = uid <= 0 ? "请选择号码" : accounts.containsKey(uid) ? "该号码已被注册" : name.isEmpty() ? "昵称不能为空"
					: pwd.isEmpty() ? "密码不能为空" : null;
			if (error != null) {
				r.add("120&type=3&error=" + error);
			} else {
				add(uid, pwd, name, num(p.get("sex"), 0), 0, 0, 0, 0, "", "");
				r.add(user(accounts.get(uid), ""));
			}
		}
	}

	private void dispatch(int act, Map<String, String> p, Account me, List<String> r) {
		switch (act) {
		case 127: { // friend list
			StringBuilder b = new StringBuilder("127&type=3&start=" + num(p.get("start"), 0) + "&isEnd=1&ucount=" + me.friends.size());
			int i = 1;
			for (int f : me.friends) {
				Account a = accounts.get(f);
				String k = "&u" + i++;
				b.append(k).append("_id=").append(a.uid).append(k).append("_name=").append(a.name).append(k).append("_img=").append(a.head)
						.append(k).append("_On=").append(isOnline(a.uid) ? 1 : 0).append(k).append("_state=").append(a.sign)
						.append(k).append("_p=").append(a.bp);
			}
			r.add(b.toString());
			break;
		}
		case 24: { // 3 delete, 9 accept a friend request, 10 refuse it
			int type = num(p.get("type"), -1);
			Account x = accounts.get(num(p.get("touid"), 0));
			if (x == null) {
				r.add("24&type=10&msg=该用户不存在");
			} else if (type == 3) {
				me.friends.remove(x.uid);
				x.friends.remove(me.uid);
				r.add("24&type=3&ok=1&touid=" + x.uid + "&msg=已将" + x.name + "从好友中删除");
			} else if (type == 9) {
				accept(me, x, r);
			} else if (type == 10) {
				pushTo(x.uid, "24&type=10&msg=" + me.name + "拒绝了你的好友请求");
			}
			break;
		}
		case 83: { // answer to a request (83 req/t/requid): requid is the asking user
			Account x = accounts.get(num(p.get("requid"), 0));
			if (x == null) r.add("24&type=10&msg=该用户不存在");
			else if ("1".equals(p.get("resp"))) accept(me, x, r);
			else pushTo(x.uid, "24&type=10&msg=" + me.name + "拒绝了你的好友请求");
			break;
		}
		case 6: { // chat, relayed to the peer when online
			Account x = accounts.get(num(p.get("touid"), 0));
			if (x != null) pushTo(x.uid, "6&fromuid=" + me.uid + "&fromuname=" + me.name + "&touid=" + x.uid + "&touname=" + x.name
					+ "&text=" + enc(p.getOrDefault("text", "")) + "&type=0");
			break;
		}
		case 124: { // info card
			Account x = accounts.get(num(p.get("guid"), 0));
			if (x == null) r.add("124&guid=" + p.get("guid") + "&guname=&msg=该用户不存在");
			else r.add("124&guid=" + x.uid + "&guname=" + x.name + "&hyid=" + x.vip + "&msg=性别:" + (x.sex == 1 ? "男" : "女")
					+ "<br>签名:" + x.sign + "<br>" + (isOnline(x.uid) ? "在线" : "离线"));
			break;
		}
		case 132: { // game invite: type 0 to the peer, type 1 back to the inviter
			Account x = accounts.get(num(p.get("otheruid"), 0));
			String gt = p.getOrDefault("gametype", "");
			String[] g = null;
			for (String[] e : GAMES) if (e[0].equals(gt)) g = e;
			if (x == null || !isOnline(x.uid)) {
				r.add("132&ok=0&msg=对方不在线");
			} else if (g == null) {
				r.add("132&ok=0&msg=没有该游戏");
			} else if ("0".equals(p.get("type"))) {
				pushTo(x.uid, "132&ok=1&type=0&otheruid=" + me.uid + "&gametype=" + gt + "&gamename=" + g[1] + "&packagename=" + g[3]
						+ "&classname=" + g[4]);
				r.add("132&ok=1&type=1&otheruid=" + x.uid + "&gametype=" + gt);
			} else {
				pushTo(x.uid, "132&ok=1&type=1&otheruid=" + me.uid + "&gametype=" + gt);
			}
			break;
		}
		case 130: { // members: type 0 offers, type 1 buy
			if ("1".equals(p.get("type"))) {
				String[] m = null;
				for (String[] e : MEMBERS) if (e[0].equals(p.get("id"))) m = e;
				int cost = m == null ? 0 : num(m[2], 0) * Math.max(1, num(p.get("num"), 1));
				if (m == null) {
					r.add("130&type=1&ok=0&msg=没有该会员");
				} else if (me.gold < cost) {
					r.add("130&type=1&ok=2&msg=金币不足");
				} else {
					me.gold -= cost;
					me.vip |= 1 << (num(m[0], 1) - 1);
					r.add("130&type=1&ok=1&msg=购买" + m[1] + "成功,花费" + cost + "金币");
					r.add("108&count=" + me.gold);
					r.add("131&uid=" + me.uid + "&id=" + me.vip);
				}
			} else {
				StringBuilder b = new StringBuilder("130&type=0&count=" + MEMBERS.length);
				for (int j = 0; j < MEMBERS.length; j++) {
					String[] m = MEMBERS[j];
					b.append("&id").append(j).append('=').append(m[0]).append("&title").append(j).append('=').append(m[1])
							.append("&iconIdx").append(j).append('=').append(m[0]).append("&price").append(j).append('=').append(m[2])
							.append("&content").append(j).append('=').append(m[3]).append("&memo").append(j).append('=').append(m[4]);
				}
				r.add(b.toString());
			}
			break;
		}
		case 129: { // recharge: type 0 list, type 1 charge an item (credits its gold)
			if ("1".equals(p.get("type"))) {
				String[] c = null;
				for (String[] e : CHARGES) if (e[0].equals(p.get("id"))) c = e;
				if (c == null) {
					r.add("129&type=1&ok=0&msg=没有该充值项");
				} else {
					me.gold += num(c[3], 0);
					r.add("129&type=1&ok=1&msg=充值成功,获得" + c[3] + "金币");
					r.add("108&count=" + me.gold);
				}
			} else {
				StringBuilder b = new StringBuilder("129&type=0&count=" + CHARGES.length);
				for (int j = 0; j < CHARGES.length; j++) {
					String[] c = CHARGES[j];
					b.append("&id").append(j).append('=').append(c[0]).append("&title").append(j).append('=').append(c[1])
							.append("&price").append(j).append('=').append(c[2]).append("&content").append(j).append("=获得").append(c[3])
							.append("金币");
				}
				r.add(b.toString());
			}
			break;
		}
		case 135: { // spend gold; CostView takes ok=0 as done
			int n = num(p.get("usegold"), 0);
			if (n <= 0 || me.gold < n) {
				r.add("135&ok=1&msg=金币不足,购买失败");
			} else {
				me.gold -= n;
				r.add("135&ok=0&msg=购买成功,扣除" + n + "金币");
				r.add("108&count=" + me.gold);
			}
			break;
		}
		case 70: { // profile: m=2 nickname and sex, m=3 password (old one checked)
			String m = p.getOrDefault("m", "");
			boolean ok = false;
			if (m.equals("2") && !p.getOrDefault("n", "").isEmpty()) {
				me.name = p.get("n");
				me.sex = num(p.get("sex"), me.sex);
				ok = true;
			} else if (m.equals("3") && me.pwd.equals(p.get("op")) && !p.getOrDefault("p", "").isEmpty()) {
				me.pwd = p.get("p");
				ok = true;
			}
			r.add("70&m=" + m + "&ok=" + (ok ? 1 : 0));
			break;
		}
		case 136: { // ads, AD_PAGE a page
			int pages = (ADS.length + AD_PAGE - 1) / AD_PAGE;
			int page = Math.max(0, Math.min(pages - 1, num(p.get("page"), 0)));
			int from = page * AD_PAGE, count = Math.min(AD_PAGE, ADS.length - from);
			StringBuilder b = new StringBuilder("136&burl=" + base() + "/ad/&apkurl=down&pagecount=" + pages + "&cpage=" + page + "&count=" + count);
			for (int i = 0; i < count; i++) {
				String[] a = ADS[from + i];
				b.append("&gameid").append(i).append('=').append(a[0]).append("&gamename").append(i).append('=').append(a[1])
						.append("&gamememo").append(i).append('=').append(a[2]).append("&gameicon").append(i).append('=').append(a[3])
						.append("&sendmoney").append(i).append('=').append(a[4]);
			}
			r.add(b.toString());
			break;
		}
		default: // 8 heartbeat, 25, 52, 605: nothing to answer
			break;
		}
	}

	/** Friend request accepted: both hold each other, both are told (24 type 9). */
	private void accept(Account me, Account x, List<String> r) {
		befriend(me, x);
		r.add("24&type=9&fromuid=" + x.uid + "&uname=" + x.name + "&imgIdx=" + x.head + "&msg=你和" + x.name + "已成为好友");
		pushTo(x.uid, "24&type=9&fromuid=" + me.uid + "&uname=" + me.name + "&imgIdx=" + me.head + "&msg=" + me.name + "已同意你的好友请求");
	}

	public static void main(String[] args) throws Exception {
		File dir = args.length > 2 ? new File(args[2]) : Files.createTempDirectory("gameserver").toFile();
		GameServer server = new GameServer(Integer.parseInt(args[0]), Integer.parseInt(args[1]), dir);
		server.start();
		System.out.println("game server stand-in: socket 127.0.0.1:" + args[0] + ", http 127.0.0.1:" + args[1] + ", files " + dir);
		Thread.currentThread().join();
	}
}
