/*
 * Reads Gson JSON elements as text, int, object or boolean, and turns a missing (null) or
 * JSON-null element into a default value instead of an exception.
 */
package com.brasaro.zmclass.common;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * json的一般处理类
 */
public class JsonUtils {
	/**
	 * 取得某一json对象的文本，为得到的字段为空时，返回空字符串
	 */
	public static String toText(JsonElement je)
	{
		if(je==null)
			return "";
		if(je.isJsonNull())
			return "";
		// Other elements go to Gson's getAs methods, which throw when the element cannot be read
		// as that type, for example when a JSON object is passed to toText.
		return je.getAsString();
	}
	/**
	 * 取得某一json对象的Int值，为得到的字段为空时，返回0
	 */
	public static int toInt(JsonElement je)
	{
		if(je==null)
			return 0;
		if(je.isJsonNull())
			return 0;
		return je.getAsInt();
	}
	/**
	 * 取得某一json对象的对象，为得到的字段为空时，返回新实例化一个对象
	 */
	public static JsonObject toJsonObject(JsonElement je)
	{
		// Each call returns a new empty JsonObject, so a caller can add to it without changing
		// anything shared.
		if(je==null)
			return new JsonObject();
		if(je.isJsonNull())
			return new JsonObject();
		return je.getAsJsonObject();
	}
	/**
	 * 取得某个json对象的布尔值，为得到的字段为空时，返回false
	 */
	public static Boolean toBoolean(JsonElement je)
	{
		if(je==null)
			return false;
		if(je.isJsonNull())
			return false;
		return je.getAsBoolean();
	}

}
