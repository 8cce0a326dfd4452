/*
 * Paged course list. onResume and pull-to-refresh request page 1, and the endless-scroll listener
 * requests the current page while hasMore is true. Every request goes through CourseApi with the
 * argument 3 and pageSize 10. Replies arrive as CourseListEvent on the main thread.
 * onCourseListEvent drops replies for any page other than page, shows the empty view for an empty
 * first page, rebuilds the adapter with header and footer on page 1, appends for later pages, and
 * then advances page. page, hasMore, courseList and adapter are shared by the request side and
 * that handler.
 */
package com.brasaro.zmclass.activity.user.course;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brasaro.zmclass.R;
import com.brasaro.zmclass.adapter.CourseListAdapter;
import com.brasaro.zmclass.base.BaseActivity;
import com.brasaro.zmclass.event.mine.CourseListEvent;
import com.brasaro.zmclass.http.CourseParams;
import com.brasaro.zmclass.http.api.CourseApi;
import com.brasaro.zmclass.scroll.EndlessScrollListener;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CourseListActivity extends BaseActivity {
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private CourseListAdapter adapter;
    /**
     * Replaced by a new list on each page-1 reply. Later pages are appended to it, followed by
     * adapter.notifyDataSetChanged.
     */
    ArrayList<JsonObject> courseList;
    private LinearLayout noDataView;
    LinearLayoutManager layoutManager;
    /**
     * The next page to request. It advances after each 200 response for that page.
     */
    int page = 1;
    int pageSize = 10;
    /**
     * Taken from the reply's "more" flag. It starts true so the first scroll can request. While
     * false, loadMore only switches the footer to its end state.
     */
    boolean hasMore = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_list);
        // Registered before onResume sends the first request, so the reply can reach
        // onCourseListEvent.
        EventBus.getDefault().register(this);
        refreshLayout = findViewById(R.id.listen_pull_to_refresh);
        recyclerView = findViewById(R.id.course_listen_recyclerview);
        layoutManager = new LinearLayoutManager(this);

        noDataView = findViewById(R.id.no_data);
        setupListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to this screen reloads from page 1, so the next reply rebuilds the list and
        // the adapter.
        page = 1;
        CourseApi api = new CourseApi(this);
        api.loadCourseList(new CourseParams().build(3, page, pageSize));
    }

    private void addHeader(RecyclerView recyclerView) {
        View header = LayoutInflater.from(this).inflate(R.layout.item_header_course, recyclerView, false);
        // Needs adapter to exist, so header and footer are added only right after a page-1 reply
        // has created it.
        adapter.addHeaderView(header);
    }

    private void addFooter(RecyclerView recyclerView) {
        View footer = LayoutInflater.from(this).inflate(R.layout.item_footer_course, recyclerView, false);
        adapter.addFooterView(footer);
    }

    public void setupListeners() {
        refreshLayout.setOnRefreshListener(refreshlayout -> {
            page = 1;
            CourseApi api = new CourseApi(CourseListActivity.this);
            api.loadCourseList(new CourseParams().build(3, page, pageSize));
            // The refresh indicator is ended after a 2000 ms delay, independent of when the reply
            // arrives.
            refreshlayout.finishRefresh(2000);
        });
        recyclerView.addOnScrollListener(new EndlessScrollListener() {
            @Override
            public void loadMore() {
                // The footer is shown first and then replaced by the end state when no further
                // pages exist.
                adapter.setFooterState(CourseListAdapter.FOOTER_VISIBLE);
                if (hasMore == true) {
                    CourseApi api = new CourseApi(CourseListActivity.this);
                    // page already names the next page, because onCourseListEvent advanced it
                    // after the previous reply.
                    api.loadCourseList(new CourseParams().build(3, page, pageSize));
                } else {
                    adapter.setFooterState(CourseListAdapter.FOOTER_END);
                }
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCourseListEvent(CourseListEvent event) {
        JsonObject metaJson = event.json.getAsJsonObject("meta");
        // Any code other than 200 is ignored and page is not advanced, so the next loadMore
        // requests the same page again.
        int code = metaJson.get("code").getAsInt();
        if (code == 200) {
            JsonObject dataJson = event.json.getAsJsonObject("data");
            // A reply for another page than the one awaited (a repeated request, or one sent before a
            // refresh) is dropped.
            if (dataJson.has("page") && dataJson.get("page").getAsInt() != page) return;
            hasMore = dataJson.get("more").getAsBoolean(); //判断是否有更多的数据
            int count = dataJson.get("count").getAsInt();//返回的总条数
            // The empty view appears only for an empty, final first page. This path returns before
            // page++, so page stays 1.
            if (count == 0 && hasMore == false && page == 1) {//无数据时.
                noDataView.setVisibility(View.VISIBLE);
                return;
            } else {
                noDataView.setVisibility(View.GONE);
            }
            if (page == 1) {
                JsonArray listArray = dataJson.get("list").getAsJsonArray();
                Gson gson = new Gson();
                courseList = gson.fromJson(listArray, new TypeToken<ArrayList<JsonObject>>() {
                }.getType());

                recyclerView.setLayoutManager(layoutManager);
                adapter = new CourseListAdapter(courseList, this, CourseListActivity.this, 3);
                recyclerView.setAdapter(adapter);

                addHeader(recyclerView);
                addFooter(recyclerView);
                // Example: a first reply with 7 items is fewer than 10, so the footer goes
                // straight to its end state.
                if (courseList.size() < pageSize) {
                    adapter.setFooterState(CourseListAdapter.FOOTER_END);
                }
            } else {
                JsonArray listArray = dataJson.get("list").getAsJsonArray();
                Gson gson = new Gson();
                ArrayList<JsonObject> tempList = gson.fromJson(listArray, new TypeToken<ArrayList<JsonObject>>() {
                }.getType());
                // Later pages are appended in reply order after the existing items.
                for (int i = 0; i <= tempList.size() - 1; i++) {
                    courseList.add(tempList.get(i));
                }

                adapter.notifyDataSetChanged();
                adapter.setFooterState(CourseListAdapter.FOOTER_NO_HIDDEN);
            }

            // page moves on after every page, so a repeated reply for it is dropped; loading stops
            // once "more" is false.
            page++;
        }
    }
}
