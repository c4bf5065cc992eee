package oastub;

import java.util.List;
import java.util.Map;

/**
 * 回复的组装: MSGRsp 头的 RspCode/RspDesc/TransID, 以及 SvcCont 里 root 下的字段、表和带属性的元素
 */
public class Reply {
	/** 请求进来的地址, 如 http://127.0.0.1:18080/oa/ */
	public final String base;
	String rspCode = "0";
	String rspDesc = "";
	String transId;
	private final StringBuilder xml = new StringBuilder();
	private final java.util.ArrayDeque<String> open = new java.util.ArrayDeque<String>();

	Reply(String base, String transId) {
		this.base = base;
		this.transId = transId;
	}

	/** 设置 RspCode 与 RspDesc */
	public Reply code(int code, String desc) {
		rspCode = String.valueOf(code);
		rspDesc = desc;
		return this;
	}

	/** 设置回复头里的 TransID */
	public Reply transId(String id) {
		transId = id;
		return this;
	}

	/** &lt;name&gt;value&lt;/name&gt; */
	public Reply field(String name, Object value) {
		return open(name).text(value).close();
	}

	/** &lt;name attr="attrValue"&gt;value&lt;/name&gt; */
	public Reply field(String name, String attr, String attrValue, Object value) {
		return open(name, attr, attrValue).text(value).close();
	}

	/** 开始一个元素, 属性为名值对; 由 close() 结束, 可嵌套 */
	public Reply open(String name, String... attrs) {
		xml.append('<').append(name);
		for (int i = 0; i + 1 < attrs.length; i += 2) {
			xml.append(' ').append(attrs[i]).append("=\"").append(esc(attrs[i + 1])).append('"');
		}
		xml.append('>');
		open.push(name);
		return this;
	}

	/** 结束最近 open 的元素 */
	public Reply close() {
		xml.append("</").append(open.pop()).append('>');
		return this;
	}

	/** 文本 */
	public Reply text(Object value) {
		xml.append(esc(value == null ? "" : String.valueOf(value)));
		return this;
	}

	/** 原样加入的xml */
	public Reply raw(String s) {
		xml.append(s);
		return this;
	}

	/** 表: &lt;name&gt;&lt;row&gt;字段...&lt;/row&gt;...&lt;/name&gt;, 给出fields时只写这些字段并按此顺序, 否则写行的全部字段 */
	public Reply table(String name, List<? extends Map<String, ?>> rows, String... fields) {
		return table(name, "row", rows, fields);
	}

	/** 同上, 行元素名为 rowName(如 employee) */
	public Reply table(String name, String rowName, List<? extends Map<String, ?>> rows, String... fields) {
		open(name);
		for (Map<String, ?> row : rows) {
			open(rowName);
			if (fields.length == 0) {
				for (Map.Entry<String, ?> e : row.entrySet()) {
					field(e.getKey(), e.getValue());
				}
			} else {
				for (String f : fields) {
					field(f, row.get(f));
				}
			}
			close();
		}
		return close();
	}

	String body() {
		return "<root>" + xml + "</root>";
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
