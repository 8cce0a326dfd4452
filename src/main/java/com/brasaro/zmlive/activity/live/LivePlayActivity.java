/*
 * Runs a full-screen, landscape live-class screen for one participant: it resets shared static
 * state, builds the video strip, chat, people list and board helpers, and after a permission check
 * requests the room details. Network and socket replies arrive as EventBus events on the main
 * thread. RoomInfoEventBus stores the course, room, info and users JSON and starts the board, TRTC
 * room presenter and TIC login. onTicLoggedIn opens the socket, and onRoomEntered runs once the
 * class starts. Online, offline, permission, switch and group-message events then update the
 * static id lists, the TrtcAdapter tiles and the people panel.
 */
package com.brasaro.zmlive.activity.live;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brasaro.zmlive.R;
import com.brasaro.zmlive.ZMLiveLibraryApp;
import com.brasaro.zmlive.adapter.TrtcAdapter;
import com.brasaro.zmclass.base.BaseActivity;
import com.brasaro.zmlive.event.HistoryMessageEvent;
import com.brasaro.zmlive.event.RoomInfoEvent;
import com.brasaro.zmlive.event.payload.CreateEvent;
import com.brasaro.zmlive.event.payload.GroupStatusEvent;
import com.brasaro.zmlive.event.payload.OfflinePeopleEvent;
import com.brasaro.zmlive.event.payload.OnlinePeopleEvent;
import com.brasaro.zmlive.event.payload.OnoffEvent;
import com.brasaro.zmlive.event.payload.PermissionEvent;
import com.brasaro.zmlive.event.payload.PlatBatchEvent;
import com.brasaro.zmlive.http.RequestParams;
import com.brasaro.zmlive.http.report.LiveDataFetcher;
import com.brasaro.zmlive.liveplay.ChatPanel;
import com.brasaro.zmlive.liveplay.CircleProgressHandler;
import com.brasaro.zmlive.liveplay.LikeAnimation;
import com.brasaro.zmlive.liveplay.LiveBoardController;
import com.brasaro.zmlive.liveplay.LivePlayHelper;
import com.brasaro.zmlive.liveplay.LiveSocketClient;
import com.brasaro.zmlive.liveplay.MessageJsonFactory;
import com.brasaro.zmlive.liveplay.PeopleListPanel;
import com.brasaro.zmlive.liveplay.RoomEventListener;
import com.brasaro.zmlive.liveplay.TicLoginPresenter;
import com.brasaro.zmlive.liveplay.TrtcRoomPresenter;
import com.brasaro.zmlive.module.tic.core.room.RoomClient;
import com.brasaro.zmlive.util.JsonUtils;
import com.brasaro.zmlive.util.LiveAccountUtils;
import com.brasaro.zmclass.common.NetworkUtils;
import com.brasaro.zmlive.util.PermissionUtils;
import com.brasaro.zmlive.util.ScreenUtil;
import com.brasaro.zmlive.util.ScreenshotHelper;
import com.brasaro.zmlive.util.StringUtils;
import com.brasaro.zmlive.utils.DialogUtil;
import com.brasaro.zmlive.utils.ErrorReporter;
import com.brasaro.zmlive.utils.ToastUtil;
import com.brasaro.zmlive.view.HandCircleProgressBar;
import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCStatistics;

import io.socket.client.Socket;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LivePlayActivity extends BaseActivity implements RoomEventListener, View.OnClickListener {
    private String logTag = "LivePlayActivity liveapp";
    /**
     * Static, so it outlives this instance; initIntentState closes and clears any socket left from
     * an earlier launch, and onTicLoggedIn assigns the newly connected one.
     */
    public static Socket socketClient;
    private LiveSocketClient socketHelper;
    private TrtcRoomPresenter roomPresenter;
    private TicLoginPresenter loginPresenter;
    private LivePlayHelper exitHelper;
    private PeopleListPanel peopleHelper;
    private ChatPanel chatHelper;
    private LikeAnimation likeAnimation;
    private CircleProgressHandler handProgress;
    private ScreenshotHelper screenshotHelper;
    private LiveBoardController boardHelper;
    private RoomClient sdk;

    /**
     * Hash ids whose video became available before their online entry showed them on stage.
     * OnlinePeopleEventBus and the plat permission case pull their streams later; entries equal to
     * selfHashId are never pulled from here.
     */
    public ArrayList<String> pendingUsers = new ArrayList<>();
    /**
     * Set to true by onRoomEntered and to false by onRoomLeft; gates hand raising, chat, board
     * capture and whether going on stage pulls the own stream at once.
     */
    boolean classStarted = false;
    /**
     * Cleared when a hand is raised from onClick; within this class it is set back to true only by
     * initIntentState.
     */
    public static boolean handAllowed = true;
    public static TRTCCloud trtcCloud;
    /**
     * course, room and info stay null until a 200 or 202 room reply arrives, so every method
     * reading them must run after RoomInfoEventBus has stored them.
     */
    JsonObject course;
    JsonObject room;
    JsonObject info;
    public static String selfHashId;
    /**
     * Taken from course.teacherhash in RoomInfoEventBus and overwritten by the teacher_hash_id of
     * a CreateEvent.
     */
    public static String teacherHashId;
    JsonObject teacherHash;
    private RecyclerView recyclerView;
    public TrtcAdapter adapter;
    /**
     * userList and onStageHashIds are read in parallel in this class: an index from
     * onStageHashIds.indexOf is used to read userList. userInfoList and onlineHashIds are paired
     * the same way.
     */
    public static ArrayList<Map<String, Object>> userList; //展示在布局中的mapList
    public static ArrayList<String> onStageHashIds; //展示在布局中的hashIds
    public static ArrayList<String> onlineHashIds; //在线人员的hashIds
    /**
     * Holds id, isteacher and a detail object with zan and imgurl; the zan value here is the
     * running total that addZanCount sends to the socket client.
     */
    public JsonObject users;
    public static ArrayList<Map<String, Object>> userInfoList;
    /**
     * Mirrors the room switches sent in onoff payloads, such as ishand, ischat, roomtype, max and
     * boardscale; each new value replaces the stored one.
     */
    public static Map<String, Object> roomStatus;
    /**
     * Starts from course.islive and becomes 1 on a CreateEvent; permission toasts and the rejoin
     * branch act only while it is 1.
     */
    public static int courseLiveState = 0;
    private PopupWindow chatPopup;
    private PopupWindow peoplePopup;
    private RelativeLayout logLayout;
    /**
     * Defaults to 3 and becomes 4 on tablets in initIntentState; it is sent with the room-detail
     * request and the socket user info.
     */
    int userRole = 3;
    String courseHashId;
    public static ProgressBar fileProgressBar;
    /**
     * exitType and exitReason are sent in both the entry log (type 3) and the exit log (type 4),
     * and are reset for each launch.
     */
    public static int exitType = 0;
    public static String exitReason = "中途退出";

    /**
     * Checked and cleared by OnlinePeopleEventBus, which then prunes users and restores the big
     * view; initIntentState resets it to false.
     */
    public static boolean rejoinPending = false;
    public static boolean imConnected = true;
    /**
     * Becomes true only through a successful TIC login in onTicLoggedIn and false in onRoomLeft;
     * chat sending and group messages require it.
     */
    public static boolean inRoom = false; //是否在房间内
    public static boolean userExited = false;
    public static boolean kicked = false;
    /**
     * While true, onDestroy skips both the presenter exit and onRoomLeft.
     */
    public static boolean leaving = false;
    /**
     * Read from the isFirstLoginRoom preference with a default of true; joinRoom writes false once
     * the consent dialog has been shown.
     */
    boolean firstLogin = true;
    /**
     * Set by onTEBHistroyDataSyncCompleted; board screenshots and the board cleanup in onDestroy
     * depend on it.
     */
    boolean historySynced = false;
    /**
     * True while the teacher's sub stream fills the big view; a roomtype switch to status 1 then
     * leaves the big view unchanged.
     */
    private boolean bigViewLocked = false;
    /**
     * Big-view user id saved in onSocketDisconnected; the first OnlinePeopleEventBus after a
     * rejoin uses it and clears it.
     */
    public static String lastSocketId = "";

    /**
     * Checked under request code 120; onRequestPermissionsResult uses the same array to name the
     * first denied permission.
     */
    static final String[] PERMISSIONS = {  Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE };

    /**
     * The window is made full screen and landscape before the layout is inflated, and the EventBus
     * is registered before joinRoom can start a request, so its RoomInfoEvent reply is always
     * received; onDestroy unregisters it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setContentView(R.layout.activity_live_play_layout);
        EventBus.getDefault().register(this);
        // The layout is not resized or panned when the soft keyboard opens over the chat input.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

        // Order matters: initIntentState nulls the static lists that initView then recreates, and
        // initView builds exitHelper, which joinRoom uses to show the loading view.
        initIntentState();
        initView();
        checkPermissionsAndJoin();
    }

    /**
     * Joins at once when checkPermissions returns true, passing request code 120. Otherwise
     * joining waits for onRequestPermissionsResult with code 120, or for onActivityResult with
     * code 999, both of which lead back to joinRoom.
     */
    private void checkPermissionsAndJoin() {
        if (PermissionUtils.checkPermissions(this, 120, PERMISSIONS)) {
            joinRoom();
        }
    }

    /**
     * Adds one to the zan count held in users.detail and passes the new total to the socket
     * client. It needs users to be loaded and socketHelper to be created.
     */
    private void addZanCount() {
        // With detail.zan at 5 the stored value becomes 6, and setZan then receives 6; both lines
        // read the same detail object, so the socket client sees the updated total.
        users.getAsJsonObject("detail").addProperty("zan", (users.getAsJsonObject("detail").get("zan").getAsInt() + 1));
        socketHelper.setZan(users.getAsJsonObject("detail").get("zan").getAsInt());
    }

    /**
     * Shows the board and its page controls, hides the chat list and enables drawing;
     * onBoardChanged calls it for a grant to this user, and the history-sync callback calls it for
     * a grant stored earlier.
     */
    private void showBoardUi() {
        findViewById(R.id.play_board).setVisibility(View.VISIBLE);
        findViewById(R.id.board_pages_layout).setVisibility(View.VISIBLE);
        chatHelper.hideMessageList();
        findViewById(R.id.btn_layout).setVisibility(View.VISIBLE);
        boardHelper.enableDraw();
    }

    /**
     * The static fields outlive any single activity, so each launch clears the ids, lists and
     * flags that an earlier class may have left, and closes the old socket.
     */
    private void initIntentState() {
        if (socketClient != null) socketClient.close();
        socketClient = null;
        selfHashId = null;
        teacherHashId = null;
        courseHashId = getIntent().getStringExtra("courseHashId");
        // The access token from the intent is saved before joinRoom issues any request.
        LiveAccountUtils.putString(getApplicationContext(), "zmlive_access_token", getIntent().getStringExtra("zmlive_access_token"));

        // Tablets get role 4 and other devices 3; the same value is copied into
        // ErrorReporter.platform.
        userRole = ScreenUtil.isTablet(getApplicationContext()) ? 4 : 3;
        ErrorReporter.platform = userRole;

        trtcCloud = null;
        recyclerView = null;
        userInfoList = null;
        userList = null;
        onStageHashIds = null;
        onlineHashIds = null;
        inRoom = false;
        classStarted = false;
        handAllowed = true;
        roomStatus = null;
        courseLiveState = 0;
        exitType = 0;
        exitReason = "中途退出";
        rejoinPending = false;
        lastSocketId = "";
        // The preference is read here, so the consent dialog decision in joinRoom is fixed for
        // this launch.
        firstLogin = LiveAccountUtils.getBoolean(getApplicationContext(), "isFirstLoginRoom", true);
    }

    /**
     * Needs room, info and course from RoomInfoEventBus. The board is initialised before the room
     * presenter that receives boardHelper, the encoder is configured before login starts, and
     * startLogin leads to onTicLoggedIn.
     */
    private void startRoomClients() {
        boardHelper.initBoard();
        roomPresenter = new TrtcRoomPresenter(room.get("hash_id").getAsInt(), info.get("hash_id").getAsString(), info.get("id").getAsString(), course.get("id").getAsString(), sdk, this, boardHelper, this);
        roomPresenter.configureEncoder();
        loginPresenter = new TicLoginPresenter(info.get("hash_id").getAsString(), info.get("usersig").getAsString(), sdk, this, this);
        loginPresenter.startLogin();
    }

    /**
     * Reads the board flag from userMap. The board UI is toggled only for this user and only once
     * boardController exists, while the tile and people list are always updated. An empty
     * nickname, as passed by onPlatChanged and the batch handler, suppresses the toast.
     */
    private void onBoardChanged(String target, Map<String, Object> userMap, String nickname) {
        int board = JsonUtils.getInt(userMap.get("board"));
        if (target.equals(selfHashId) && boardHelper.boardController != null) {
            if (board == 1) {
                showBoardUi();
            } else {
                findViewById(R.id.play_board).setVisibility(View.GONE);
                findViewById(R.id.board_pages_layout).setVisibility(View.GONE);
                chatHelper.showMessageList();
                boardHelper.hideAllPopups();
            }
        }
        adapter.updateUserField(userMap, target, "board");
        peopleHelper.getPeopleAdapter().updateField(userMap, target, "board");
        if (nickname.length() > 0 && courseLiveState == 1) {
            ToastUtil.showToastOnUiThread(this, board == 1 ? "讲师授权白板给 " + nickname : "讲师取消授权白板给 " + nickname);
        }
        // Repeats the self and board checks so the page label is refreshed only after the board
        // has been shown for this user.
        if (target.equals(selfHashId) && boardHelper.boardController != null && board == 1) {
            boardHelper.updatePageInfo();
        }
    }

    /**
     * plat 1 for this user pulls the own stream if the class has started. Any other value stops
     * the own stream and replays the voice and board values from the same map through
     * onVoiceChanged and onBoardChanged with an empty nickname, so no toasts appear. For example,
     * leaving the stage with voice 0 and board 0 stops audio and hides the board; the tile and
     * people list fields are updated in every case.
     */
    private void onPlatChanged(String target, Map<String, Object> userMap) {
        int plat = JsonUtils.getInt(userMap.get("plat"));
        if (target.equals(selfHashId)) {
            if (plat == 1) {
                // Before the class has started there is no stream to pull yet. onRoomEntered
                // pulls it once the class starts.
                if (classStarted) adapter.onPullStream(false, selfHashId);
            } else {
                adapter.stopStream(selfHashId, -1);
                onVoiceChanged(target, userMap, "");
                onBoardChanged(target, userMap, "");
            }
        }
        adapter.updateUserField(userMap, target, "plat");
        peopleHelper.getPeopleAdapter().updateField(userMap, target, "plat");
    }

    /**
     * Audio is started or stopped only for this user and only while trtcCloud is non-null; in
     * every case the tile and people list take the new voice value, and a toast appears only with
     * a nickname while the course is live.
     */
    private void onVoiceChanged(String target, Map<String, Object> userMap, String nickname) {
        int voice = JsonUtils.getInt(userMap.get("voice"));
        if (target.equals(selfHashId) && trtcCloud != null) {
            if (voice == 1) {
                adapter.startAudio();
            } else {
                adapter.stopAudio();
            }
        }
        adapter.updateUserField(userMap, target, "voice");
        peopleHelper.getPeopleAdapter().updateField(userMap, target, "voice");
        if (nickname.length() > 0 && courseLiveState == 1) {
            ToastUtil.showToastOnUiThread(this, voice == 1 ? "讲师打开了 " + nickname + " 的麦克风" : "讲师禁止了 " + nickname + " 的麦克风");
        }
    }

    // 加入房间
    private void joinRoom() {
        // On the first launch the room request is sent only from the consent dialog's confirm
        // button; afterwards it is sent at once. In both cases the reply arrives as a
        // RoomInfoEvent.
        exitHelper.setLoadingVisible(true);
        if (firstLogin) {
            Dialog dialog = DialogUtil.createConfirmDialog(this, "", "为满足精品小班课互动，\n教师需要获取您的视频画面与麦克风授权", "确定", "", new DialogUtil.DialogCallback() {
                @Override
                public void onConfirm(Bundle bData) {
                    // With an empty course id no request is made; the loading view is hidden and
                    // the error banner is shown instead.
                    if (courseHashId.length() > 0) {
                        new LiveDataFetcher().fetchRoomDetail(new RequestParams().buildPlatformParams(courseHashId, userRole));
                    } else {
                        exitHelper.setLoadingVisible(false);
                        logLayout.setVisibility(View.VISIBLE);
                        ((Button) findViewById(R.id.log_text)).setText("参数错误");
                    }
                }
                @Override
                public void cancel() {
                }
            });
            dialog.show();
            // Both the down and the up event of a back press have repeat count 0 and are consumed,
            // so back cannot dismiss the dialog; other keys are not consumed.
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                    return i == KeyEvent.KEYCODE_BACK && keyEvent.getRepeatCount() == 0;
                }
            });
            // The flag is written as soon as the dialog is shown, not on confirm, so the dialog
            // appears only once even if the user leaves without confirming.
            LiveAccountUtils.putBoolean(getApplicationContext(), "isFirstLoginRoom", false);
        } else {
            new LiveDataFetcher().fetchRoomDetail(new RequestParams().buildPlatformParams(courseHashId, userRole));
        }
    }

    /**
     * Recreates the static lists that initIntentState cleared and creates every helper.
     * boardHelper is built before exitHelper and screenshotHelper, which take it; the popups are
     * built from the still-null popup fields.
     */
    private void initView() {
        onStageHashIds = new ArrayList<>();
        onlineHashIds = new ArrayList<>();
        roomStatus = new HashMap<>();
        logLayout = findViewById(R.id.show_log_layout);
        findViewById(R.id.board_prevStep).setOnClickListener(this);
        findViewById(R.id.board_nextStep).setOnClickListener(this);
        findViewById(R.id.play_board_status).setOnClickListener(this);
        findViewById(R.id.board_brush_desc).setOnClickListener(this);
        findViewById(R.id.board_text_desc).setOnClickListener(this);
        findViewById(R.id.board_kuang_desc).setOnClickListener(this);
        fileProgressBar = findViewById(R.id.progress_bar_file);

        userList = new ArrayList<>();
        recyclerView = findViewById(R.id.trtc_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter gets the same list object as the static userList, so both see the same
        // contents.
        adapter = new TrtcAdapter(this, userList, recyclerView);
        // This horizontal manager replaces the vertical one set above, so the video tiles lay out
        // side by side.
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);

        findViewById(R.id.hand_show_btn).setOnClickListener(this);
        ((HandCircleProgressBar) findViewById(R.id.hand_progressbar)).setCircleWidth(2);
        handProgress = new CircleProgressHandler(findViewById(R.id.hand_progressbar));
        findViewById(R.id.people_show_btn).setOnClickListener(this);
        findViewById(R.id.capture_show_btn).setOnClickListener(this);
        findViewById(R.id.exit_show_btn).setOnClickListener(this);
        findViewById(R.id.msg_show_btn).setOnClickListener(this);
        userInfoList = new ArrayList<>();

        peopleHelper = new PeopleListPanel(this);
        peoplePopup = peopleHelper.createPopup(peoplePopup);
        chatHelper = new ChatPanel(this);
        chatPopup = chatHelper.createPopup(chatPopup);
        boardHelper = new LiveBoardController(this);
        exitHelper = new LivePlayHelper(this, boardHelper);
        likeAnimation = new LikeAnimation(this);
        screenshotHelper = new ScreenshotHelper(this, boardHelper);
        sdk = ZMLiveLibraryApp.getSdk();
    }

    /**
     * Marks the class as started, hides the preview layout and tells the socket the user entered.
     * If this user is on stage, it pulls the own stream and opens the microphone when voice is 1.
     * It then posts an entry log of type 3 and requests the chat history for the room id.
     */
    @Override
    public void onRoomEntered(boolean success) {
        Log.e(logTag, "加入课堂成功");
        classStarted = true;
        findViewById(R.id.layout_yugao).setVisibility(View.GONE);
        if (socketClient != null) socketClient.emit("enter");
        if (onStageHashIds != null && onStageHashIds.contains(selfHashId)) {
            adapter.onPullStream(false, selfHashId);
            // The hash_id check confirms that the index found in onStageHashIds points at this
            // user's map in userList before its voice flag is trusted.
            if (JsonUtils.getString(JsonUtils.getMap(userList.get(onStageHashIds.indexOf(selfHashId))).get("hash_id")).equals(selfHashId)
                    && JsonUtils.getInt(JsonUtils.getMap(userList.get(onStageHashIds.indexOf(selfHashId))).get("voice")) == 1
                    && trtcCloud != null) adapter.startAudio();
        }
        new LiveDataFetcher().postMessage(new RequestParams().buildLogParams(this, 3, courseHashId, room.get("id").getAsInt(), users.get("id").getAsInt(),
                users.get("isteacher").getAsInt(), 1, exitType, exitReason));
        new LiveDataFetcher().fetchHistoryMessages(room.get("id").getAsInt());
    }

    @Override
    public void onTicLoggedIn(boolean success) {
        Log.e(logTag, "tic登录成功 -- tic返回登录成功");
        inRoom = success;
        // socketHelper is created only here, and inRoom becomes true only here. Handlers that need
        // the socket are gated on inRoom or classStarted.
        socketHelper = new LiveSocketClient(this, new MessageJsonFactory().createUserInfoMessage(info.get("hash_id").getAsString(), room.get("id").getAsInt(), users.get("isteacher").getAsInt(), userRole,
                course.get("up_top").getAsInt(), info.get("nickname").getAsString(), users.getAsJsonObject("detail").get("zan").getAsInt(), users.getAsJsonObject("detail").get("imgurl").getAsString(), course.get("isplat").getAsInt()), this);
        // connect returns the socket stored in the static socketClient, which requestUserList and
        // the hand-raise emit use.
        socketClient = socketHelper.connect();
    }

    /**
     * After the socket reconnects during a started class, the TRTC room is entered again only if
     * the presenter reports it is no longer inside.
     */
    @Override
    public void onSocketReconnected() {
        if (classStarted && !roomPresenter.isInRoom()) exitHelper.postEnterRoom(roomPresenter);
    }

    /**
     * The class has gone live: the teacher id is updated, all tiles are refreshed so they can
     * reflect it, and the room entry is posted, which leads to onRoomEntered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void LoginJoinClassFromSocketEventBus(CreateEvent event) {
        teacherHashId = JsonUtils.getString(event.values.get("teacher_hash_id"));
        courseLiveState = 1;
        adapter.notifyDataSetChanged();
        exitHelper.postEnterRoom(roomPresenter);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OfflinePeopleEventBus(OfflinePeopleEvent event) {
        removeOfflineUsers(event.values);
    }

    /**
     * Applies a full online snapshot. It merges the room switches, sets up or clears the big view
     * from max, adds or refreshes each user in the people list and the stage tiles, and handles a
     * pending rejoin. It then pulls queued streams and enters the room if the course is live but
     * not yet started.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnlinePeopleEventBus(OnlinePeopleEvent event) {
        Log.e(logTag, "在线人数增加");
        Map<String, Object> users = event.users;
        Map<String, Object> room = event.onoff;
        for (String key : room.keySet()) {
            roomStatus.put(key, room.get(key));
        }
        // A non-empty max names the enlarged user. With roomtype 1, an id ending in screen goes to
        // showScreenShare and other ids to showRoomVideo; any other roomtype uses showUser. An
        // empty max clears the big view and hides its layout.
        if (JsonUtils.getString(room.get("max")).length() > 0) {
            findViewById(R.id.trtc_big_view_layout).setVisibility(View.VISIBLE);
            if (JsonUtils.getInt(room.get("roomtype")) != 1) {
                adapter.showUser(JsonUtils.getString(room.get("max")));
            } else {
                if (JsonUtils.getString(room.get("max")).endsWith("screen")) {
                    adapter.showScreenShare(JsonUtils.getString(room.get("max")));
                } else {
                    adapter.showRoomVideo(JsonUtils.getString(room.get("max")));
                }
            }
        } else {
            adapter.switchBigView("");
            findViewById(R.id.trtc_big_view_layout).setVisibility(View.GONE);
        }

        // Known online ids have their userInfoList entry replaced at the index that onlineHashIds
        // gives, which keeps the two lists paired; unknown ids are handed to the people adapter.
        for (String keyHashId : users.keySet()) {
            if (onlineHashIds != null) {
                if (!onlineHashIds.contains(keyHashId)) {
                    peopleHelper.getPeopleAdapter().addUser(users, keyHashId);
                } else {
                    userInfoList.set(onlineHashIds.indexOf(keyHashId), new MessageJsonFactory().buildPlatformParams(users, keyHashId));
                }
            }
            Map<String, Object> userMap = JsonUtils.getMap(users.get(keyHashId));
            // Only users with plat 1 get a stage tile, added if new or replaced in place in
            // userList; onPlatChanged then runs for each of them, so for this user the own stream
            // is pulled once the class has started.
            if (onStageHashIds != null && JsonUtils.getInt(userMap.get("plat")) == 1) {
                if (!onStageHashIds.contains(keyHashId)) {
                    adapter.addVideoLayout(users, keyHashId, JsonUtils.getInt(userMap.get("isteacher")));
                } else {
                    userList.set(onStageHashIds.indexOf(keyHashId), new MessageJsonFactory().buildParams(users, keyHashId));
                }
                onPlatChanged(keyHashId, JsonUtils.getMap(users.get(keyHashId)));
            }
        }
        peopleHelper.getPeopleAdapter().notifyDataSetChanged();
        peopleHelper.updateOnlineCount();
        // After a socket rejoin, users absent from this snapshot are removed and the big view is
        // restored once; the own stream is refreshed only when this event carries selfHashId and
        // this user is on stage.
        if (rejoinPending) {
            Log.e(logTag, "人员增加重新连接进入~~~~");
            rejoinPending = false;

            removeOfflineUsers(users);

            if (courseLiveState == 1 && JsonUtils.getString(room.get("max")).length() > 0 && JsonUtils.getInt(room.get("roomtype")) == 1) {
                // lastSocketId is the big-view id saved in onSocketDisconnected. It is cleared
                // below, so this runs once per reconnect.
                if (lastSocketId.length() > 0) adapter.switchBigView(JsonUtils.getString(room.get("max")));
            }
            if (courseLiveState == 1 && event.hashId.equals(selfHashId) && JsonUtils.getInt(JsonUtils.getMap(userInfoList.get(onlineHashIds.indexOf(selfHashId))).get("plat")) == 1) {
                Log.e(logTag, "重新推视频自己视频流~~~~");
                adapter.refreshBigView();
            }
            lastSocketId = "";
        }
        // Removing an item shifts the later ones down, so n is stepped back to revisit the same
        // index. For example, [self, A, B] pulls A and then B and leaves [self].
        if (pendingUsers.size() > 0) {
            for (int n = 0; n < pendingUsers.size(); n++) {
                String hashId = pendingUsers.get(n);
                if (!pendingUsers.get(n).equals(selfHashId)) {
                    pendingUsers.remove(hashId);
                    n--;
                    adapter.onPullStream(false, hashId);
                }
            }
        }
        // The room is entered while the course is live but onRoomEntered has not yet set
        // classStarted; until that happens, each online snapshot meets this condition again.
        synchronized (this) {
            if (!classStarted && courseLiveState == 1) exitHelper.postEnterRoom(roomPresenter);
        }
    }


    /**
     * Handles one room switch: the new value is stored under its type key, then the matching UI
     * change runs. For a roomtype switch to status 1 with bigViewLocked set, the method returns
     * after storing max, so the teacher's sub stream keeps the big view; boardscale reads the
     * value just stored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnoffRoomEventBus(OnoffEvent event) {
        Map<String, Object> userInfo = event.values;
        String type = JsonUtils.getString(userInfo.get("type"));
        int status = JsonUtils.getInt(userInfo.get("status"));
        Map<String, Object> onoff = JsonUtils.getMap(userInfo.get("onoff"));
        roomStatus.put(type, onoff.get(type));
        switch (type) {
            case "ishand": {
                ToastUtil.showCenteredToast(status == 1 ? "讲师允许学员举手" : "讲师禁止学员举手");
                break;
            }
            case "ischat": {
                chatHelper.showMessageList();
                chatHelper.addMessage("系统消息", status == 1 ? "允许全员发送讨论消息" : "禁止全员发送讨论消息");
                break;
            }
            case "roomtype": {
                ToastUtil.showCenteredToast(status == 1 ? "讲师切换为屏幕分享模式,请稍后!" : "讲师切换为白板模式,请稍后!");
                roomStatus.put("max", JsonUtils.getString(onoff.get("max")));
                if (status == 1) {
                    if (bigViewLocked) return;
                    adapter.switchBigView(JsonUtils.getString(onoff.get("max")));
                    findViewById(R.id.trtc_big_view_layout).setVisibility(View.VISIBLE);
                    pendingUsers.remove(JsonUtils.getString(onoff.get("max")));
                } else if (status == 2) {
                    adapter.switchBigView("");
                    findViewById(R.id.trtc_big_view_layout).setVisibility(View.GONE);
                    pendingUsers.remove(teacherHashId);
                }
                break;
            }
            case "boardscale": {
                boardHelper.updateScaleProgress(JsonUtils.getInt(roomStatus.get("boardscale")));
                break;
            }
        }
    }

    /**
     * 剔除不在线
     */
    public void removeOfflineUsers(Map<String, Object> users) {
        // The keys of users are the current online set. leftIds is the same list object as
        // onlineHashIds, so removeAll turns it into the departed ids before onlineHashIds is
        // pointed at the new list. For example, online [A, B, C] with users {A, C} removes B's
        // entry and tile and leaves [A, C]. An empty or null online list skips removal, but the
        // counts are still refreshed.
        ArrayList<String> remainingIds = new ArrayList<>();
        for (String keyHashId : users.keySet()) remainingIds.add(keyHashId);
        if (onlineHashIds != null && onlineHashIds.size() > 0) {
            ArrayList<String> leftIds = onlineHashIds;
            leftIds.removeAll(remainingIds);
            onlineHashIds = remainingIds;
            for (int i = 0; i <= leftIds.size() - 1; i++) {
                peopleHelper.getPeopleAdapter().removeUser(leftIds.get(i));
                adapter.removeVideoLayout(leftIds.get(i));
            }
        }
        peopleHelper.getPeopleAdapter().notifyDataSetChanged();
        peopleHelper.updateOnlineCount();
    }

    /**
     * The loop keeps the last key and its map, so with several users in the payload only the last
     * one in iteration order is acted on. An absent or empty users value returns before any
     * change.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void PermissionPeoPleEventBus(PermissionEvent event) {
        Object[] keyArrays;
        Map<String, Object> userSendMap;
        String keyHashId = "";
        Map<String, Object> usersMap;
        Map<String, Object> userInfo = event.values;
        if (JsonUtils.isEmptyValue(userInfo.get("users"))) return;
        usersMap = JsonUtils.getMap(userInfo.get("users"));
        keyArrays = usersMap.keySet().toArray();
        userSendMap = new HashMap<>();
        for (Object keyArray : keyArrays) {
            keyHashId = (String) keyArray;
            userSendMap = JsonUtils.getMap(usersMap.get(keyHashId));
        }
        String type = JsonUtils.getString(userInfo.get("type"));
        switch (type) {
            // Going on stage needs plat 1 and no existing tile; a queued stream for another user
            // is pulled right after the tile is added. Leaving needs plat 0 and an existing tile,
            // and onPlatChanged runs before removeVideoLayout, so the field updates reach the tile
            // while it is still listed.
            case "plat": { //上台下台
                if (onStageHashIds != null) {
                    if (JsonUtils.getInt(userSendMap.get("plat")) == 1 && !onStageHashIds.contains(keyHashId)) { //上台
                        ToastUtil.showToastOnUiThread(this, "讲师邀请 " + JsonUtils.getString(userInfo.get("nickname")) + "上台");
                        adapter.addVideoLayout(usersMap, keyHashId, JsonUtils.getInt(userSendMap.get("isteacher")));
                        if (pendingUsers.contains(keyHashId) && !keyHashId.equals(selfHashId)) {
                            pendingUsers.remove(keyHashId);
                            adapter.onPullStream(false, keyHashId);
                        }
                        onPlatChanged(keyHashId, userSendMap);
                    } else if (JsonUtils.getInt(userSendMap.get("plat")) == 0 && onStageHashIds.contains(keyHashId)) { //下台
                        ToastUtil.showToastOnUiThread(this, "讲师操作" + JsonUtils.getString(userInfo.get("nickname")) + "下台");
                        onPlatChanged(keyHashId, userSendMap);
                        adapter.removeVideoLayout(keyHashId);
                    }
                }
                break;
            }
            case "board": { //推送白板
                onBoardChanged(keyHashId, userSendMap, JsonUtils.getString(userInfo.get("nickname")));
                break;
            }
            case "voice": {
                onVoiceChanged(keyHashId, userSendMap, JsonUtils.getString(userInfo.get("nickname")));
                break;
            }
            // Only a toast is shown; the camera value is not stored or applied to any tile here.
            case "camera": {
                if (!TextUtils.isEmpty(JsonUtils.getString(userInfo.get("nickname")))) {
                    ToastUtil.showCenteredToast((JsonUtils.getInt(userSendMap.get("camera")) == 1 ? "老师打开了" : "老师关闭了") + JsonUtils.getString(userInfo.get("nickname")) + "的摄像头");
                }
                break;
            }

        }
    }

    /**
     * Applies a batch board or voice change to each user who is on stage and not a teacher,
     * passing an empty nickname so only the single summary toast chosen by status appears.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void PlatbatchPeopleEventBus(PlatBatchEvent event) {
        String keyHashId;
        Map<String, Object> userInfo = event.values;
        String type = JsonUtils.getString(userInfo.get("type"));
        int status = JsonUtils.getInt(userInfo.get("status"));
        Map<String, Object> usersMap = JsonUtils.getMap(userInfo.get("users"));
        switch (type) {
            case "board": { //授权所有白板
                for (Object keyArray : usersMap.keySet()) {
                    keyHashId = (String) keyArray;
                    if (JsonUtils.getInt(JsonUtils.getMap(usersMap.get(keyHashId)).get("isteacher")) == 0
                            && JsonUtils.getInt(JsonUtils.getMap(usersMap.get(keyHashId)).get("plat")) == 1) {
                        onBoardChanged(keyHashId, JsonUtils.getMap(usersMap.get(keyHashId)), "");
                    }
                }
                ToastUtil.showToastOnUiThread(this, status == 0 ? "所有上台学员已取消授权" : "所有上台学员已授权");
                break;
            }

            case "voice": { //静音所有人员
                for (Object keyArray : usersMap.keySet()) {
                    keyHashId = (String) keyArray;
                    if (JsonUtils.getInt(JsonUtils.getMap(usersMap.get(keyHashId)).get("isteacher")) == 0
                            && JsonUtils.getInt(JsonUtils.getMap(usersMap.get(keyHashId)).get("plat")) == 1) {
                        onVoiceChanged(keyHashId, JsonUtils.getMap(usersMap.get(keyHashId)), "");
                    }
                }
                ToastUtil.showToastOnUiThread(this, status == 0 ? "所有上台学员已静音" : "所有上台学员已连麦");
                break;
            }
        }

    }

    /**
     * Needs socketClient to be set; onConnectionRecovered calls it only after checking that the
     * socket client is connected.
     */
    public void requestUserList() {
        socketClient.emit("userslist");
    }

    /**
     * The tile's loading view is hidden only for a non-empty id, but the big-view loading view is
     * hidden on any first frame.
     */
    @Override
    public void onFirstVideoFrame(String hashId, int streamType, int width, int height) {
        if (hashId != null && hashId.length() > 0) adapter.hideLoading(hashId);
        findViewById(R.id.trtc_big_view_loading).setVisibility(View.GONE);
    }

    /**
     * Only the teacher's sub stream is shown, in the big view, and it locks that view against
     * roomtype switches; other users' sub streams are ignored. When a sub stream goes away the
     * lock is released and the stream stopped with code 703. Nothing happens without trtcCloud or
     * while no one is on stage.
     */
    @Override
    public void onUserSubStreamAvailable(String hashId, boolean available) {
        Log.e(logTag, "接受到辅流---" + hashId + "------" + available);
        if (hashId != null && hashId.length() > 0 && trtcCloud != null) {
            if (available && onStageHashIds != null && onStageHashIds.size() > 0) {
                if (!hashId.equals(teacherHashId)) return;
                bigViewLocked = true;
                adapter.showRoomVideo(hashId);
            } else {
                bigViewLocked = false;
                adapter.stopStream(hashId, 703);
            }
        }
    }

    /**
     * When the teacher is known, a camera id not yet on stage gets a tile and a pull only if its
     * userInfoList entry has plat 1; otherwise it is queued in pendingUsers. Ids already on stage
     * are pulled. The check before showScreenShare returns only for screen ids of other users, so
     * camera ids and the teacher's screen id both reach it. For example, with teacher T, Tscreen
     * is shown and Sscreen is ignored. A stream that goes away is stopped with code 702.
     */
    @Override
    public void onUserVideoChanged(final String hashId, boolean available) {
        Log.e(logTag, "接受到远端流---" + hashId + "------" + available);
        if (hashId != null && hashId.length() > 0 && trtcCloud != null) {
            if (available && onStageHashIds != null && onStageHashIds.size() > 0) {
                if (teacherHashId != null && !onStageHashIds.contains(hashId) && !hashId.endsWith("screen")) {
                    synchronized (this) {
                        if (onlineHashIds != null && onlineHashIds.indexOf(hashId) >= 0
                                && JsonUtils.getString(JsonUtils.getMap(userInfoList.get(onlineHashIds.indexOf(hashId))).get("hash_id")).equals(hashId)
                                && JsonUtils.getInt(JsonUtils.getMap(userInfoList.get(onlineHashIds.indexOf(hashId))).get("plat")) == 1) {
                            int teacherTag = hashId.equals(teacherHashId) ? 1 : 0;
                            adapter.addVideoLayout(adapter.buildTeacherMap(hashId, teacherTag), hashId, teacherTag);
                            // post defers the pull until the view's queue reaches it, after the
                            // tile just added.
                            findViewById(R.id.trtc_recyclerview).post(new Runnable() {
                                @Override
                                public void run() {
                                    adapter.onPullStream(false, hashId);
                                }
                            });
                        } else pendingUsers.add(hashId);
                        return;
                    }
                }
                if (!hashId.endsWith("screen")) adapter.onPullStream(false, hashId);
                if (hashId.endsWith("screen") && !hashId.equals(teacherHashId + "screen")) return;
                adapter.showScreenShare(hashId);
            } else {
                adapter.stopStream(hashId, 702);
            }
        }
    }

    @Override
    public void onNetworkQuality(TRTCCloudDef.TRTCQuality trtcQuality, ArrayList<TRTCCloudDef.TRTCQuality> arrayList) {
        adapter.onNetworkQuality(trtcQuality, arrayList);
    }

    /**
     * Touches reach the normal dispatch only when handleTouch returns true; otherwise the event is
     * reported as not handled and no child view receives it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (exitHelper.handleTouch(ev, chatHelper))
            return super.dispatchTouchEvent(ev);
        return false;
    }

    @Override
    public void onVolumeChanged(ArrayList<TRTCCloudDef.TRTCVolumeInfo> trtcVolumeInfos, int i) {
        adapter.updateVolume(trtcVolumeInfos);
    }

    /**
     * Code 400 closes the screen; 200 and 202 store the room data, ids and nickname, start the
     * room clients and fill ErrorReporter. Any other code shows the reply's message in the error
     * banner. A 202 additionally shows the preview layout with the course title and a countdown
     * from expectstart.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void RoomInfoEventBus(RoomInfoEvent event) {
        JsonObject dataInfo = event.json;
        int code = dataInfo.getAsJsonObject("meta").get("code").getAsInt();
        if (code == 400) {
            finish();
        } else if (code == 200 || code == 202) {
            course = dataInfo.getAsJsonObject("data").getAsJsonObject("course");
            courseLiveState = course.get("islive").getAsInt();
            JsonObject platForm = course.getAsJsonObject("teacherfrom");

            room = dataInfo.getAsJsonObject("data").getAsJsonObject("room");
            info = dataInfo.getAsJsonObject("data").getAsJsonObject("info");
            users = dataInfo.getAsJsonObject("data").getAsJsonObject("users");

            selfHashId = info.get("hash_id").getAsString();
            teacherHash = course.getAsJsonObject("teacherhash");
            teacherHashId = teacherHash.get("hash_id").getAsString();
            chatHelper.setNickname(info.get("nickname").getAsString());

            // The logo is loaded only when logo_url is non-empty and the screen is not in
            // landscape.
            if (StringUtils.jsonToString(course.get("logo_url")).length() > 0 && !ScreenUtil.isLandscape(this))
                Glide.with(this).load(course.get("logo_url").getAsString()).into((ImageView) findViewById(R.id.logo_image));

            startRoomClients();
            if (code == 202) {
                findViewById(R.id.layout_yugao).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.course_name)).setText(course.get("title").getAsString());
                exitHelper.setLoadingVisible(false);
                exitHelper.updateCountdown(course.get("expectstart").toString());
            }

            ErrorReporter.userId = info.get("id").getAsInt();
            ErrorReporter.roomId = room.get("id").getAsInt();
            ErrorReporter.courseId = course.get("id").getAsInt();

        } else {
            exitHelper.setLoadingVisible(false);
            logLayout.setVisibility(View.VISIBLE);
            ((Button) findViewById(R.id.log_text)).setText(dataInfo.getAsJsonObject("meta").get("msg").getAsString());
        }
    }

    @Override
    public void onStatistics(TRTCStatistics trtcStatistics) {
        adapter.setStatistics(trtcStatistics);
    }

    /**
     * Local board data is synced again each time the IM connection comes back; a lost connection
     * does nothing here.
     */
    @Override
    public void onImConnectionChanged(boolean connected) {
        if (connected) boardHelper.syncLocalData();
    }

    /**
     * After a connection recovery, a fresh user list is requested only while the socket client
     * reports it is connected.
     */
    @Override
    public void onConnectionRecovered() {
        if (socketHelper.isConnected()) requestUserList();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e(logTag, "onActivityResult-------------" + requestCode);
        // Request code 999 runs the permission check, and joining if permitted, once more.
        if (requestCode == 999) {
            checkPermissionsAndJoin();
        }
    }

    /**
     * Every button but exit and people is blocked while the network is down. Raising a hand needs
     * a started class, ishand not 0 and handAllowed; it then clears handAllowed, emits a HAND
     * message on the socket, starts the progress ring and reports the action for the room.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() != R.id.exit_show_btn && view.getId() != R.id.people_show_btn && !NetworkUtils.isNetworkConnected(this)) {
            ToastUtil.showCenteredToast("网络已断开连接，不可操作");
            return;
        }
        if (view.getId() == R.id.hand_show_btn) {
            if (classStarted) {
                if (JsonUtils.getInt(roomStatus.get("ishand")) == 0) {
                    ToastUtil.showCenteredToast("讲师已禁止全员举手");
                    return;
                }
                if (!handAllowed) {
                    ToastUtil.showCenteredToast("不可频繁举手");
                    return;
                }

                handAllowed = false;
                ToastUtil.showCenteredToast("已向老师举手，请稍后！");

                socketClient.emit("im", new MessageJsonFactory().createTypedMessage(selfHashId, info.get("nickname").getAsString(), "HAND", ""));
                handProgress.startProgress(handProgress);
                new LiveDataFetcher().postOperateType(new RequestParams().buildRoomParams(room.get("id").getAsString(), info.get("hash_id").getAsString(), "hand"));
            } else {
                ToastUtil.showCenteredToast("还未开始上课哦~");
            }
        } else if (view.getId() == R.id.capture_show_btn) {
            // During class, a capture takes the board and waits until the board history has
            // synced; before class it captures the whole screen.
            if (classStarted) {
                if (historySynced) {
                    screenshotHelper.captureBoard();
                } else {
                    ToastUtil.showCenteredToast("请稍等，白板同步完成才可截图！");
                }
            } else {
                screenshotHelper.captureScreen();
            }
        } else if (view.getId() == R.id.msg_show_btn) {
            if (classStarted) {
                // Chat opens only while logged in and with ischat not 0; the window is dimmed to
                // half alpha behind the popup.
                if (!inRoom) {
                    ToastUtil.showCenteredToast("已退出课堂无法发送消息");
                    return;
                }
                if (JsonUtils.getInt(roomStatus.get("ischat")) == 0) {
                    ToastUtil.showCenteredToast("讲师已禁止全员讨论");
                    return;
                }
                chatHelper.showMessageList();
                chatPopup.showAtLocation((View) findViewById(R.id.live_play_layout), Gravity.BOTTOM, 0, 0);
                ScreenUtil.setWindowAlpha(this, 0.5f);
            } else {
                ToastUtil.showCenteredToast("还未开始上课哦~");
            }
        } else if (view.getId() == R.id.people_show_btn) {
            // The people panel opens at any time, even without network, and dims the window the
            // same way.
            peoplePopup.showAtLocation((View) findViewById(R.id.live_play_layout), Gravity.END, 0, 0);
            ScreenUtil.setWindowAlpha(this, 0.5f);
        } else if (view.getId() == R.id.exit_show_btn) {
            exitHelper.confirmExit();
        } else if (view.getId() == R.id.play_board_status) {
            boardHelper.showBoardPopup();
        } else if (view.getId() == R.id.board_brush_desc) {
            boardHelper.showBrushPopup();
        } else if (view.getId() == R.id.board_text_desc) {
            boardHelper.showToolsPopup();
        } else if (view.getId() == R.id.board_kuang_desc) {
            boardHelper.clearBoard();
        } else if (view.getId() == R.id.board_prevStep) {
            boardHelper.prevStep();
        } else if (view.getId() == R.id.board_nextStep) {
            boardHelper.nextStep();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering first means no further events reach helpers that are released below. The
        // own stream and audio are then stopped before the room is left.
        EventBus.getDefault().unregister(this);
        if (socketClient != null) {
            socketClient.close();
        }
        if (adapter != null) {
            adapter.stopStream(selfHashId, -1);
            adapter.stopAudio();
        }
        // Once the class has started or the board has synced, the room is left through the
        // presenter, unless a leave is already in progress. Before that, if this user is logged
        // in, onRoomLeft(false) clears the flags and logs out.
        if (classStarted || historySynced) {
            boardHelper.removeBoardView();
            if (!leaving && loginPresenter != null) roomPresenter.exitRoom();
        } else {
            if (inRoom && loginPresenter != null && !leaving) onRoomLeft(false);
        }
        // Login polling is stopped whenever login had started, and the exit log of type 4 is sent
        // only if room data was loaded.
        if (loginPresenter != null) loginPresenter.stopPolling();
        if (room != null)
            new LiveDataFetcher().postMessage(new RequestParams().buildLogParams(this, 4, courseHashId, room.get("id").getAsInt(), users.get("id").getAsInt(),
                    users.get("isteacher").getAsInt(), 1, exitType, exitReason));
        screenshotHelper.release();
        likeAnimation.release();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens the exit confirmation instead of closing; every key returns false, and the
        // activity's own onKeyDown is never called from here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitHelper.confirmExit();
        }
        return false;
    }

    /**
     * Code 120 covers the media permissions for joining and code 121 the board's image picker.
     * When permissions are denied, the first denied permission is named in the dialog, with a
     * fixed message as fallback when none is found.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        Log.e(logTag, "onRequestPermissionsResult" + requestCode);
        if (requestCode == 120) {
            if (PermissionUtils.allGranted(grantResults)) {
                joinRoom();
            } else {
                String permission = PermissionUtils.getDeniedPermission(this, PERMISSIONS);
                permission = permission == null || TextUtils.isEmpty(permission) ? "系统检测到当前应用缺少必要权限" : permission;
                PermissionUtils.showPermissionDialog(this, permission, true, false);
            }
        } else if (requestCode == 121) {
            if (PermissionUtils.allGranted(grantResults)) {
                boardHelper.showImagePicker();
            } else {
                String permission = PermissionUtils.getDeniedPermission(this, boardHelper.getBoardPermissions());
                permission = permission == null || TextUtils.isEmpty(permission) ? "系统检测到当前应用缺少必要权限" : permission;
                PermissionUtils.showPermissionDialog(this, permission, true, false);
            }
        }
    }

    /**
     * On return to the foreground the people list is redrawn when it has entries, and the adapter
     * is told it is in front again.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (userInfoList != null && userInfoList.size() > 0)
            peopleHelper.getPeopleAdapter().notifyDataSetChanged();
        if (adapter != null) adapter.onForeground();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Both lists are redrawn when the screen stops, so they reflect the latest data when it is
        // shown again.
        if (adapter != null) adapter.notifyDataSetChanged();
        if (peopleHelper.getPeopleAdapter() != null)
            peopleHelper.getPeopleAdapter().notifyDataSetChanged();
    }

    /**
     * Once the board history has synced, a board value of 1 already stored for this user in
     * userList is applied, since onBoardChanged may have skipped the UI before the board was
     * ready.
     */
    @Override
    public void onTEBHistroyDataSyncCompleted() {
        historySynced = true;
        if (onStageHashIds != null && onStageHashIds.contains(selfHashId)
                && JsonUtils.getString(JsonUtils.getMap(userList.get(onStageHashIds.indexOf(selfHashId))).get("hash_id")).equals(selfHashId)
                && JsonUtils.getInt(JsonUtils.getMap(userList.get(onStageHashIds.indexOf(selfHashId))).get("board")) == 1) {
            showBoardUi();
        }
    }

    @Override
    public void onSocketDisconnected() {
        // Saves which user fills the big view when the socket drops, so the next online snapshot
        // after a rejoin can restore it.
        if (adapter != null) {
            lastSocketId = adapter.getBigViewUserId();
            Log.e(logTag, "socket断开记录的id " + lastSocketId);
        }
    }

    /**
     * Clears both room flags and logs out; it needs loginPresenter, which onDestroy checks before
     * calling it.
     */
    @Override
    public void onRoomLeft(boolean success) {
        inRoom = false;
        classStarted = false;
        loginPresenter.logout();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void GroupStatusEventBus(GroupStatusEvent event) {
        Map<String, Object> userInfo = event.values;
        // Group messages are dropped unless this user is logged in to the room. That also ensures
        // socketHelper exists before addZanCount runs.
        if (!inRoom) return;
        String type = JsonUtils.getString(userInfo.get("type"));
        // TEXT adds a chat line, using the fixed self label for this user's own messages. ZAN
        // updates the sender's tile count from text and animates at that tile, while PLATZAN
        // updates every tile with a burst; both then add one to the stored zan total. KICK ends
        // the session only when it names this user. MAX with text 1 enlarges the named user and
        // with text 0 shrinks it, storing max to match.
        switch (type) {
            case "TEXT": {
                String nickName = JsonUtils.getString(userInfo.get("hash_id")).equals(selfHashId) ? "我" : JsonUtils.getString(userInfo.get("nickname"));
                chatHelper.addMessage(nickName, JsonUtils.getString(userInfo.get("text")));
                chatHelper.showMessageList();
                break;
            }
            case "ZAN": {
                adapter.updateZan(JsonUtils.getString(userInfo.get("hash_id")), JsonUtils.getInt(userInfo.get("text")), "zan");
                likeAnimation.playLike(JsonUtils.getString(userInfo.get("hash_id")));
                addZanCount();
                break;
            }
            case "PLATZAN": {
                adapter.updateZan("", 0, "platzan");
                likeAnimation.playLikeBurst();
                addZanCount();
                break;
            }
            case "KICK": {
                if (JsonUtils.getString(userInfo.get("hash_id")).equals(selfHashId)) {
                    ToastUtil.showCenteredToast("您已被踢出了课堂");
                    exitHelper.kickedOut();
                } else {
                    ToastUtil.showCenteredToast("讲师将 " + JsonUtils.getString(userInfo.get("nickname")) + " 踢出了课堂");
                }
                break;
            }
            case "MAX": {
                if (JsonUtils.getInt(userInfo.get("text")) == 1) {
                    roomStatus.put("max", JsonUtils.getString(userInfo.get("hash_id")));
                    if (JsonUtils.getString(userInfo.get("nickname")).length() > 0)
                        ToastUtil.showCenteredToast("讲师放大了 " + JsonUtils.getString(userInfo.get("nickname")) + " 的画面");
                    adapter.showUser(JsonUtils.getString(userInfo.get("hash_id")));
                } else if (JsonUtils.getInt(userInfo.get("text")) == 0) {
                    roomStatus.put("max", "");
                    if (JsonUtils.getString(userInfo.get("nickname")).length() > 0)
                        ToastUtil.showCenteredToast("讲师缩小了 " + JsonUtils.getString(userInfo.get("nickname")) + " 的画面");
                    findViewById(R.id.trtc_big_view_layout).setVisibility(View.GONE);
                    adapter.showUserVideo(JsonUtils.getString(userInfo.get("hash_id")));
                }
                break;
            }
        }
    }
    /**
     * A 200 reply is turned into TEXT message objects, with this user's own entries relabelled,
     * and replaces the chat contents in one call. A null list leaves the chat unchanged, and any
     * other code is only logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void HistoryMessageEventBus(HistoryMessageEvent event) {
        Map<String, Object> data = event.values;
        Log.e(logTag, data.toString());
        if (JsonUtils.getInt(JsonUtils.getMap(data.get("meta")).get("code")) == 200) {
            ArrayList<Map<String, Object>> lists = JsonUtils.toMapList(JsonUtils.getMap(data.get("data")).get("list"));
            if (lists != null) {
                ArrayList<JsonObject> historys = new ArrayList<>();
                for (Map<String, Object> messages : lists) {
                    JsonObject msgJson = new JsonObject();
                    String nickname = JsonUtils.getString(messages.get("nickname"));
                    nickname = JsonUtils.getString(messages.get("hash_id")).equals(selfHashId) ? "我" : nickname;
                    msgJson.addProperty("nickname", nickname);
                    msgJson.addProperty("msg", JsonUtils.getString(messages.get("text")));
                    msgJson.addProperty("type", "TEXT");
                    msgJson.addProperty("hash_id", JsonUtils.getString(messages.get("hash_id")));
                    historys.add(msgJson);
                }
                chatHelper.refreshMessages(historys);
            }
        } else {
            Log.e(logTag, "历史消息拉取失败");
        }
    }
}
