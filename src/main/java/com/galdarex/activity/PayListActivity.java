/*
 * Lets the user pick a payment channel for the product stored in AccountCache under "pay_bean" and
 * submit a recharge order. loadData reads that bean and the latest account, shows the name and
 * amount, and requests the channel list with the session id. The reply goes to populateChannels on
 * the UI thread, which builds one radio button per alipay or weixin entry, each tagged with its
 * JSON object. Checking a button leads through onCheckedChanged to showChannelInfo. The confirm
 * button reads the checked button's tag and calls submitPay, which posts the order and starts the
 * matching payment flow.
 */
package com.galdarex.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galdarex.entity.PayBean;
import com.galdarex.u9sdk.R;

import app.net.ApiClient;
import app.net.HttpHelper;
import app.net.RequestParams;
import app.config.Token;
import app.sdk.platform.AccountCache;
import app.sdk.platform.IntentHelper;
import app.sdk.platform.PayUtils;
import app.sdk.platform.WeChatAuth;

import org.json.JSONArray;
import org.json.JSONObject;

public class PayListActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {


     /**
     * 商品名称view
     */
	public TextView tv_name;

    /**
     * 充值金额view
     */
	public TextView tv_amount;
	
    /**
     * 充值提示view
     */
	public TextView tv_pay_msg;
	
    /**
     * 商品icon view
     */
	public ImageView iv_pay_card;

   
    /**
     * 支付方式组件
     */
	public RadioGroup rg_pay;
	
	/**
	 * payBean and loginSession are null until loadData runs; submitPay and the recharge request
	 * both read them, and submitPay writes type and orderSn into payBean.
	 */
	public PayBean payBean;

    public Token loginSession;
    

    @Override
    public int getLayoutId() {
        return R.layout.u9gc_recharge_list;
    }


    @Override
    public void initViews() {
        //View initiation 
          findViewById(R.id.iv_title_history).setVisibility(View.VISIBLE);
          ((ImageView) findViewById(R.id.iv_title_text))
                    .setImageResource(R.drawable.u9gc_ic_img_title_text_recharge);
          
          tv_name = (TextView) findViewById(R.id.tv_name);
          tv_amount = (TextView) findViewById(R.id.tv_amount);
          tv_pay_msg = (TextView) findViewById(R.id.tv_pay_msg);
          iv_pay_card = (ImageView) findViewById(R.id.iv_pay_card);
          rg_pay = (RadioGroup) findViewById(R.id.rg_pay);
          rg_pay.setOnCheckedChangeListener(this);
    }


    @Override
    public int[] getClickIds() {
        // These three ids match the branches that onViewClicked tests.
        return new int[]{ R.id.tv_title_back,R.id.tv_sure,R.id.iv_title_history};
    }


    @Override
    public void loadData() {
    	//It's data loading
    	 payBean = (PayBean) AccountCache.getCache("pay_bean");
         this.loginSession = AccountCache.getLatestAccount();
    	 tv_name.setText("商品名称： " + payBean.productName);
         tv_amount.setText("充值金额： " + payBean.amount + "元");
         HttpHelper.Callback hc = new HttpHelper.Callback() {
             @Override
             public void onSuccess(RequestParams params, final JSONArray payArray) {
                 // The view rebuild is posted with runOnUiThread because views may only be changed
                 // on the UI thread.
                 PayListActivity.this.runOnUiThread(new Runnable() {
                     @Override
                     public void run() {
                         populateChannels(payArray);
                     }
                 });
             }
         };
        // The channel list request needs the session id of the latest account, so loginSession
        // must already be set here.
        doHttpRequest(ApiClient.buildPayListRequest(loginSession.sessionId), hc);
    }

    
    
    /**
     * 点击按钮
     * @param view{type=View} 当前点击的view控件
     */
    @Override
    public void onViewClicked(View view, int tag) {
        if (tag == R.id.tv_title_back) {
            goBack();
        } else if (tag == R.id.iv_title_history) {
        	//进入充值记录界面
        	IntentHelper.startActivity(this, PayRecordActivity.class);
        } else if (tag == R.id.tv_sure) {
            //SDK充值
            int noChildren = rg_pay.getChildCount();
            String payType = null;
            // Scans the group for the checked button; if none is checked, payType stays null and
            // nothing is submitted.
            for (int i = 0; i < noChildren; i++) {
                RadioButton cb = (RadioButton) rg_pay.getChildAt(i);
                if (cb.isChecked() == true) {
                    // The tag is the channel JSON set in populateChannels, and its "name" is the
                    // pay type; for weixin, submitPay is skipped when WeChatAuth.isWeChatReady is
                    // false.
                    JSONObject obj = (JSONObject)cb.getTag();
                    payType = obj.optString("name");
                    if ("weixin".equals(payType)){
                       // check the wechat is install
                        if(!WeChatAuth.isWeChatReady(this)) return;
                    }
                    submitPay(payType);
                    break;
                }
            }
        }
    }

    /**
     * @param payType {type=String} (alipay|weixin|yinlian) 支付方式，字符串
     * 生成支付信息
     */
    public final void submitPay(final String payType) {
        // The type is set before the recharge request is built, so the request carries the chosen
        // channel.
        payBean.type = payType;
        HttpHelper.Callback hcAliPay = new HttpHelper.Callback() {
            @Override
            public void onSuccess(RequestParams params, JSONObject data)
                    throws Exception {
                // alipay and weixin both copy order_sn into payBean. alipay passes it with the
                // bean to PayUtils.aliPay, weixin passes the nested "e3" object to wxPayFromJson,
                // and yinlian only calls PayUtils.initPay.
                if ("alipay".equals(payType)){
                    String orderSn = data.optString("order_sn");
                    PayListActivity.this.payBean.orderSn = orderSn;
                    PayUtils.aliPay(PayListActivity.this, orderSn, PayListActivity.this.payBean);
                } else if ("weixin".equals(payType)){
                    String orderSn = data.optString("order_sn");
                    PayListActivity.this.payBean.orderSn= orderSn;
                    PayUtils.wxPayFromJson(PayListActivity.this, data.getJSONObject("e3"));
                } else if("yinlian".equals(payType)){
                	PayUtils.initPay();
                }
                // Runs after every branch, including a type that matches none of them.
                PayListActivity.this.onBackPressed();
            }
        };
        doHttpRequest(ApiClient
                .buildRechargeRequest(this.loginSession, this.payBean), hcAliPay);
    }

   

    /**
     * 填充支付渠道列表
     * @param data {type=JSONArray} 支付渠道数组，每项 {name=渠道名称,title=显示名称,msg=提示信息}
     */
    public final void populateChannels(JSONArray data) {
    	RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(
                RadioGroup.LayoutParams.MATCH_PARENT,
                RadioGroup.LayoutParams.WRAP_CONTENT);
    	//控制填充不要影响显示
        final float scale = this.getResources().getDisplayMetrics().density;
    	// 35 dp converted to pixels: at density 2.0, hei is 70 px; every button shares this one
    	// lp.
    	int hei=(int) (35 * scale);
        lp.height = hei;
        RadioButton rbtn=null;
        JSONObject joTag;
        //alipay  weixin 同时在列表中显示
        rg_pay.removeAllViews();
        int max = data.length() - 1;
        for (int i = 0; i <= max; i++) {
            joTag = data.optJSONObject(i);
            String n = joTag.optString("name");
            // Entries with any other name get no button, but the index still advances: for
            // ["yinlian","alipay"] the only button has id 1.
            if ("alipay".equals(n) || "weixin".equals(n)) {
                rbtn = (RadioButton) this.getLayoutInflater()
                        .inflate(R.layout.u9gc_recharge_list_item,null);
                rbtn.setText(joTag.optString("title"));
                rbtn.setLayoutParams(lp);
                rbtn.setTag(joTag);
                // The id is the entry's array index, and onCheckedChanged passes it back to
                // findViewById to find the button and its tag.
                rbtn.setId(i);
                // Only the first accepted entry is checked and shown, because the group is still
                // empty before its addView.
                if (rg_pay.getChildCount() == 0) {
                    rbtn.setChecked(true);
                    showChannelInfo(joTag);
                }
                rg_pay.addView(rbtn);
            }
           
        }
    }

    /**
     * 显示渠道提示信息及图标
     */
    public final void showChannelInfo(JSONObject p) {
        // A null tag shows nothing. "alipay" and "yinlian" get their icon; any other name, weixin
        // included, hides the icon.
        if (p == null) return;
        tv_pay_msg.setText(p.optString("msg"));
        String t = p.optString("name");
        if("alipay".equals(t)) {
        	iv_pay_card.setImageResource(R.drawable.u9gc_ic_ali_pay);
            iv_pay_card.setVisibility(View.VISIBLE);
        }else if("yinlian".equals(t)) {
        	iv_pay_card.setImageResource(R.drawable.u9gc_ic_union_pay);
            iv_pay_card.setVisibility(View.VISIBLE);
        }else {
        	iv_pay_card.setVisibility(View.GONE);
        }
    }

    /**
     * 支付方式选择变化
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // When the check is cleared, checkedId is -1; findViewById then returns null and the info
        // stays as it was.
        View rb = group.findViewById(checkedId);
        if (rb != null) {
            showChannelInfo((JSONObject)rb.getTag());
        }
    }
}
