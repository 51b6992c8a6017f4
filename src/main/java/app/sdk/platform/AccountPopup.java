/*
 * Shows the stored accounts as a drop-down list under an anchor view and hands the chosen one to a
 * subclass through onAccountChosen. The list is refilled from AccountCache.getAccounts on each
 * show, so only records whose "m" is 0 appear. A tap on a row reports the account with false and
 * closes the popup, while a click on a control inside a row, handled by the adapter, reports it
 * with true and leaves the popup open. deleteAccount drops an account from both the list and the
 * file.
 */
package app.sdk.platform;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.galdarex.u9sdk.R;
import com.galdarex.util.U9Log;

import java.util.ArrayList;
import java.util.List;

import app.net.adapter.AccountListAdapter;
import app.config.Token;

/**
 * 创建PopupWindow
 */
public abstract class AccountPopup implements AdapterView.OnItemClickListener {
    public static final String TAG = AccountPopup.class.getSimpleName();

    /** 弹窗平移参数 */
    public int popupOffsetX;
    public int popupOffsetY;

    public PopupWindow popupWindow;
    public AccountListAdapter adapter;
    public List<Token> accounts = new ArrayList<>();

    public AccountPopup(Context c, View parent) {
        // The adapter's onClick reads the row index from the clicked view's tag.
        adapter = new AccountListAdapter(c, accounts) {
            @Override
            public void onClick(View v) {
                int chosenIndex = ValueConverter.toInt(v.getTag());
                final Token account = getItem(chosenIndex);
                onAccountChosen(account, true);
            }
        };
        // Offsets are converted from dp: with density 2.0, X is 112 px and Y is 2 px, and the
        // popup is 112 px narrower than the parent.
        float scale = c.getResources().getDisplayMetrics().density;
        popupOffsetX = (int) (56 * scale);
        popupOffsetY = (int) scale;

        View contentView = LayoutInflater.from(c).inflate(R.layout.u9gc_account_list, null);

        ListView listView = (ListView) contentView.findViewById(R.id.lv_account);
        listView.setOnItemClickListener(this);
        listView.setAdapter(adapter);

        popupWindow = new PopupWindow();
        popupWindow.setContentView(contentView);
        popupWindow.setWidth(parent.getWidth() - popupOffsetX);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void show(View parent) {
        accounts.clear();
        accounts.addAll(AccountCache.getAccounts());
        adapter.notifyDataSetChanged();
        U9Log.d(TAG, "user size=" + accounts.size());

        // With no accounts the popup is not shown; the negative Y offset lifts it one dp above the
        // anchor's bottom edge.
        if (accounts.size() >= 1) {
            popupWindow.showAsDropDown(parent, popupOffsetX, -popupOffsetY);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final Token account = adapter.getItem(position);
        onAccountChosen(account, false);
        popupWindow.dismiss();
    }

    /**
     * 账号被选中时回调：点击列表项时newOne为false，点击列表项内的控件时为true
     */
    public abstract void onAccountChosen(Token account, boolean delete);

    public void deleteAccount(Token token) {
        accounts.remove(token);
        adapter.notifyDataSetChanged();
        AccountCache.removeAccount(token);
        // Closes the popup once the last account is deleted.
        if (accounts.isEmpty()) {
            popupWindow.dismiss();
        }
    }
}
