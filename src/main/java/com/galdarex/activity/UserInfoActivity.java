/*
 * Shows the logged-in account as a five-row list and lets the user act on three of the rows.
 * loadData first builds rows from the cached account so something appears at once, then requests
 * the profile; on success the reply is saved, reread into userInfo and the rows are rebuilt on the
 * UI thread. Row buttons report their position through the view tag, so row order and the switch
 * cases in onInfoItemClick must stay in step.
 */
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

    /**
     * Created in initViews; buildInfoItems calls notifyDataSetChanged on it, so initViews has to
     * run before loadData.
     */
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
                // The button's tag is converted to an int and used as the row position.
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
            // Positions follow buildInfoItems: 0 ID, 1 account, 2 phone, 3 device id, 4 nickname;
            // 0 and 4 have no case and are ignored.
            case 1:
                // 修改密码
                IntentHelper.startActivity(this, ModifyPasswordActivity.class);
                break;

            case 2:
                // 绑定手机
                IntentHelper.startActivityWithExtra(this, BindPhoneActivity.class, "back", Boolean.TRUE);
                // The same screen opens whether the row reads bind or rebind, with the extra back
                // set to true.
                break;

            case 3:
                // 复制设备号
                ClipboardManager manager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Position 3 is the device-id row, so its value is what gets copied.
                ChannelInfo info = listAdapter.getItem(item);
                manager.setPrimaryClip(ClipData.newPlainText("uuid", info.value));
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
        // Back starts UserCenterActivity instead of only closing this screen.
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
        // Clearing first keeps a rebuild after the server reply from doubling the rows.
        infoItems.clear();

        ChannelInfo info = new ChannelInfo();
        info.value = String.valueOf(userInfo.id);
        info.label = "ID";
        infoItems.add(info);

        info = new ChannelInfo();
        info.label = "账号";
        // A user named 游客 gets no change-password button and a phone row showing 未绑定 with an empty
        // button; otherwise an empty phone shows 未绑定 with 绑定手机, and a set phone shows the number
        // with 更绑手机.
        if (!"游客".equals(userInfo.userName)) {
            info.buttonText = "修改密码";
        }
        info.value = userInfo.userName;
        infoItems.add(info);

        info = new ChannelInfo();
        if ("游客".equals(userInfo.userName)) {
            info.value = "未绑定";
            info.buttonText = "";
        } else if (TextUtils.isEmpty(userInfo.mobilePhone)) {
            info.value = "未绑定";
            info.buttonText = "绑定手机";
        } else {
            info.value = userInfo.mobilePhone;
            info.buttonText = "更绑手机";
        }
        info.label = "手机号";
        infoItems.add(info);

        info = new ChannelInfo();
        info.buttonText = "复制";
        info.label = "设备号";
        info.value = DeviceInfo.getDeviceId();
        infoItems.add(info);

        info = new ChannelInfo();
        info.label = "昵称";
        info.value = userInfo.nickname;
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
                // Rereading from the cache makes userInfo match what was saved; only success is
                // handled, so otherwise the rows built from the cached account stay.
                userInfo = AccountCache.getLatestAccount();

                // 重新构造需要展示的样式
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // runOnUiThread puts the rebuild and list refresh on the UI thread,
                        // whichever thread delivers onSuccess.
                        buildInfoItems();
                    }
                });
            }
        });
    }
}
