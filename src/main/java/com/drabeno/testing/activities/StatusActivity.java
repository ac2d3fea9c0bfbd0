/*
 * Shows the same two-page status pager as SavedStatusActivity, with an extra icon that opens that
 * screen. It sets Constants.isSavedStatus to false before attaching the adapter, while
 * SavedStatusActivity sets it to true, so the flag holds the value of whichever screen was created
 * last. Tabs switch pages on click, and onPageSelected recolors the two underline views to mark
 * the current page.
 */
package com.drabeno.testing.activities;

import android.content.Intent;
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

public class StatusActivity extends AdIntegration {
    ImageView ivBack,iv_status;
    TextView tvTitle,textView1,textView2;
    ViewPager viewPager;
    View view1,view2;
    LinearLayout layout_banner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_status);
        // Set before the adapter below is created; coming back here from SavedStatusActivity while
        // this activity is still alive does not run onCreate, so the flag keeps that screen's true
        // value.
        Constants.isSavedStatus=false;

        layout_banner = findViewById(R.id.layout_banner);
        super.showAdd(this, layout_banner);

        iv_status = findViewById(R.id.iv_status);
        ivBack = findViewById(R.id.img_back);
        tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText(getString(R.string.status_saver));
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        iv_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the saved-status screen on top of this one, which stays in the back stack.
                startActivity(new Intent(StatusActivity.this,SavedStatusActivity.class));
            }
        });
        viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager()));

        textView1 = findViewById(R.id.textView1);
        textView2 = findViewById(R.id.textView2);
        view1 = findViewById(R.id.view1);
        view2 = findViewById(R.id.view2);

        textView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first tab selects page 0 and the second tab page 1.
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

                // Position 0 whitens view1 and gives view2 the primary color; position 1 does the
                // reverse, and other positions leave both unchanged.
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
