/*
 * Shows the user's profile screen with name, avatar, masked phone number and a course rate badge,
 * and routes taps to other screens or to a call dialog. onActivityCreated registers with EventBus
 * and requests user info, the event handlers fill the views when results arrive, and onDestroyView
 * unregisters. Each resume after the first reloads the rate status, which arrives as a
 * StatusEvent. Calling needs the CALL_PHONE permission. A denial shows a settings dialog with
 * request code 999, and coming back from settings asks again under request code 120.
 */
package com.brasaro.zmclass.course;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brasaro.zmclass.R;
import com.brasaro.zmclass.activity.user.AboutActivity;
import com.brasaro.zmclass.activity.user.EditDetailActivity;
import com.brasaro.zmclass.activity.user.SettingActivity;
import com.brasaro.zmclass.activity.user.WebchatActivity;
import com.brasaro.zmclass.activity.user.course.CourseListActivity;
import com.brasaro.zmclass.base.BaseFragment;
import com.brasaro.zmclass.common.AppUtils;
import com.brasaro.zmclass.common.ObjectUtils;
import com.brasaro.zmclass.common.PermissionUtils;
import com.brasaro.zmclass.common.PreferenceUtils;
import com.brasaro.zmclass.event.mine.StatusEvent;
import com.brasaro.zmclass.event.mine.UserInfoEvent;
import com.brasaro.zmclass.event.user.profile.AvatarEvent;
import com.brasaro.zmclass.event.user.profile.NicknameEvent;
import com.brasaro.zmclass.http.api.CourseApi;
import com.brasaro.zmclass.http.api.UserInfoApi;
import com.brasaro.zmclass.utils.PopupUtil;
import com.brasaro.zmclass.utils.ShareUtil;
import com.brasaro.zmclass.view.SettingItemView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.Map;

/**
 * 个人中心界面
 */
public class MyFragment extends BaseFragment implements View.OnClickListener {
    private ImageView headImage;
    private TextView nameText,telText;
    private SettingItemView timerItem;
    /**
     * The only permission the call flow requests and reports on.
     */
    final static String[] callPermissions = new String[] {Manifest.permission.CALL_PHONE};
    private boolean firstResume = true;
    /**
     * Number shown in the call popup and dialed; an empty value makes showCallDialog return
     * without showing anything.
     */
    String phoneNumber = "13000000000";
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_my, container, false);
        headImage = root.findViewById(R.id.user_head_img);
        nameText = root.findViewById(R.id.username);
        telText = root.findViewById(R.id.tel);
        timerItem = root.findViewById(R.id.timer_view);
        // getString returns "" for a missing key, so a never-stored number leaves telText
        // unchanged.
        String phone = PreferenceUtils.getString( getContext(), "tel");
        if (phone!=null&&phone.length()>=11) {
            // Keeps the first three and last four characters. For example, 12345678901 becomes
            // 123****8901. A shorter number leaves telText unchanged.
            telText.setText(phone.substring(0,3)+"****"+phone.substring(7,11));
        }
        // All these rows share this fragment as click listener; onClick tells them apart by view
        // id.
        root.findViewById(R.id.edit_user).setOnClickListener(this);
        root.findViewById(R.id.about_view).setOnClickListener(this);
        root.findViewById(R.id.feedback_view).setOnClickListener(this);
        root.findViewById(R.id.timer_view).setOnClickListener(this);
        root.findViewById(R.id.share).setOnClickListener(this);
        root.findViewById(R.id.webchat_view).setOnClickListener(this);
        root.findViewById(R.id.setting_view).setOnClickListener(this);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume loads nothing. Every later resume reloads the rate status, and the
        // StatusEvent handler refreshes timerItem.
        if (firstResume) {
            firstResume = false;
        } else {
            CourseApi courseApi = new CourseApi(getActivity());
            courseApi.loadStuRateStatus();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 999 is the request code given to showSettingsDialog, so this runs when the user comes
        // back from the app settings page. The permission is checked again, and the call dialog
        // opens if it is now granted.
        if (requestCode == 999) {
            requestCallPermission(120, callPermissions);
        }
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registration here pairs with unregister in onDestroyView, and happens before the user
        // info request is sent.
        EventBus.getDefault().register(this);
        UserInfoApi userInfoApi = new UserInfoApi();
        userInfoApi.loadMyUserInfo();
    }

    /**
     * 用户信息返回事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoEvent(UserInfoEvent event) {
        JsonObject result = event.result;
        JsonObject meta = result.getAsJsonObject("meta");
        // Only a meta.code of 200 fills the profile; any other code sets the name to 未知 and leaves
        // the avatar as it is.
        if (meta.get("code").getAsInt() == 200) {
            JsonObject data = result.get("data").getAsJsonObject();
            if (data != null) {
                String nickName = data.get("nickname").getAsString();
                PreferenceUtils.putString(getContext(), "nickname", nickName);
                nameText.setText(nickName);
                // Glide is started only while the host activity is alive; when it is destroyed,
                // the name still updates but the avatar is not loaded.
                if (!AppUtils.isActivityDestroyed(getActivity())) {
                    Glide.with(getActivity()).load(data.get("imgurl").getAsString())
                            .apply( RequestOptions.bitmapTransform(new CircleCrop()))
                            .into(headImage);
                }
            }
        } else {
            nameText.setText("未知");
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNicknameEvent(NicknameEvent event) {
        // Shows the new nickname straight from the event's info object, without storing it in
        // preferences as onUserInfoEvent does.
        nameText.setText(event.info.get("nickname").getAsString());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStatusEvent(StatusEvent event) {
        // Missing data gives an empty map and so status 0; a numeric status carried as a Double
        // such as 1.0 is truncated to 1 by ObjectUtils.toInt.
        Map<String, Object> data = ObjectUtils.toMap(event.result.get("data"));
        int status = ObjectUtils.toInt(data.get("status")) ;
        // Only status 1 shows the red text on the timer row; any other value hides it.
        if (status == 1) {
            timerItem.setRedTextVisible(true);
        } else {
            timerItem.setRedTextVisible(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAvatarEvent(AvatarEvent event) {
        // The avatar is replaced only while the activity is alive, and is drawn as a circle crop.
        if (!AppUtils.isActivityDestroyed(getActivity())) {
            Glide.with(getActivity())
                    .load(event.imageUrl)
                    .apply( RequestOptions.bitmapTransform(new CircleCrop()))
                    .into(headImage);
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 120 is the code used by requestCallPermission, so only the call permission request is
        // handled here.
        if (requestCode == 120) {
            // An empty grant array (an interrupted request) counts as denied.
            if (PermissionUtils.allGranted(grantResults)) {
                showCallDialog();
            } else {
                // getDeniedMessage names 拨打电话 when CALL_PHONE is still missing. The settings
                // dialog then keeps the fragment open on cancel and reports back under 999 to
                // onActivityResult.
                String deniedInfo = PermissionUtils.getDeniedMessage(getActivity(), callPermissions);
                if (deniedInfo == null || TextUtils.isEmpty(deniedInfo)) {
                    deniedInfo = "系统检测到当前应用缺少拨打电话权限";
                }
                PermissionUtils.showSettingsDialog(this, deniedInfo,false,false,999);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering here stops the handlers from setting text or images on views after the
        // view hierarchy is gone.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.about_view:
                startActivity(new Intent(getActivity(), AboutActivity.class));
                break;
            case R.id.edit_user:
                startActivity(new Intent(getActivity(), EditDetailActivity.class));
                break;
            case R.id.feedback_view:
                // Below Android 6.0 the dialog opens directly. Otherwise requestCallPermission
                // shows it at once if CALL_PHONE is already granted, or else asks the system, and
                // the answer arrives in onRequestPermissionsResult.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    showCallDialog();
                } else {
                    requestCallPermission(120, callPermissions);
                }
                break;
            case R.id.timer_view:
                startActivity(new Intent(getActivity(), CourseListActivity.class));
                break;
            case R.id.share:
                ShareUtil.buildShare(getContext()).show(getContext());
                break;
            case R.id.webchat_view:
                startActivity(new Intent(getActivity(), WebchatActivity.class));
                break;
            case R.id.setting_view:
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
        }
    }

    /**
     * 点击拨打电话
     */
    private void showCallDialog() {
        View view = getLayoutInflater().inflate(R.layout.view_home_pop_call_phone, null);
        Button btnCallPhone = view.findViewById(R.id.btn_pop_callPhone);
        Button btnCancle = view.findViewById(R.id.btn_cancle);
        TextView tvPhoneNum = view.findViewById(R.id.tv_pop_callPhoneNum);
        // The check comes after inflation, so an empty number still inflates the layout but shows
        // nothing.
        if (phoneNumber == null || TextUtils.isEmpty(phoneNumber))
            return;
        tvPhoneNum.setText(phoneNumber);

        // The popup is three quarters of the screen width, for example 810 for a width of 1080,
        // and as tall as its content.
        PopupUtil.showPopup(getActivity(), view, AppUtils.getScreenWidth(getActivity())*3/4,
                LinearLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        btnCallPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupUtil.dismissPopup();
                // ACTION_CALL dials at once without a confirmation screen, which is why the
                // CALL_PHONE permission is requested first.
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse("tel:" + phoneNumber));
                getActivity().startActivity(callIntent);
            }
        });
        btnCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupUtil.dismissPopup();
            }
        });
    }

    /**
     * 请求拨打电话的权限
     */
    private void requestCallPermission(int requestCode, String[] permissions) {
        // True means CALL_PHONE is already granted, or the device is below Android 6.0, so the
        // dialog shows at once; false means a system prompt is pending.
        if (PermissionUtils.requestPermissions(this, requestCode, permissions)) showCallDialog();
    }
}
