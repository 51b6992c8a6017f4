/*
 * Shows question and answer pairs from PayInfo items in rows with alternating backgrounds.
 * Recycled rows are reused through the holder stored by inflateItem.
 */
package app.net.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galdarex.u9sdk.R;

import java.util.List;

import app.config.PayInfo;

public class QuestionHelpAdapter extends BaseListAdapter<PayInfo> {
   public QuestionHelpAdapter(Context context, List<PayInfo> items) {
      super(context, items, R.layout.u9gc_common_question_help_item);
   }

   @Override
   public View getView(int position, View convertView, ViewGroup parent) {
      QuestionHolder holder;
      View view;
      if(convertView == null) {
         holder = new QuestionHolder();
         view = this.inflateItem(parent, holder);
         holder.questionView = (TextView)view.findViewById(R.id.tv_question);
         holder.answerView = (TextView)view.findViewById(R.id.tv_answer);
      } else {
         // This holder was set as the row's tag by inflateItem when the row was first created.
         holder = (QuestionHolder)convertView.getTag();
         view = convertView;
      }

      // Odd rows get resource 0, which clears the background; without it, a recycled even row
      // would keep the striped drawable.
      if(position % 2 == 0) {
         view.setBackgroundResource(R.drawable.u9gc_bg_common_question);
      } else {
         view.setBackgroundResource(0);
      }

      PayInfo item = this.getItem(position);
      holder.questionView.setText(item.question);
      holder.answerView.setText(item.answer);
      return view;
   }

   public static class QuestionHolder {
      public TextView questionView;
      public TextView answerView;

      public QuestionHolder() {
      }
   }
}
