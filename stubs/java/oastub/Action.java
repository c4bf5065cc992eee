package oastub;

import java.util.Map;

/**
 * 一个POST接口(MSGReq请求)的处理
 */
public interface Action {
	/**
	 * @param s 会话(不需会话的接口未登录时为null)
	 * @param params root下的参数: 文本字段为String, 含子元素的为List&lt;Map&lt;String,String&gt;&gt;(每行一个Map)
	 * @param r 回复
	 */
	void handle(Session s, Map<String, Object> params, Reply r) throws Exception;
}
