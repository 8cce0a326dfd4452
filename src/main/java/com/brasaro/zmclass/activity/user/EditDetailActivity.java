/*
 * Lets the user change their avatar and nickname. onCreate asks UserInfoApi for the current
 * profile and shows it in two SettingItemViews. Tapping the avatar opens a single-image gallery
 * pick, and the chosen file is sent as base64 text through saveFace. Tapping the nickname opens an
 * input dialog that calls updateUserInfo. Each reply comes back as an EventBus event on the main
 * thread. The handlers update the views, and on code 200 they post AvatarEvent or NicknameEvent
 * for other subscribers.
 */
package com.brasaro.zmclass.activity.user;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.brasaro.zmclass.R;
import com.brasaro.zmclass.base.BaseActivity;
import com.brasaro.zmclass.common.PreferenceUtils;
import com.brasaro.zmclass.event.mine.profile.AvatarUploadEvent;
import com.brasaro.zmclass.event.mine.profile.DetailUserInfoEvent;
import com.brasaro.zmclass.event.mine.profile.UpdateInfoEvent;
import com.brasaro.zmclass.event.user.profile.AvatarEvent;
import com.brasaro.zmclass.event.user.profile.NicknameEvent;
import com.brasaro.zmclass.http.api.UserInfoApi;
import com.brasaro.zmclass.utils.ToastUtil;
import com.brasaro.zmclass.view.SettingItemView;
import com.brasaro.zmlive.engine.ImageEngineFactory;
import com.brasaro.zmui.view.dialog.TextInputListener;
import com.brasaro.zmui.view.dialog.ZMUIEditTextDialogBuilder;
import com.google.gson.JsonObject;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;
import java.io.IOException;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSource;
import okio.Okio;

/**
 * 编辑资料：修改头像和昵称，成功后通知个人中心刷新
 */
public class EditDetailActivity extends BaseActivity implements View.OnClickListener {
    private SettingItemView avatarItem, nicknameItem;
    /**
     * Starts empty and is replaced by the server's nickname, so the dialog is filled in with the
     * latest known value.
     */
    private String nickName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_detail);
        avatarItem = findViewById(R.id.avatar_item);
        nicknameItem = findViewById(R.id.nickname_item);
        avatarItem.setOnClickListener(this);
        nicknameItem.setOnClickListener(this);
        // Registered before the profile request is sent, so its reply has a subscriber.
        EventBus.getDefault().register(this);
        new UserInfoApi().loadDetailUserInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.avatar_item:
                // The pick comes back to onActivityResult under the request code CHOOSE_REQUEST.
                PictureSelector.create(this)
                        .openGallery(PictureMimeType.ofImage())
                        .loadImageEngine(ImageEngineFactory.createEngine())// 加载图片引擎
                        .selectionMode(PictureConfig.SINGLE)// 单选
                        .forResult(PictureConfig.CHOOSE_REQUEST);
                break;
            case R.id.nickname_item:
                new ZMUIEditTextDialogBuilder(this)
                        .setTitle(getString(R.string.edit_nickname_title))
                        .setHint("请输入2-20位昵称")
                        .setInputText(nickName)
                        .setCancelText(getString(R.string.cancel))
                        .setOkText(getString(R.string.confirm))
                        .setListener(new TextInputListener() {
                            @Override
                            public void onTextConfirmed(Dialog dialog, String inputText) {
                                // The dialog closes at once; the shown nickname changes only when
                                // onUpdateInfoEvent gets code 200.
                                dialog.dismiss();
                                // The length in the hint is not checked here; the text goes to
                                // updateUserInfo as typed, and the reply's msg tells the user the
                                // outcome.
                                new UserInfoApi().updateUserInfo("nickname", inputText);
                            }

                            @Override
                            public void cancel() {
                            }
                        })
                        .show();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or any other request code is ignored.
        if (requestCode == PictureConfig.CHOOSE_REQUEST && resultCode == RESULT_OK) {
            List<LocalMedia> result = PictureSelector.obtainMultipleResult(data);
            // 图片以base64文本上传
            try (BufferedSource image = Okio.buffer(Okio.source(new File(result.get(0).getRealPath())))) {
                // The whole file is read into memory and encoded, so a 3 MB image becomes a body
                // of about 4 MB of base64 text.
                new UserInfoApi().saveFace(RequestBody.create(MediaType.parse("text/plain"),
                        image.readByteString().base64()));
            } catch (IOException e) {
                // A read failure only shows a toast, and no upload is sent.
                ToastUtil.showShortToastAtDefault("读取图片失败");
            }
        }
    }

    /**
     * 当前昵称和头像
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDetailUserInfoEvent(DetailUserInfoEvent event) {
        // Only code 200 updates the fields; any other code leaves the old values and shows no
        // message.
        if (event.json.getAsJsonObject("meta").get("code").getAsInt() == 200) {
            JsonObject data = event.json.getAsJsonObject("data");
            nickName = data.get("nickname").getAsString();
            nicknameItem.setDesc_text_item(nickName);
            avatarItem.loadDescImage(this, data.get("imgurl").getAsString());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateInfoEvent(UpdateInfoEvent event) {
        JsonObject meta = event.json.getAsJsonObject("meta");
        if (meta.get("code").getAsInt() == 200) {
            JsonObject data = event.json.getAsJsonObject("data");
            nickName = data.get("nickname").getAsString();
            nicknameItem.setDesc_text_item(nickName);
            // The nickname is also saved in the prefs under "nickname", and NicknameEvent then
            // carries the whole data object to other subscribers.
            PreferenceUtils.putString(this, "nickname", nickName);
            EventBus.getDefault().post(new NicknameEvent(data));
        }
        // Shown for success and failure alike.
        ToastUtil.showShortToastAtDefault(meta.get("msg").getAsString());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAvatarUploadEvent(AvatarUploadEvent event) {
        JsonObject meta = event.json.getAsJsonObject("meta");
        if (meta.get("code").getAsInt() == 200) {
            // The url from the reply is both shown here and passed on in AvatarEvent.
            String imageUrl = event.json.getAsJsonObject("data").get("url").getAsString();
            avatarItem.loadDescImage(this, imageUrl);
            EventBus.getDefault().post(new AvatarEvent(imageUrl));
        }
        ToastUtil.showShortToastAtDefault(meta.get("msg").getAsString());
    }
}
