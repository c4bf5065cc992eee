package oastub;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 拟稿区: 起草人信息, 提交新流程. 提交时建 flows 一行、records 里的发起记录、起草人的 send 工作项,
 * 串联(flowWay 1)给第一位审批人、并联(2)给每位审批人各一条 todo 工作项; 审批步骤记在 steps(flow, stepno, stepname, user).
 */
public class DraftActions {

	public static void register(OAServer server) {
		Store st = server.store;

		// 起草人(会话用户)的姓名、部门、编号、电话
		server.action("newFlow!personInfo.action", (s, p, r) -> {
			Map<String, String> u = st.find("users", "user", s.user);
			r.field("name", u.get("name")).field("department", u.get("department")).field("employid", u.get("employid"))
					.field("mobilephone", u.get("mobilephone"));
		});

		// 提交: 标题、内容、流转方式与审批步骤(table 的行 stepno, stepname, stepauthor 为审批人姓名)
		server.action("newFlow!flowSubmit.action", (s, p, r) -> {
			String title = OAServer.param(p, "title"), content = OAServer.param(p, "content"), way = OAServer.param(p, "flowWay");
			List<Map<String, String>> steps = new ArrayList<Map<String, String>>(OAServer.rows(p, "table"));
			if (title.trim().isEmpty() || content.trim().isEmpty() || steps.isEmpty() || !way.matches("[12]")) {
				r.field("returnFlag", 1).field("returnMsg", "标题、内容、审批人和流转方式不能为空");
				return;
			}
			steps.sort(Comparator.comparingInt(m -> Integer.parseInt(m.get("stepno"))));
			List<Map<String, String>> persons = new ArrayList<Map<String, String>>();
			for (Map<String, String> step : steps) {
				Map<String, String> u = st.find("users", "name", step.get("stepauthor"));
				if (u == null) {
					r.field("returnFlag", 1).field("returnMsg", "审批人" + step.get("stepauthor") + "不存在");
					return;
				}
				persons.add(u);
			}
			Map<String, String> me = st.find("users", "user", s.user);
			String id = st.nextId("flows"), now = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
			st.add("flows", "id", id, "title", title, "content", content, "importance", OAServer.param(p, "importance"),
					"author", me.get("name"), "department", me.get("department"), "created", now, "way", way);
			st.add("records", "flow", id, "stepname", "发起", "person", me.get("name"), "opinion", "", "time", now);
			task(st, s.user, "send", title, me.get("name"), now, id);
			for (int i = 0; i < steps.size(); i++) {
				st.add("steps", "flow", id, "stepno", steps.get(i).get("stepno"), "stepname", steps.get(i).get("stepname"),
						"user", persons.get(i).get("user"));
				if (i == 0 || "2".equals(way)) {
					task(st, persons.get(i).get("user"), "todo", title, me.get("name"), now, id);
				}
			}
			r.field("returnFlag", 0).field("returnMsg", "提交成功");
		});
	}

	private static void task(Store st, String user, String box, String title, String author, String created, String flow) {
		st.add("tasks", "id", st.nextId("tasks"), "user", user, "box", box, "title", title, "author", author, "created",
				created, "flow", flow);
	}
}
