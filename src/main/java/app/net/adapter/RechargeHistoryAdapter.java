/*
 * Shows recharge records from LoginInfo items as order number, pay time and amount. A status
 * label's text and color depend on the numeric status, and rows alternate backgrounds.
 */
package app.net.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galdarex.u9sdk.R;

import java.util.List;

import app.config.LoginInfo;
import app.sdk.platform.ValueConverter;

public class RechargeHistoryAdapter extends BaseListAdapter<LoginInfo> {
   public RechargeHistoryAdapter(Context context, List<LoginInfo> items) {
      super(context, items, R.layout.u9gc_recharge_history_item);
   }

   @Override
   public View getView(int position, View convertView, ViewGroup parent) {
      RechargeHolder holder;
      View view;
      if(convertView == null) {
         holder = new RechargeHolder();
         view = this.inflateItem(parent, holder);
         holder.orderSnView = (TextView)view.findViewById(R.id.tv_order_sn);
         holder.payTimeView = (TextView)view.findViewById(R.id.tv_pay_time);
         holder.amountView = (TextView)view.findViewById(R.id.tv_amount);
         holder.statusView = (TextView)view.findViewById(R.id.tv_status);
      } else {
         holder = (RechargeHolder)convertView.getTag();
         view = convertView;
      }

      LoginInfo item = this.getItem(position);
      holder.orderSnView.setText(item.orderSn);
      holder.payTimeView.setText(item.payTime);
      holder.amountView.setText(item.amount);
      // The default color is set on every bind before the switch. Status 2 changes the color, so a
      // recycled row would otherwise keep it for other statuses.
      holder.statusView.setTextColor(-519662);
      int status = ValueConverter.toInt(item.status);
      // Statuses 0, 1 and 2 each get their own fixed label; any other value, such as 3 or -1,
      // falls to the default label.
      switch(status) {
      case 0:
         holder.statusView.setText("取消订单");
         break;
      case 1:
         holder.statusView.setText("发货中...");
         break;
      case 2:
         holder.statusView.setTextColor(-15029372);
         holder.statusView.setText("交易成功");
         break;
      default:
         holder.statusView.setText("支付失败");
      }

      // Even positions get the striped drawable and odd ones clear it with resource 0, which
      // recycled rows need.
      if(position % 2 == 0) {
         view.setBackgroundResource(R.drawable.u9gc_bg_user_center);
      } else {
         view.setBackgroundResource(0);
      }

      return view;
   }

   public static class RechargeHolder {
      public TextView statusView;
      public TextView orderSnView;
      public TextView payTimeView;
      public TextView amountView;

      public RechargeHolder() {
      }
   }
}
