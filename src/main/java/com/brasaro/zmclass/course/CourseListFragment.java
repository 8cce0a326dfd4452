/*
 * Shows a paged course list with pull-to-refresh and load-on-scroll, all driven by CourseListApi
 * replies to onResult. Resume and refresh request page 1. A page-1 reply builds a fresh adapter
 * with a header and footer; later pages are appended to the same list, and each accepted reply
 * advances pageNum. The "more" flag of the last accepted reply decides whether scrolling to the
 * end asks for another page. The search button forwards its click to HomeActivity's
 * courseWordButton.
 */
package com.brasaro.zmclass.course;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brasaro.zmclass.LiveMainApp;
import com.brasaro.zmclass.R;
import com.brasaro.zmclass.activity.HomeActivity;
import com.brasaro.zmclass.adapter.CourseListAdapter;
import com.brasaro.zmclass.base.BaseFragment;
import com.brasaro.zmclass.common.NetworkUtils;
import com.brasaro.zmclass.http.CourseParams;
import com.brasaro.zmclass.http.api.CourseListApi;
import com.brasaro.zmclass.http.callback.JsonResultCallback;
import com.brasaro.zmclass.scroll.EndlessScrollListener;
import com.brasaro.zmclass.utils.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;

public class CourseListFragment extends BaseFragment implements JsonResultCallback {

    ArrayList<JsonObject> courses;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView courseRecycler;
    private CourseListAdapter courseAdapter;
    private LinearLayout noDataLayout;
    /**
     * Taken from "more" in the last accepted reply; it is false until a reply arrives.
     */
    boolean hasMore;
    LinearLayoutManager layoutManager;
    private String TAG = "CourseListFragment liveapp";
    /**
     * pageNum is the next page to request. It returns to 1 on refresh and resume, and advances
     * after each response for that page.
     */
    private int pageNum = 1,pageSize=10;

    @Override
    public View onCreateView( LayoutInflater inflater,  ViewGroup container,  Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_course_list, container, false);
        refreshLayout = view.findViewById(R.id.whitelist_pull_to_refresh);
        courseRecycler = view.findViewById(R.id.course_whitelist_recyclerview);
        noDataLayout = view.findViewById(R.id.no_data);

        // 找到搜索按钮点开搜索面板
        View search = view.findViewById(R.id.search_course);
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Depends on HomeActivity.courseWordButton already being set.
                HomeActivity.courseWordButton.performClick();
            }
        });

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        layoutManager = new LinearLayoutManager(getContext());

        // Resetting to page 1 makes the reply rebuild the list. finishRefresh(2000) closes the
        // spinner after that delay, whether or not the reply has arrived.
        refreshLayout.setOnRefreshListener(t -> {
            pageNum = 1;
            new CourseListApi(this).loadCourseList(new CourseParams().build(3, pageNum, pageSize, "",0,""));
            t.finishRefresh(2000);
        });

        courseRecycler.addOnScrollListener(new EndlessScrollListener() {
            @Override
            public void loadMore() {
                // FOOTER_END is set whenever no further page exists.
                courseAdapter.setFooterState(CourseListAdapter.FOOTER_VISIBLE);
                // pageNum was already advanced by the previous reply, so this asks for the
                // following page; for example, after page 1 is accepted it requests page 2.
                if (hasMore){
                    new CourseListApi(CourseListFragment.this).loadCourseList(new CourseParams().build(3, pageNum, pageSize, "",0,""));
                }else {
                    courseAdapter.setFooterState(CourseListAdapter.FOOTER_END);
                }
            }
        });
    }

    @Override
    public void onResult(JsonObject resultJson) {

        int code = resultJson.getAsJsonObject("meta").get("code").getAsInt();

        if (code == 200){

            JsonObject jsonObject = resultJson.getAsJsonObject("data");
            // A reply for another page than the one awaited (a repeated request, or one sent before a
            // refresh or resume) is dropped.
            if (jsonObject.has("page") && jsonObject.get("page").getAsInt() != pageNum) return;
            // Read before the empty check, so a first page with count 0 but more pages still
            // counts as non-empty.
            hasMore = jsonObject.get("more").getAsBoolean();
            int count = jsonObject.get("count").getAsInt();

            // The empty view shows only when the first page has no items and the server reports no
            // more pages.
            if (count==0 && hasMore == false && pageNum ==1){
                noDataLayout.setVisibility(View.VISIBLE);
            }else {
                noDataLayout.setVisibility(View.GONE);
                // Page 1 always creates a new adapter, so the header and footer are added exactly
                // once per rebuild.
                if (pageNum == 1){

                    JsonArray jsonArray = jsonObject.get("list").getAsJsonArray();
                    courses = new Gson().fromJson(jsonArray, new TypeToken<ArrayList<JsonObject>>() {}.getType());
                    courseRecycler.setLayoutManager(layoutManager);
                    courseAdapter = new CourseListAdapter(courses,getContext(),getActivity(),1);
                    courseRecycler.setAdapter(courseAdapter);
                    addHeader(courseRecycler);
                    addFooter(courseRecycler);

                    // A short first page means there is nothing more to load.
                    if (courses.size()<pageSize){
                        courseAdapter.setFooterState(CourseListAdapter.FOOTER_END);
                    }

                }else {
                    JsonArray jsonArray = jsonObject.get("list").getAsJsonArray();
                    // New items go into the same courses list the adapter holds, so
                    // notifyDataSetChanged is enough to show them.
                    ArrayList<JsonObject> dataArr = new Gson().fromJson(jsonArray, new TypeToken<ArrayList<JsonObject>>() {}.getType());
                    for (int i=0;i<dataArr.size();i++){
                        courses.add(dataArr.get(i));
                    }
                    courseAdapter.notifyDataSetChanged();
                    courseAdapter.setFooterState(CourseListAdapter.FOOTER_NO_HIDDEN);
                }
                // Runs after both branches; for example, an accepted page 1 sets pageNum to 2.
                pageNum += 1;
            }
        }else if (pageNum == 1){
            // A failed first page shows the empty view, while a failed later page leaves the list
            // and pageNum as they are.
            noDataLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        Log.i(TAG,"onResume");

        // When offline, no request is sent and the current list stays on screen.
        if (NetworkUtils.isNetworkConnected(getContext())){
            pageNum = 1;
            new CourseListApi(this).loadCourseList(new CourseParams().build(3, pageNum, pageSize, "",0,""));
        }else {
            ToastUtil.showLongToast("网络已断开，请检查网络连接！");
        }
   }

    /**
     * The header is inflated with the application context and attached to the adapter, not to the
     * RecyclerView.
     */
    private void addHeader(RecyclerView recyclerView) {
        View header = LayoutInflater.from(LiveMainApp.getInstance()).
                inflate(R.layout.item_header_course, recyclerView, false);
        courseAdapter.addHeaderView(header);
    }

    private void addFooter(RecyclerView recyclerView) {
        // Like the header, the footer is added to the adapter just built for page 1; its state is
        // changed later through setFooterState.
        View footer = LayoutInflater.from(LiveMainApp.getInstance()).
                inflate(R.layout.item_footer_course, recyclerView, false);
        courseAdapter.addFooterView(footer);
    }

}
