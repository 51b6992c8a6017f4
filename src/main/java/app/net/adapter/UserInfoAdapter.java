/*
 * Shows rows of label, value and an optional button from ChannelInfo items. A long value under one
 * fixed label is masked, and the button is hidden when it has no text. The button's position tag
 * is refreshed on every bind, and subclasses implement onClick to act on it, since this abstract
 * class does not.
 */
package app.net.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galdarex.u9sdk.R;

import java.util.List;

import app.config.ChannelInfo;

public abstract class UserInfoAdapter extends BaseListAdapter<ChannelInfo> implements View.OnClickListener {
   public UserInfoAdapter(Context context, List<ChannelInfo> items) {
      super(context, items, R.layout.u9gc_user_info_item);
   }

   @Override
   public View getView(int position, View convertView, ViewGroup parent) {
      UserInfoHolder holder;
      View view;
      if(convertView == null) {
         holder = new UserInfoHolder();
         view = this.inflateItem(parent, holder);
         holder.label = (TextView)view.findViewById(R.id.tv_label);
         holder.value = (TextView)view.findViewById(R.id.tv_value);
         holder.button = (TextView)view.findViewById(R.id.tv_button);
         holder.button.setOnClickListener(this);
      } else {
         holder = (UserInfoHolder)convertView.getTag();
         view = convertView;
      }

      holder.button.setTag(Integer.valueOf(position));
      ChannelInfo item = this.getItem(position);
      holder.label.setText(item.label);
      holder.value.setText(item.value);
      holder.button.setText(item.buttonText);
      // An empty or null value counts as length 0, so the masking below is skipped and substring
      // is never called on it.
      int length;
      if(TextUtils.isEmpty(item.value)) {
         length = 0;
      } else {
         length = item.value.length();
      }

      // Masks the middle of a long device id.
      if("设备号".equals(item.label) && length > 8) {
         // Keeps the first and last eight characters: a 20-character value abcdefghijklmnopqrst
         // becomes abcdefgh****mnopqrst.
         String masked = item.value.substring(0, 8) + "****" + item.value.substring(length - 8);
         holder.value.setText(masked);
      }

      // Visibility is set both ways because a recycled row may carry the other state.
      if(TextUtils.isEmpty(item.buttonText)) {
         holder.button.setVisibility(View.GONE);
      } else {
         holder.button.setVisibility(View.VISIBLE);
      }

      if(position % 2 == 1) {
         view.setBackgroundColor(0);
      } else {
         view.setBackgroundResource(R.drawable.u9gc_bg_user_center);
      }

      return view;
   }

   public static class UserInfoHolder {
      public TextView label;
      public TextView value;
      public TextView button;

      public UserInfoHolder() {
      }
   }
}
