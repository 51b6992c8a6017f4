package com.galdarex.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.galdarex.u9sdk.R;

import java.util.ArrayList;
import java.util.List;

import app.net.ApiClient;
import app.net.HttpHelper;
import app.net.RequestParams;
import app.net.adapter.UserInfoAdapter;
import app.config.ChannelInfo;
import app.config.Token;
import app.sdk.platform.AccountCache;
import app.sdk.platform.DeviceInfo;
import app.sdk.platform.IntentHelper;
import app.sdk.platform.ValueConverter;

import org.json.JSONObject;

/**
 * 个人详情
 */
public class UserInfoActivity extends BaseActivity {

    public UserInfoAdapter listAdapter;

    /**
     * 适配器的信息体
     */
    public List<ChannelInfo> infoItems = new ArrayList<>();

    /**
     * 当前登录用户
     */
    public Token userInfo = AccountCache.getLatestAccount();

    @Override
    public int getLayoutId() {
        return R.layout.u9gc_user_info;
    }

    @Override
    public void initViews() {
        ((ImageView) findViewById(R.id.iv_title_text)).setImageResource(R.drawable.u9gc_user_info);

        listAdapter = new UserInfoAdapter(this, infoItems) {
            @Override
            public void onClick(View v) {
                onInfoItemClick(ValueConverter.toInt(v.getTag()));
            }
        };
        ListView listView = (ListView) findViewById(R.id.lv_info);
        listView.setAdapter(listAdapter);
    }

    /**
     * 列表项操作按钮点击，item 为列表位置
     */
    public final void onInfoItemClick(int item) {
        // 修改密码 绑定手机 复制设备号
        switch (item) {
            case 1:
                // 修改密码
                IntentHelper.startActivity(this, ModifyPasswordActivity.class);
                break;

            case 2:
                // 绑定手机
                IntentHelper.startActivityWithExtra(this, BindPhoneActivity.class, "back", Boolean.TRUE);
                break;

            case 3:
                // 复制设备号
                ClipboardManager manager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ChannelInfo info = (ChannelInfo) listAdapter.getItem(item);
                manager.setPrimaryClip(ClipData.newPlainText("uuid", info.channelName));
                showToast("复制设备号成功！");
                break;
        }
    }

    @Override
    public int[] getClickIds() {
        return new int[]{R.id.tv_title_back};
    }

    @Override
    public void onClick(View v, int res) {
        if (res == R.id.tv_title_back) {
            goBack();
        }
    }

    @Override
    public void goBack() {
        IntentHelper.startActivity(this, UserCenterActivity.class);
    }

    @Override
    public void loadData() {
        buildInfoItems();
        requestUserInfo();
    }

    /**
     * 设置适配器显示的内容实体
     */
    public final void buildInfoItems() {
        infoItems.clear();

        ChannelInfo info = new ChannelInfo();
        info.channelName = String.valueOf(userInfo.status);
        info.channelCode = "ID";
        infoItems.add(info);

        info = new ChannelInfo();
        info.channelCode = "账号";
        if (!"游客".equals(userInfo.scope)) {
            info.channelExtra = "修改密码";
        }
        info.channelName = userInfo.scope;
        infoItems.add(info);

        info = new ChannelInfo();
        if ("游客".equals(userInfo.scope)) {
            info.channelName = "未绑定";
            info.channelExtra = "";
        } else if (TextUtils.isEmpty(userInfo.refreshToken)) {
            info.channelName = "未绑定";
            info.channelExtra = "绑定手机";
        } else {
            info.channelName = userInfo.refreshToken;
            info.channelExtra = "更绑手机";
        }
        info.channelCode = "手机号";
        infoItems.add(info);

        info = new ChannelInfo();
        info.channelExtra = "复制";
        info.channelCode = "设备号";
        info.channelName = DeviceInfo.getDeviceId();
        infoItems.add(info);

        info = new ChannelInfo();
        info.channelCode = "昵称";
        info.channelName = userInfo.openId;
        infoItems.add(info);

        listAdapter.notifyDataSetChanged();
    }

    /**
     * 用户信息
     */
    public final void requestUserInfo() {
        sendRequest(ApiClient.buildUserProfileRequest(userInfo.sessionId), new HttpHelper.Callback() {
            @Override
            public void onSuccess(RequestParams requestParams, JSONObject result) {
                // 保存用户信息
                AccountCache.saveAccount(result);
                userInfo = AccountCache.getLatestAccount();

                // 重新构造需要展示的样式
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        buildInfoItems();
                    }
                });
            }
        });
    }
}
