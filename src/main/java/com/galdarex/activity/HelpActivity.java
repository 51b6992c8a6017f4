/*
 * Lists frequently asked questions fetched from the server. The items list is handed to
 * QuestionHelpAdapter in initView, and loadData fills that same list from the JSON array and then
 * notifies the adapter to redraw.
 */
package com.galdarex.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.galdarex.u9sdk.R;

import java.util.ArrayList;
import java.util.List;

import app.net.ApiClient;
import app.net.HttpHelper;
import app.net.RequestParams;
import app.net.adapter.QuestionHelpAdapter;
import app.config.PayInfo;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 帮助
 * 
 */
public class HelpActivity extends BaseActivity {

    /**
     * Passed to the adapter in initView; loadData appends to it rather than replacing it.
     */
    public List<PayInfo> items = new ArrayList<PayInfo>();

    public QuestionHelpAdapter adapter;

    @Override
    public int getLayoutId() {
	return R.layout.u9gc_help;
    }

    @Override
    public int[] getClickIds() {
	return new int[] { R.id.tv_title_back, R.id.tv_help };
    }

    @Override
    public void initView() {
	((ImageView) findViewById(R.id.iv_title_text)).setImageResource(R.drawable.u9gc_ic_img_title_text_common_question_help);
	// Shows the title's history icon and routes its clicks to this activity.
	View titleHistory = findViewById(R.id.iv_title_history);
	titleHistory.setVisibility(View.VISIBLE);
	titleHistory.setOnClickListener(this);
	adapter = new QuestionHelpAdapter(this, items);
	((ListView) findViewById(R.id.lv_help)).setAdapter(adapter);
    }

    @Override
    public void handleClick(View v, int id) {
	super.handleClick(v, id);
    }

    /**
     * 检测问题帮助列表
     */
    @Override
    public void loadData() {
	sendRequest(ApiClient.buildFaqRequest(), new HttpHelper.Callback() {

	    @Override
	    public void onSuccess(RequestParams request, JSONArray result) {
		// An empty array shows a no-records notice and leaves the list alone; otherwise each
		// element's question and answer strings are copied into a new PayInfo.
		if (result.length() != 0) {
		    for (int i = 0; i < result.length(); i++) {
			JSONObject faq = result.optJSONObject(i);
			PayInfo item = new PayInfo();
			item.question = faq.optString("question");
			item.answer = faq.optString("answer");
			items.add(item);
		    }
		    adapter.notifyDataSetChanged();
		} else {
		    showToast("无数据记录");
		}
	    }
	});
    }
}
