/*
 * Shared base for the list adapters: it holds the item list, a context and one row layout id.
 * inflateItem stores a view holder as each new row's tag, so subclasses can recover it from
 * convertView.getTag() when a row is recycled.
 */
package app.net.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {
   public final int layoutId;
   public final Context context;
   /**
    * Kept by reference, not copied, so getCount and getItem reflect later changes to the caller's
    * list.
    */
   public final List<T> items;

   public BaseListAdapter(Context context, List<T> items, int layoutId) {
      this.layoutId = layoutId;
      this.context = context;
      this.items = items;
   }

   public final View inflateItem(ViewGroup parent, Object holder) {
      View view = LayoutInflater.from(this.context).inflate(this.layoutId, parent, false);
      view.setTag(holder);
      return view;
   }

   @Override
   public int getCount() {
      return this.items.size();
   }

   @Override
   public T getItem(int position) {
      return this.items.get(position);
   }

   @Override
   public long getItemId(int position) {
      return position;
   }
}
