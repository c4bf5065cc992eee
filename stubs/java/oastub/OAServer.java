/*
 * 测试与本地运行用的OA服务器替身(stand-in): 不是厂商的服务器, 只按客户端代码里的协议
 * (MSGReq/MSGRsp, SvcCont 经 DES/GZip/Base64) 回答, 数据来自 stubs/data 下的xml文件, 运行中的修改只在内存.
 * 各业务区的接口在各自的 XxxActions.register(server) 里登记.
 */
package oastub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.telsator.oa.utils.Base64;
import com.telsator.oa.utils.DES;
import com.telsator.oa.utils.GZipUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class OAServer {
	/** 路径(/oa/ 之后的部分)的GET/文件处理 */
	public interface Get {
		void handle(HttpExchange ex, String path) throws IOException;
	}

	public final File dataDir;
	public final Store store;
	/** TransID 到会话 */
	public final Map<String, Session> sessions = new ConcurrentHashMap<String, Session>();
	/** 依次收到的接口路径 */
	public final List<String> calls = new java.util.concurrent.CopyOnWriteArrayList<String>();
	private final Map<String, Action> actions = new HashMap<String, Action>();
	private final Set<String> noSession = new HashSet<String>();
	private final Map<String, Get> gets = new LinkedHashMap<String, Get>();
	private final List<HttpServer> servers = new ArrayList<HttpServer>();

	public OAServer(File dataDir) {
		this.dataDir = dataDir;
		try {
			store = new Store(dataDir);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		LoginActions.register(this);
		NewsActions.register(this);
		SettingActions.register(this);
		ContactActions.register(this);
		HomeActions.register(this);
		DraftActions.register(this);
		ApprovalActions.register(this);
	}

	/** 登记需要会话的接口, path 如 heart/heartbeat.action */
	public void action(String path, Action a) {
		actions.put(path, a);
	}

	/** 登记不需会话的接口 */
	public void publicAction(String path, Action a) {
		actions.put(path, a);
		noSession.add(path);
	}

	/** 登记以 prefix 开头的路径的GET处理(不带MSGReq的请求, 任何方法) */
	public void get(String prefix, Get g) {
		gets.put(prefix, g);
	}

	/** prefix 之后的路径取 dir 下的同名文件 */
	public void files(String prefix, File dir) {
		get(prefix, (ex, path) -> {
			File f = new File(dir, path.substring(prefix.length()));
			if (f.isFile()) {
				send(ex, 200, URLConnection.guessContentTypeFromName(f.getName()), Files.readAllBytes(f.toPath()));
			} else {
				send(ex, 404, "text/plain", "not found".getBytes());
			}
		});
	}

	/** 新会话, 返回其 TransID 对应的会话 */
	public Session login(String user) {
		Session s = new Session(UUID.randomUUID().toString().replace("-", ""), user);
		sessions.put(s.id, s);
		return s;
	}

	/** 文本参数, 没有时为"" */
	public static String param(Map<String, Object> p, String name) {
		Object v = p.get(name);
		return v instanceof String ? (String) v : "";
	}

	/** 行参数, 没有时为空表 */
	@SuppressWarnings("unchecked")
	public static List<Map<String, String>> rows(Map<String, Object> p, String name) {
		Object v = p.get(name);
		return v instanceof List ? (List<Map<String, String>>) v : new ArrayList<Map<String, String>>();
	}

	public static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
		ex.sendResponseHeaders(status, body.length);
		OutputStream os = ex.getResponseBody();
		os.write(body);
		os.close();
	}

	public void start(int... ports) throws IOException {
		for (int port : ports) {
			HttpServer hs = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
			hs.createContext("/oa/", this::serve);
			hs.start();
			servers.add(hs);
		}
	}

	public void stop() {
		for (HttpServer hs : servers) {
			hs.stop(0);
		}
		servers.clear();
	}

	private synchronized void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath().substring("/oa/".length());
			Action a = actions.get(path);
			if (a != null && "POST".equals(ex.getRequestMethod())) {
				post(ex, path, a);
				return;
			}
			for (Map.Entry<String, Get> g : gets.entrySet()) {
				if (path.startsWith(g.getKey())) {
					g.getValue().handle(ex, path);
					return;
				}
			}
			send(ex, 404, "text/plain", "not found".getBytes());
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private void post(HttpExchange ex, String path, Action a) throws Exception {
		calls.add(path);
		Map<String, String> head = new HashMap<String, String>();
		for (Node n = parse(ex.getRequestBody().readAllBytes()).getFirstChild(); n != null; n = n.getNextSibling()) {
			head.put(n.getNodeName(), n.getTextContent());
		}
		boolean sec = "1".equals(head.get("IsSec")), zip = "1".equals(head.get("IsZip"));
		Map<String, Object> params = new HashMap<String, Object>();
		String svc = head.getOrDefault("SvcCont", "").replace("![CDATA[", "").replace("]]", "").trim();
		if (svc.length() > 0) {
			byte[] b = Base64.decode(svc);
			if (zip) {
				b = GZipUtil.byteDecompress(b);
			}
			if (sec) {
				b = DES.decrypt(b);
			}
			params = params(parse(b));
		}
		String transId = head.getOrDefault("TransID", "");
		Reply r = new Reply("http://" + ex.getRequestHeaders().getFirst("Host") + "/oa/", transId);
		Session s = sessions.get(transId);
		if (s == null && !noSession.contains(path)) {
			r.code(8, "会话已失效，请重新登录");
		} else {
			a.handle(s, params, r);
		}
		byte[] b = r.body().getBytes(StandardCharsets.UTF_8);
		if (sec) {
			b = DES.encrypt(b);
		}
		if (zip) {
			b = GZipUtil.byteCompress(b);
		}
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><MSGRsp><RspCode>" + r.rspCode + "</RspCode><RspDesc>"
				+ Reply.esc(r.rspDesc) + "</RspDesc><TransID>" + Reply.esc(r.transId) + "</TransID><IsSec>" + (sec ? 1 : 0)
				+ "</IsSec><IsZip>" + (zip ? 1 : 0) + "</IsZip><SvcCont>![CDATA[" + new String(Base64.encode(b))
				+ "]]</SvcCont></MSGRsp>";
		send(ex, 200, "text/xml; charset=UTF-8", xml.getBytes(StandardCharsets.UTF_8));
	}

	private static Element parse(byte[] xml) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(xml)).getDocumentElement();
	}

	/** root 的子元素: 无子元素的为文本; 有子元素的为行表, 其每个有子元素的子元素是一行, 直接的文本子元素合为一行 */
	private static Map<String, Object> params(Element root) {
		Map<String, Object> p = new HashMap<String, Object>();
		for (Element e : children(root)) {
			List<Element> cs = children(e);
			if (cs.isEmpty()) {
				p.put(e.getNodeName(), e.getTextContent());
				continue;
			}
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			Map<String, String> flat = new LinkedHashMap<String, String>();
			for (Element c : cs) {
				List<Element> fs = children(c);
				if (fs.isEmpty()) {
					flat.put(c.getNodeName(), c.getTextContent());
				} else {
					Map<String, String> row = new LinkedHashMap<String, String>();
					for (Element f : fs) {
						row.put(f.getNodeName(), f.getTextContent());
					}
					rows.add(row);
				}
			}
			if (!flat.isEmpty()) {
				rows.add(flat);
			}
			p.put(e.getNodeName(), rows);
		}
		return p;
	}

	private static List<Element> children(Element e) {
		List<Element> l = new ArrayList<Element>();
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				l.add((Element) n);
			}
		}
		return l;
	}

	public static void main(String[] args) throws Exception {
		int[] ports = args.length == 0 ? new int[] { 18080, 18081 } : new int[args.length];
		for (int i = 0; i < args.length; i++) {
			ports[i] = Integer.parseInt(args[i]);
		}
		OAServer server = new OAServer(new File("stubs/data"));
		server.start(ports);
		for (int port : ports) {
			System.out.println("OA stand-in server listening on http://127.0.0.1:" + port + "/oa/");
		}
	}
}
