/*
 * Lists saved statuses in a two-page ViewPager, with two text tabs that switch pages and two
 * underline views that mark the selected page. It sets the shared Constants.isSavedStatus flag to
 * true before attaching the pager adapter. StatusActivity sets the same flag to false, so the flag
 * holds the value of whichever of the two screens was created most recently.
 */
package com.drabeno.testing.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.drabeno.testing.R;
import com.drabeno.testing.adapter.ViewPagerAdapter;
import com.drabeno.testing.ads.AdIntegration;
import com.drabeno.testing.utils.Constants;

public class SavedStatusActivity extends AdIntegration {
    ImageView ivBack;
    TextView tvTitle,textView1,textView2;
    ViewPager viewPager;
    View view1,view2;
    LinearLayout layout_banner;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saved_status);
        Constants.isSavedStatus=true;

        layout_banner = findViewById(R.id.layout_banner);
        super.showAdd(this, layout_banner);

        ivBack = findViewById(R.id.img_back);
        tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText(getString(R.string.status_saved));
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        viewPager = findViewById(R.id.view_pager);
        // A new adapter is built on this activity's fragment manager each time the activity is
        // created.
        viewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager()));

        textView1 = findViewById(R.id.textView1);
        textView2 = findViewById(R.id.textView2);
        view1 = findViewById(R.id.view1);
        view2 = findViewById(R.id.view2);

        textView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first tab text maps to page 0 and the second to page 1; a swipe reaches
                // onPageSelected below the same way.
                viewPager.setCurrentItem(0);

            }
        });

        textView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(1);
            }
        });

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // The selected page's underline turns white and the other takes the primary color;
                // positions other than 0 and 1 change nothing. The colors change only on a
                // selection event, so until the first one the underlines keep their layout colors.
                switch (position){
                    case 0:
                        view1.setBackgroundColor(Color.WHITE);
                        view2.setBackgroundColor(getColor(R.color.colorPrimary));

                        viewPager.setCurrentItem(position);
                        break;
                    case 1:
                        view1.setBackgroundColor(getColor(R.color.colorPrimary));
                        view2.setBackgroundColor(Color.WHITE);
                        viewPager.setCurrentItem(position);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
}
