/*
 * Shows the more-games layout with its title image, and lists only the title back control among
 * its click ids.
 */
package com.galdarex.activity;

import android.widget.ImageView;

import com.galdarex.u9sdk.R;

import java.util.ArrayList;

public class MoreGameActivity extends BaseActivity {
    public MoreGameActivity() {
        new ArrayList<>();
    }

    @Override
    public int getLayoutId() {
        return R.layout.u9gc_more_games;
    }

    public void initViews() {
        ((ImageView) findViewById(R.id.iv_title_text)).
                setImageResource(R.drawable.u9gc_ic_img_title_text_more_game);
    }

    @Override
    public int[] getClickIds() {
        return new int[]{R.id.tv_title_back};
    }

}
