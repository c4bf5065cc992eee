package oastub;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * 设置区: 意见反馈, 用户已绑定终端的列表与解除绑定
 */
public class SettingActions {

	public static void register(OAServer server) {
		Store st = server.store;

		// 意见反馈: 记入 feedback 表
		server.action("UserEvaluate!saveUserEvaluate.action", (s, p, r) -> {
			st.add("feedback", "user", s.user, "content", OAServer.param(p, "content"), "time",
					new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
			r.field("return", 0);
		});

		// employid 对应用户已绑定的终端, 行名 employee 与删除时送回的一致
		server.action("UserTerInfo!listEmployeeTerminalData.action", (s, p, r) -> {
			Map<String, String> u = st.find("users", "employid", OAServer.param(p, "employid"));
			r.table("list", "employee", st.where("devices", "user", u == null ? null : u.get("user")), "desc", "uuid");
		});

		// 解除本会话用户所选终端的绑定, 该终端下次登录须重新绑定
		server.action("UserTerInfo!deleteEmployeeTerminalData.action", (s, p, r) -> {
			for (Map<String, String> row : OAServer.rows(p, "list")) {
				st.remove("devices", "user", s.user, "uuid", row.get("uuid"));
			}
			r.field("result", 1);
		});
	}
}
