/*
 * Converts loosely typed Object values into ints, strings, maps and lists, with fallbacks for null
 * and empty input. toInt and toStr both consult isEmptyValue first, so an empty string,
 * collection, map, array or Android sparse container becomes 0 or "". The get and as methods
 * simply forward to these converters.
 */
package com.brasaro.zmlive.util;

import android.util.LongSparseArray;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.util.SparseLongArray;

import androidx.collection.SimpleArrayMap;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class JsonUtils {
    /**
     * Null gives a new empty list; anything that is not an ArrayList fails the cast with
     * ClassCastException, and the element types are not checked.
     */
    public static ArrayList<Map<String,Object>> toMapList(Object obj){
        if(obj == null){
            return new ArrayList<>();
        }
        return (ArrayList<Map<String,Object>>)obj;
    }



    /**
     * A Double is truncated (3.9 becomes 3); Integer and String go through Integer.valueOf, so a
     * string like "3.5" or "abc" throws NumberFormatException; any other type, such as Long,
     * yields 0.
     */
    public static int toInt(Object obj){
        if(obj == null){
            return 0;
        }
        if(isEmptyValue(obj)){
            return 0;
        }
        if(obj instanceof Double){
            return ((Double)obj).intValue();
        }
        if(obj instanceof Integer){
            return Integer.valueOf(obj.toString());
        }
        if(obj instanceof String){
            return Integer.valueOf(obj.toString());
        }

        return 0;
    }
    /**
     * Null gives a new empty HashMap; a value that is not a Map fails the cast with
     * ClassCastException.
     */
    public static Map<String,Object> toMap(Object obj){
        if(obj == null){
            return new HashMap<>();
        }

        return (Map<String,Object>)obj;
    }

    /**
     * Because empty containers count as empty, an empty list yields "" rather than "[]".
     */
    public static String toStr(Object obj){
        if(obj == null){
            return "";
        }
        if(isEmptyValue(obj)){
            return "";
        }
        return obj.toString();

    }

    /**
     * The checks run in order and stop at the first match; any non-empty value and any number,
     * including 0, is not empty. SparseLongArray is only considered from JELLY_BEAN_MR2 on.
     */
    public static boolean isEmptyValue(Object obj) {
        if (obj == null) {
            return true;
        } else if (obj instanceof CharSequence && obj.toString().length() == 0) {
            return true;
        } else if (obj.getClass().isArray() && Array.getLength(obj) == 0) {
            return true;
        } else if (obj instanceof Collection && ((Collection)obj).isEmpty()) {
            return true;
        } else if (obj instanceof Map && ((Map)obj).isEmpty()) {
            return true;
        } else if (obj instanceof SimpleArrayMap && ((SimpleArrayMap)obj).isEmpty()) {
            return true;
        } else if (obj instanceof SparseArray && ((SparseArray)obj).size() == 0) {
            return true;
        } else if (obj instanceof SparseBooleanArray && ((SparseBooleanArray)obj).size() == 0) {
            return true;
        } else if (obj instanceof SparseIntArray && ((SparseIntArray)obj).size() == 0) {
            return true;
        } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2 && obj instanceof SparseLongArray && ((SparseLongArray)obj).size() == 0) {
            return true;
        } else if (obj instanceof LongSparseArray && ((LongSparseArray)obj).size() == 0) {
            return true;
        } else {
            return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN && obj instanceof LongSparseArray && ((LongSparseArray)obj).size() == 0;
        }
    }

    public static int getInt(Object obj){
        return toInt(obj);
    }

    public static int asInt(Object obj){
        return toInt(obj);
    }

    public static String getString(Object obj){
        return toStr(obj);
    }

    public static Map<String,Object> getMap(Object obj){
        return toMap(obj);
    }

    public static Map<String,Object> asMap(Object obj){
        return toMap(obj);
    }
}
