/*
 * Binds each saved Token to a list row showing its user name and a delete control. Each bind
 * stores the row position on the delete view. Subclasses supply the onClick that reads that
 * position, since this abstract class does not implement it.
 */
package app.net.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galdarex.u9sdk.R;

import java.util.List;

import app.config.Token;

public abstract class AccountListAdapter extends BaseListAdapter<Token> implements View.OnClickListener {
   public AccountListAdapter(Context context, List<Token> items) {
      super(context, items, R.layout.u9gc_account_list_item);
   }

   @Override
   public View getView(int position, View convertView, ViewGroup parent) {
      AccountHolder holder;
      View view;
      if(convertView == null) {
         holder = new AccountHolder();
         view = this.inflateItem(parent, holder);
         holder.accountView = (TextView)view.findViewById(R.id.tv_account);
         holder.deleteView = view.findViewById(R.id.iv_delete);
         // The listener is attached only when a row is first inflated; recycled rows keep it, so
         // only the position tag is refreshed on each bind.
         holder.deleteView.setOnClickListener(this);
      } else {
         holder = (AccountHolder)convertView.getTag();
         view = convertView;
      }

      Token item = this.getItem(position);
      holder.deleteView.setTag(Integer.valueOf(position));
      holder.accountView.setText(item.userName);
      return view;
   }

   public static class AccountHolder {
      public TextView accountView;
      public View deleteView;

      public AccountHolder() {
      }
   }
}
