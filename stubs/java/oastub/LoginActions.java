package oastub;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 登录区: 版本检查、登录/绑定终端、心跳、首页各模块数目, 以及安装包下载(download/)
 */
public class LoginActions {

	public static void register(OAServer server) {
		Store st = server.store;
		server.files("download/", new File(server.dataDir, "download"));

		// 版本检查: uflag 0 已是最新, 2 有新版可选升级, 1 低于最低版本须升级
		server.publicAction("security/checkVersion.action", (s, p, r) -> {
			Map<String, String> v = st.rows("version").get(0);
			String vr = OAServer.param(p, "vr");
			int uflag = compare(vr, v.get("minimum")) < 0 ? 1 : compare(vr, v.get("current")) < 0 ? 2 : 0;
			r.field("return", 0).field("uflag", uflag).field("vdesc", v.get("desc"))
					.field("url", r.base + "download/" + v.get("apk"));
		});

		// 登录; ActionType 为 bind 时先把终端绑到该用户
		server.publicAction("security/MobileLogin.action", (s, p, r) -> {
			String user = OAServer.param(p, "user"), uuid = OAServer.param(p, "uuid");
			Map<String, String> u = st.find("users", "user", user);
			if (u == null || !u.get("pwd").equals(OAServer.param(p, "pwd"))) {
				r.field("return", 1).field("desc", "用户名或密码错误");
				return;
			}
			if ("bind".equals(OAServer.param(p, "ActionType")) && st.find("devices", "user", user, "uuid", uuid) == null) {
				st.add("devices", "user", user, "uuid", uuid, "desc", OAServer.param(p, "desc"));
			}
			if (st.find("devices", "user", user, "uuid", uuid) == null) {
				r.field("return", -16).field("desc", "终端未绑定，是否绑定？");
				return;
			}
			List<Map<String, String>> modules = new ArrayList<Map<String, String>>(st.where("modules", "user", user));
			modules.sort(Comparator.comparingInt(m -> Integer.parseInt(m.get("order"))));
			r.transId(server.login(user).id);
			r.field("return", 0).field("key", UUID.randomUUID().toString().replace("-", ""))
					.table("list", modules, "name", "code");
		});

		// 心跳: 数目及自本会话上次心跳以来是否有增加
		server.action("heart/heartbeat.action", (s, p, r) -> {
			int todo = st.count("tasks", "user", s.user, "box", "todo");
			int news = unread(st, s.user, "dir_1"), notice = unread(st, s.user, "dir_2");
			int[] last = (int[]) s.vars.getOrDefault("heartbeat", new int[3]);
			s.vars.put("heartbeat", new int[] { todo, news, notice });
			boolean rose = todo > last[0] || news > last[1] || notice > last[2];
			r.field("toDoListNum", todo).field("newsNum", news).field("noticeNum", notice)
					.field("newDataFlg", rose ? 1 : 0).field("toDoListFlag", todo > last[0] ? 1 : 0);
		});

		// 首页各模块数目
		server.action("OAMobileOffice!qryUnifyTaskCount.action", (s, p, r) -> {
			r.field("todo", st.count("tasks", "user", s.user, "box", "todo"))
					.field("done", st.count("tasks", "user", s.user, "box", "done"))
					.field("mydone", st.count("tasks", "user", s.user, "box", "send"))
					.field("newscount", unread(st, s.user, "dir_1")).field("notice", unread(st, s.user, "dir_2"));
		});
	}

	/** 栏目 dir 下该用户未读的条数 */
	public static int unread(Store st, String user, String dir) {
		int n = 0;
		for (Map<String, String> news : st.where("news", "dir", dir)) {
			if (st.find("reads", "user", user, "newsId", news.get("id")) == null) {
				n++;
			}
		}
		return n;
	}

	/** 按点分的数字比较版本号 */
	static int compare(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = Integer.compare(i < x.length ? num(x[i]) : 0, i < y.length ? num(y[i]) : 0);
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}

	private static int num(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
