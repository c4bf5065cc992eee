package oastub;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 首页区: 新闻焦点图(NewsList!parse.action)及其图片文件(images/)
 */
public class HomeActions {

	public static void register(OAServer server) {
		Store st = server.store;
		server.files("images/", new File(server.dataDir, "images"));

		// 焦点图: 栏目 newsType 下其新闻仍在的图片, 至多 picNums 张
		server.action("NewsList!parse.action", (s, p, r) -> {
			int max = Integer.parseInt(OAServer.param(p, "picNums"));
			List<Map<String, String>> images = new ArrayList<Map<String, String>>();
			for (Map<String, String> i : st.where("images", "type", OAServer.param(p, "newsType"))) {
				if (images.size() < max && st.find("news", "id", i.get("newsId")) != null) {
					images.add(Map.of("NewsId", i.get("newsId"), "NewsTitle", i.get("title"), "imageUrl",
							r.base + "images/" + i.get("file")));
				}
			}
			r.table("images", images, "NewsId", "NewsTitle", "imageUrl");
		});
	}
}
