package oastub;

import java.io.File;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 新闻区: 新闻(dir_1)与通知(dir_2)的栏目、分页列表、正文页(为会话的用户记已读)及附件(attachments/, 记下载)
 */
public class NewsActions {

	public static void register(OAServer server) {
		Store st = server.store;
		File dir = new File(server.dataDir, "attachments");

		// 栏目: DirType 下的栏目名称与编码
		server.action("NewsList!typeInfo.action", (s, p, r) -> {
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (Map<String, String> c : st.where("categories", "dir", OAServer.param(p, "DirType"))) {
				rows.add(Map.of("Name", c.get("name"), "Code", c.get("code")));
			}
			r.table("table", rows, "Name", "Code");
		});

		// 列表: 栏目 NewsType 下新的在前, 每页 ShowNums 条的第 PageNum 页; PagesSize 为总页数, Importance 0 为该用户已读
		server.action("NewsList!newsList.action", (s, p, r) -> {
			List<Map<String, String>> all = st.where("news", "dir", OAServer.param(p, "DirType"), "category",
					OAServer.param(p, "NewsType"));
			all.sort(Comparator.comparing((Map<String, String> n) -> n.get("created"))
					.thenComparing(n -> Integer.parseInt(n.get("id"))).reversed());
			int show = Integer.parseInt(OAServer.param(p, "ShowNums")), page = Integer.parseInt(OAServer.param(p, "PageNum"));
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (Map<String, String> n : all.subList(Math.min((page - 1) * show, all.size()), Math.min(page * show, all.size()))) {
				boolean read = st.find("reads", "user", s.user, "newsId", n.get("id")) != null;
				rows.add(Map.of("NewsId", n.get("id"), "NewsTitle", n.get("title"), "NewsTime", n.get("created"),
						"Importance", read ? "0" : "1"));
			}
			r.field("PagesSize", (all.size() + show - 1) / show).table("News", rows, "NewsId", "NewsTitle", "NewsTime", "Importance");
		});

		// 正文页: url 为新闻编号, sesId 为会话, type 1 新闻 2 通知; 页中附件链接到 attachments/
		server.get("newsandNoticeProxy.action", (ex, path) -> {
			Map<String, String> q = new HashMap<String, String>();
			for (String kv : String.valueOf(ex.getRequestURI().getRawQuery()).split("&")) {
				q.put(kv.split("=", 2)[0], URLDecoder.decode(kv.substring(kv.indexOf('=') + 1), StandardCharsets.UTF_8));
			}
			Session s = server.sessions.get(q.get("sesId"));
			// accessType 2: 审批详细信息的网页, 为该流程的正文
			Map<String, String> page = "2".equals(q.get("accessType")) ? st.find("flowpages", "url", q.get("url")) : null;
			Map<String, String> n = page != null ? st.find("flows", "id", page.get("flow"))
					: st.find("news", "id", q.get("url"), "dir", "dir_" + q.get("type"));
			if (s == null || n == null) {
				OAServer.send(ex, s == null ? 403 : 404, "text/plain; charset=UTF-8",
						(s == null ? "会话已失效，请重新登录" : "没有该条目").getBytes(StandardCharsets.UTF_8));
				return;
			}
			if (page == null && st.find("reads", "user", s.user, "newsId", n.get("id")) == null) {
				st.add("reads", "user", s.user, "newsId", n.get("id"));
			}
			StringBuilder h = new StringBuilder("<html><head><meta charset=\"UTF-8\"><title>").append(Reply.esc(n.get("title")))
					.append("</title></head><body><h3>").append(Reply.esc(n.get("title"))).append("</h3><p>")
					.append(n.get("created")).append("</p><p>").append(Reply.esc(n.getOrDefault("content", ""))).append("</p>");
			for (String a : n.getOrDefault("attachments", "").split(",")) {
				if (a.length() > 0) {
					h.append("<p>附件: <a href=\"http://").append(ex.getRequestHeaders().getFirst("Host")).append("/oa/attachments/")
							.append(URLEncoder.encode(a, StandardCharsets.UTF_8).replace("+", "%20")).append("\">")
							.append(Reply.esc(a)).append("</a></p>");
				}
			}
			OAServer.send(ex, 200, "text/html; charset=UTF-8", h.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
		});

		// 附件: 只取 attachments/ 下同名的文件, 每次下载记一行
		server.get("attachments/", (ex, path) -> {
			File f = new File(dir, new File(path.substring("attachments/".length())).getName());
			if (!f.isFile()) {
				OAServer.send(ex, 404, "text/plain", "not found".getBytes());
				return;
			}
			st.add("downloads", "name", f.getName());
			ex.getResponseHeaders().set("Content-Disposition",
					"attachment; filename*=UTF-8''" + URLEncoder.encode(f.getName(), StandardCharsets.UTF_8).replace("+", "%20"));
			OAServer.send(ex, 200, URLConnection.guessContentTypeFromName(f.getName()), Files.readAllBytes(f.toPath()));
		});
	}
}
