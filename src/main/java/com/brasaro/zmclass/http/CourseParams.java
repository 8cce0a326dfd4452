/*
 * Builds course list request parameters; the longer overload starts from the three paging keys and
 * adds date, isdate and from.
 */
package com.brasaro.zmclass.http;

import java.util.HashMap;
import java.util.Map;

/**
 * 课程列表请求参数
 */
public class CourseParams {

    /**
     * For example, build(1, 2, 10) gives {type=1, page=2, pagesize=10} in a new HashMap on every
     * call.
     */
    public Map<String, Object> build(int type, int page, int pagesize) {
        Map<String, Object> params = new HashMap<>();
        params.put("type", type);
        params.put("page", page);
        params.put("pagesize", pagesize);
        return params;
    }

    public Map<String, Object> build(int type, int page, int pagesize, String date, int isdate, String from) {
        Map<String, Object> params = build(type, page, pagesize);
        params.put("date", date);
        params.put("isdate", isdate);
        params.put("from", from);
        return params;
    }
}
