/*
 * Static helpers for emptying assorted holders by runtime type, reading map values as text or as
 * an int, testing strings for emptiness and putting into a map that may be null.
 */
package com.telsator.oa.utils;

import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;

import com.telsator.oa.handle.Handle;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 公共方法
 */
public class CommonUtil {

	/**
	 * 释放对象: 集合与map清空, 适配器通知列表刷新(数据已清空时列表随之变空), 网络请求取消;
	 * 控件、LayoutInflater等无需处理; null忽略
	 * 
	 * @param obj 要释放的对象
	 */
	public static void clear(Object obj) {
		// Checks run in this order and only the first match acts. An adapter is only notified, so
		// its backing list must be cleared separately before the list view empties.
		if (obj instanceof Map) {
			((Map<?, ?>) obj).clear();
		} else if (obj instanceof Collection) {
			((Collection<?>) obj).clear();
		} else if (obj instanceof BaseAdapter) {
			((BaseAdapter) obj).notifyDataSetChanged();
		} else if (obj instanceof BaseExpandableListAdapter) {
			((BaseExpandableListAdapter) obj).notifyDataSetChanged();
		} else if (obj instanceof Handle) {
			((Handle) obj).cancel();
		}
	}

	/**
	 * 取map中的值的文本
	 * 
	 * @param map 数据
	 * @param key 键
	 * @return map或值为null时返回null
	 */
	public static String getMapValue(Map<String, ?> map, String key) {
		// Values of any type are turned into text with String.valueOf: e.g. Integer 5 becomes "5".
		if (map == null || map.get(key) == null) {
			return null;
		}
		return String.valueOf(map.get(key));
	}

	/**
	 * 取map中的整数值
	 * 
	 * @param map 数据
	 * @param key 键
	 * @return 没有或不是整数时返回0
	 */
	public static int getMapIntValue(Map<String, ?> map, String key) {
		try {
			// Null text from getMapValue raises a NullPointerException that is caught together
			// with parse errors, so an absent key and a value like 3.5 both give 0. Spaces are
			// trimmed first, so " 42 " gives 42.
			return Integer.parseInt(getMapValue(map, key).trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * 文本是否为空
	 * 
	 * @param str 文本
	 * @return null或""时为true
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * 更新map中的值, map为null时新建
	 * 
	 * @param map 数据
	 * @param key 键
	 * @param value 值
	 * @return 更新后的map
	 */
	public static Map<String, Object> updateMap(Map<String, Object> map, String key, Object value) {
		if (map == null) {
			// A new map is a LinkedHashMap, which keeps insertion order. Callers must use the
			// return value, because a null input is replaced.
			map = new LinkedHashMap<String, Object>();
		}
		map.put(key, value);
		return map;
	}
}
