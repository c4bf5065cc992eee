package oastub;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * 内存中的数据: 命名的表, 每表若干行(字段名到文本). 启动时读数据目录下全部 *.xml:
 * &lt;data&gt;&lt;表名&gt;&lt;row 字段="值" ...&gt;&lt;字段&gt;长文本&lt;/字段&gt;&lt;/row&gt;&lt;/表名&gt;&lt;/data&gt;
 * (行的字段取自属性和子元素文本; 多个文件里的同名表合并). 运行中的修改只留在内存.
 */
public class Store {
	private final Map<String, List<Map<String, String>>> tables = new LinkedHashMap<String, List<Map<String, String>>>();

	public Store(File dir) throws Exception {
		File[] files = dir.listFiles((d, n) -> n.endsWith(".xml"));
		Arrays.sort(files);
		for (File f : files) {
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(f).getDocumentElement();
			for (Node t = root.getFirstChild(); t != null; t = t.getNextSibling()) {
				if (t instanceof Element) {
					for (Node r = t.getFirstChild(); r != null; r = r.getNextSibling()) {
						if (r instanceof Element) {
							Map<String, String> row = new LinkedHashMap<String, String>();
							NamedNodeMap as = r.getAttributes();
							for (int i = 0; i < as.getLength(); i++) {
								row.put(as.item(i).getNodeName(), as.item(i).getNodeValue());
							}
							for (Node c = r.getFirstChild(); c != null; c = c.getNextSibling()) {
								if (c instanceof Element) {
									row.put(c.getNodeName(), c.getTextContent().trim());
								}
							}
							rows(t.getNodeName()).add(row);
						}
					}
				}
			}
		}
	}

	/** 表的全部行(表不存在时建一个空表), 可直接修改 */
	public synchronized List<Map<String, String>> rows(String table) {
		return tables.computeIfAbsent(table, k -> new ArrayList<Map<String, String>>());
	}

	/** 满足全部条件的行, 条件为字段名值对 */
	public synchronized List<Map<String, String>> where(String table, String... fieldValues) {
		List<Map<String, String>> out = new ArrayList<Map<String, String>>();
		for (Map<String, String> row : rows(table)) {
			boolean ok = true;
			for (int i = 0; i + 1 < fieldValues.length; i += 2) {
				ok &= fieldValues[i + 1] != null && fieldValues[i + 1].equals(row.get(fieldValues[i]));
			}
			if (ok) {
				out.add(row);
			}
		}
		return out;
	}

	/** 满足条件的第一行, 没有时为null */
	public Map<String, String> find(String table, String... fieldValues) {
		List<Map<String, String>> l = where(table, fieldValues);
		return l.isEmpty() ? null : l.get(0);
	}

	/** 满足条件的行数 */
	public int count(String table, String... fieldValues) {
		return where(table, fieldValues).size();
	}

	/** 加一行(字段名值对), 返回该行 */
	public synchronized Map<String, String> add(String table, String... fieldValues) {
		Map<String, String> row = new LinkedHashMap<String, String>();
		for (int i = 0; i + 1 < fieldValues.length; i += 2) {
			row.put(fieldValues[i], fieldValues[i + 1]);
		}
		rows(table).add(row);
		return row;
	}

	/** 删去满足条件的行, 返回删去的行数 */
	public synchronized int remove(String table, String... fieldValues) {
		List<Map<String, String>> l = where(table, fieldValues);
		rows(table).removeIf(r -> l.stream().anyMatch(x -> x == r));
		return l.size();
	}

	/** 表中数字字段 id 的最大值加一 */
	public synchronized String nextId(String table) {
		int max = 0;
		for (Map<String, String> row : rows(table)) {
			try {
				max = Math.max(max, Integer.parseInt(row.get("id")));
			} catch (NumberFormatException e) {
			}
		}
		return String.valueOf(max + 1);
	}
}
