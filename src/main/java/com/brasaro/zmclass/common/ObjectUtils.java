/*
 * Converts loosely typed values, such as entries of parsed maps, into lists, maps, ints and text,
 * with defaults for null. It also tests whether a value of any common container type is empty.
 * toInt and toText call isEmpty first, so an empty string becomes 0 or "" before any conversion is
 * tried.
 */
package com.brasaro.zmclass.common;

import android.os.Build;
import android.util.LongSparseArray;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.util.SparseLongArray;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import androidx.collection.SimpleArrayMap;

/**
 * 一般的数据类型处理
 */
public class ObjectUtils {
	/**
	 * 链表存储键值对
	 */
	@SuppressWarnings("unchecked")
	public static ArrayList<Map<String,Object>> toList(Object obj){
		if (obj==null) {
			return new ArrayList<>();
		}
		// The cast is unchecked: an argument that is not a list throws ClassCastException here,
		// while a list with the wrong element type passes and fails only when an element is used.
		return (ArrayList<Map<String, Object>>) obj;
	}
	/**
	 * 取得没有小数点的整型
	 */
	public static int toInt(Object obj){
		if (obj==null) {
			return 0;
		}
		if (isEmpty(obj)) {
			return 0;
		}
		// A Double is truncated toward zero, so 3.9 gives 3 and -3.9 gives -3.
		if (obj instanceof Double) {
			Double val = (Double) obj;
			return Double.valueOf(val).intValue();
		}
		if (obj instanceof Integer) {
			String text = String.valueOf(obj);
			return Integer.valueOf(text);
		}
		// A string must hold a whole number such as "42"; "4.5" or "abc" makes Integer.valueOf
		// throw NumberFormatException. Any other type, such as Long or Float, falls through to 0.
		if (obj instanceof String) {
			String text = String.valueOf(obj);
			return Integer.valueOf(text);
		}
		return 0;
	}
	/**
	 * 以HashMap存储键值对，比较常用
	 */
	@SuppressWarnings("unchecked")
	public static Map<String,Object> toMap(Object obj){
		if (obj==null) {
			return new HashMap<>();
		}
		return (Map<String, Object>) obj;
	}
	/**
	 * 取得对象的文本
	 */
	public static String toText(Object obj){
		if (obj==null) {
			return "";
		}
		if (isEmpty(obj)) {
			return "";
		}
		return String.valueOf(obj);
	}
	
	/**
	 * 判断一个对象为空及检测任何类型的空集合对象是否为空
	 */
	public static boolean isEmpty(final Object obj) {
		// Each check tests one container family; a non-empty container, or a value of any other
		// type such as a number, falls through to false.
		if (obj == null) {
			return true;
		}
		if (obj instanceof CharSequence && obj.toString().length() == 0) {
			return true;
		}
		if (obj.getClass().isArray() && Array.getLength(obj) == 0) {
			return true;
		}
		if (obj instanceof Collection && ((Collection<?>) obj).isEmpty()) {
			return true;
		}
		if (obj instanceof Map && ((Map<?, ?>) obj).isEmpty()) {
			return true;
		}
		if (obj instanceof SimpleArrayMap && ((SimpleArrayMap) obj).isEmpty()) {
			return true;
		}
		if (obj instanceof SparseArray && ((SparseArray<?>) obj).size() == 0) {
			return true;
		}
		if (obj instanceof SparseBooleanArray && ((SparseBooleanArray) obj).size() == 0) {
			return true;
		}
		if (obj instanceof SparseIntArray && ((SparseIntArray) obj).size() == 0) {
			return true;
		}
		// since API >= 18
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2 && obj instanceof SparseLongArray && ((SparseLongArray) obj).size() == 0) {
			return true;
		}
		if (obj instanceof LongSparseArray && ((LongSparseArray<?>) obj).size() == 0) {
			return true;
		}
		// since API >= 16
		return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN && obj instanceof LongSparseArray && ((LongSparseArray<?>) obj).size() == 0;
	}
}
