package oastub;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 审批区: 待办/已办/已发列表(分页), 事项的基本信息与详细信息, 办理记录, 提交页的设置与下一环节,
 * 提交(待办转已办, 记下办理, 交给所选人员待办). 只能看自己有工作项的事项.
 */
public class ApprovalActions {

	public static void register(OAServer server) {
		Store st = server.store;
		list(server, "OAMobileOffice!qryUnifyTaskInfo.action", "todo");
		list(server, "OAMobileOffice!qryUnifyTaskHis.action", "done");
		list(server, "OAMobileOffice!qryUnifyTaskSendOut.action", "send");

		// 基本信息(流程的字段及表)与详细信息(正文及表); 详细信息为网页的只答 newsurl
		server.action("OAMobileOffice!queryOADetail.action", (s, p, r) -> {
			Map<String, String> f = flow(st, s, p, r);
			if (f == null) {
				return;
			}
			r.open("basic").field("title", "name", "标题", f.get("title")).field("author", "name", "拟稿人", f.get("author"))
					.field("department", "name", "拟稿部门", f.get("department"))
					.field("created", "name", "拟稿时间", f.get("created"))
					.field("importance", "name", "缓急", f.get("importance"))
					.field("way", "name", "流转方式", "2".equals(f.get("way")) ? "并行" : "串行");
			sheets(st, r, f.get("id"), "basic");
			Map<String, String> page = st.find("flowpages", "flow", f.get("id"));
			r.close().open("detail");
			if (page != null) {
				r.field("newsurl", "name", "正文", page.get("url"));
			} else {
				r.field("content", "name", "正文", f.get("content"));
				sheets(st, r, f.get("id"), "detail");
			}
			r.close();
		});

		// 办理记录: 一个表, 第一行为列标题
		server.action("OAMobileOffice!queryOAFlow.action", (s, p, r) -> {
			Map<String, String> f = flow(st, s, p, r);
			if (f == null) {
				return;
			}
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			rows.add(row("stepname", "环节", "person", "办理人", "opinion", "意见", "time", "时间"));
			rows.addAll(st.where("records", "flow", f.get("id")));
			r.open("table", "name", "办理记录");
			for (Map<String, String> row : rows) {
				r.open("row").field("stepname", row.get("stepname")).field("person", row.get("person"))
						.field("opinion", row.get("opinion")).field("time", row.get("time")).close();
			}
			r.close();
		});

		// 提交页: 设置与下一环节(stepName 的属性为环节名, 值为环节号)
		server.action("OAMobileOffice!querySubmitDetail.action", (s, p, r) -> {
			Map<String, String> f = flow(st, s, p, r);
			if (f == null) {
				return;
			}
			Map<String, String> rule = own(st, "submitrules", f.get("id")).get(0);
			for (String k : new String[] { "stepFlag", "msgFlag", "authorsFlag", "customMsgs" }) {
				if (rule.get(k) != null) { // 规则里没有的设置不回
					r.field(k, rule.get(k));
				}
			}
			r.open("nextSteps");
			for (Map<String, String> step : own(st, "nextsteps", f.get("id"))) {
				r.open("row").field("stepName", "name", step.get("name"), step.get("id"));
				if (step.get("authors") != null) { // 没有 authors 的环节不带 stepAuthors
					r.field("stepAuthors", step.get("authors"));
				}
				r.close();
			}
			r.close();
		});

		// 提交: 该用户的待办转为已办, 记下办理, 所选人员(按姓名, 以;分隔)各得一条待办
		server.action("OAMobileOffice!autoCheckSubmit.action", (s, p, r) -> {
			String id = OAServer.param(p, "url");
			Map<String, String> task = st.find("tasks", "user", s.user, "box", "todo", "flow", id);
			Map<String, String> f = st.find("flows", "id", id), step = null;
			for (Map<String, String> x : own(st, "nextsteps", id)) {
				step = x.get("id").equals(OAServer.param(p, "stepID")) ? x : step;
			}
			List<Map<String, String>> people = new ArrayList<Map<String, String>>();
			String err = task == null || f == null ? "该事项不在您的待办中" : step == null ? "没有该审批环节" : null;
			for (String name : OAServer.param(p, "stepAuthor").split(";")) {
				Map<String, String> u = st.find("users", "name", name.trim());
				if (u != null) {
					people.add(u);
				} else if (err == null && name.trim().length() > 0) {
					err = "找不到处理人：" + name.trim();
				}
			}
			if (err == null && people.isEmpty()) {
				err = "请选择处理人";
			}
			if (err != null) {
				r.field("returnFlag", 1).field("returnMsg", err);
				return;
			}
			String now = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
			task.put("box", "done");
			st.add("records", "flow", id, "stepname", step.get("name"), "person", st.find("users", "user", s.user).get("name"),
					"opinion", OAServer.param(p, "submitMsg"), "time", now);
			for (Map<String, String> u : people) {
				if (st.find("tasks", "user", u.get("user"), "box", "todo", "flow", id) == null) {
					st.add("tasks", "id", st.nextId("tasks"), "user", u.get("user"), "box", "todo", "title", f.get("title"),
							"author", f.get("author"), "created", now, "flow", id);
				}
			}
			r.field("returnFlag", 0).field("returnMsg", "提交成功");
		});
	}

	/** 工作项列表: 该用户 box 里的, 新的在前, 取第 startNum 到 endNum 条; url 为流程号 */
	static void list(OAServer server, String path, String box) {
		server.action(path, (s, p, r) -> {
			List<Map<String, String>> tasks = server.store.where("tasks", "user", s.user, "box", box);
			tasks.sort(Comparator.comparing((Map<String, String> t) -> t.get("created")).reversed());
			List<Map<String, String>> page = new ArrayList<Map<String, String>>();
			for (int i = Math.max(num(p, "startNum"), 1) - 1; i < Math.min(num(p, "endNum"), tasks.size()); i++) {
				page.add(row("title", tasks.get(i).get("title"), "author", tasks.get(i).get("author"), "created",
						tasks.get(i).get("created"), "url", tasks.get(i).get("flow")));
			}
			r.field("count", tasks.size()).table("table", page);
		});
	}

	/** 请求 url 所指的流程, 须该用户有其工作项; 否则回复错误并返回null */
	static Map<String, String> flow(Store st, Session s, Map<String, Object> p, Reply r) {
		String id = OAServer.param(p, "url");
		Map<String, String> f = st.find("tasks", "user", s.user, "flow", id) == null ? null : st.find("flows", "id", id);
		if (f == null) {
			r.code(1, "该事项不存在或无权查看");
		}
		return f;
	}

	/** 表中该流程自己的行, 没有时为 flow="*" 的 */
	static List<Map<String, String>> own(Store st, String table, String flow) {
		List<Map<String, String>> rows = st.where(table, "flow", flow);
		return rows.isEmpty() ? st.where(table, "flow", "*") : rows;
	}

	/** section 里的表: flowsheets 中同名的行依次为一表(table_序号, name 为表名), 列为 c1, c2... */
	static void sheets(Store st, Reply r, String flow, String section) {
		Map<String, List<Map<String, String>>> tables = new LinkedHashMap<String, List<Map<String, String>>>();
		for (Map<String, String> row : st.where("flowsheets", "flow", flow, "section", section)) {
			tables.computeIfAbsent(row.get("name"), k -> new ArrayList<Map<String, String>>()).add(row);
		}
		int n = 0;
		for (Map.Entry<String, List<Map<String, String>>> t : tables.entrySet()) {
			r.open("table_" + ++n, "name", t.getKey());
			for (Map<String, String> row : t.getValue()) {
				r.open("row");
				for (Map.Entry<String, String> c : row.entrySet()) {
					if (c.getKey().matches("c\\d+")) {
						r.field(c.getKey(), c.getValue());
					}
				}
				r.close();
			}
			r.close();
		}
	}

	static Map<String, String> row(String... fieldValues) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		for (int i = 0; i + 1 < fieldValues.length; i += 2) {
			m.put(fieldValues[i], fieldValues[i + 1]);
		}
		return m;
	}

	static int num(Map<String, Object> p, String name) {
		try {
			return Integer.parseInt(OAServer.param(p, name).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
