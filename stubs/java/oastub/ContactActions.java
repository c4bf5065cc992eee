package oastub;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 通讯录区: 部门列表, 人员按姓名/部门/岗位查询并分页, 人员照片(photos/)
 */
public class ContactActions {

	public static void register(OAServer server) {
		Store st = server.store;
		server.files("photos/", new File(server.dataDir, "photos"));

		// 部门: 第一行是标题(parent 为空的单位), 其后是它下面的部门
		server.action("NewsList!departmentInfo.action", (s, p, r) -> {
			Map<String, String> top = st.find("departments", "parent", "");
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			rows.add(top);
			rows.addAll(st.where("departments", "parent", top.get("id")));
			r.table("table", rows, "id", "name");
		});

		// 人员: flag 0 姓名含 searchKey, 1 部门(id)为 searchKey, 2 岗位含 searchKey; 从第 StartRecord 条(从1起)取 RequestNum 条
		server.action("NewsList!personalInfo.action", (s, p, r) -> {
			String key = OAServer.param(p, "searchKey"), flag = OAServer.param(p, "flag");
			Map<String, String> dept = st.find("departments", "id", key);
			List<Map<String, String>> found = new ArrayList<Map<String, String>>();
			for (Map<String, String> m : st.rows("people")) {
				if ("1".equals(flag) ? dept != null && dept.get("name").equals(m.get("department"))
						: m.get("2".equals(flag) ? "job" : "employeename").contains(key)) {
					found.add(person(m, r.base));
				}
			}
			int from = Math.min(Math.max(Integer.parseInt(OAServer.param(p, "StartRecord")) - 1, 0), found.size());
			int to = Math.min(from + Integer.parseInt(OAServer.param(p, "RequestNum")), found.size());
			r.field("total", found.size()).table("table", found.subList(from, to));
		});
	}

	/** 回复里的一行人员: 详情页的各项, 有照片时加缩略图(picList)与照片(picInfo)的地址 */
	static Map<String, String> person(Map<String, String> m, String base) {
		Map<String, String> row = new LinkedHashMap<String, String>();
		for (String f : new String[] { "employeecode", "employeename", "qq", "mobilephone", "phonenumber", "job" }) {
			row.put(f, m.get(f));
		}
		if (m.get("photo") != null) {
			row.put("picList", base + "photos/" + m.get("photo") + "_s.png");
			row.put("picInfo", base + "photos/" + m.get("photo") + ".png");
		}
		return row;
	}
}
