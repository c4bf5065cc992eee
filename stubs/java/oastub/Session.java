package oastub;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录会话: TransID 对应的用户, 及各接口在会话里记的值
 */
public class Session {
	public final String id;
	public final String user;
	/** 接口自用的会话数据 */
	public final Map<String, Object> vars = new HashMap<String, Object>();

	public Session(String id, String user) {
		this.id = id;
		this.user = user;
	}
}
