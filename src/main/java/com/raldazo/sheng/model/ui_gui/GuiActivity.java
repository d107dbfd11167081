/*
 * Shows a five-page swipeable introduction. The first four pages share one layout with different
 * images, and the fifth uses a second layout that adds a tick box and a button. A nested
 * PagerAdapter serves these prebuilt views from a fixed list. A circle indicator follows the pager
 * and is hidden on the last page. The button stores whether the introduction should appear again,
 * then opens MainActivity.
 */
package com.raldazo.sheng.model.ui_gui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import lib.common.util.ActivityUtils;
import lib.common.util.SharedPrefs;

import com.dalvora.widget.s_vpindicator.CirclePageIndicator;
import com.raldazo.sheng.app.ui20.zense.R;
import com.raldazo.sheng.appconfig.uibase.BaseActivity;
import com.raldazo.sheng.model.ui_main.ac.MainActivity;

import java.util.Arrays;
import java.util.List;

public class GuiActivity extends BaseActivity {

    /**
     * Assigned by GuiActivity_ViewBinding; initData dereferences both fields, so binding must run
     * before it.
     */
    public ViewPager idVpGui;
    public CirclePageIndicator idIndicator;

    // 引导界面的前4张view
    private View pageOne;
    private View pageTwo;
    private View pageThree;
    private View pageFour;
    private View lastPage;       //最后一向图
    private ImageView bottomImage;   //最后一张图的cheakBox
    private Button turnButton;       // 最后一张图的跳转按钮
    /**
     * Tick-box state on the last page. It starts false, so pressing the button without touching
     * the box keeps GuiFirstIn true and the guide will show again.
     */
    private boolean checked = false;
    private List<View> pageViews;
    private ViewListAdapter pagerAdapter;  //ViewPage的适配器


    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setContentView(R.layout.activity_gui);

        setStatusBarBackground(R.color.transparent);

        // Inflated with a null parent, so each page is a detached view that the adapter can later
        // attach to the pager.
        pageOne = LayoutInflater.from(this).inflate(R.layout.adapter_item_gui_1, null);
        ((ImageView) pageOne.findViewById(R.id.id_v)).setImageResource(R.drawable.ic_gui_1);

        pageTwo = LayoutInflater.from(this).inflate(R.layout.adapter_item_gui_1, null);
        ((ImageView) pageTwo.findViewById(R.id.id_v)).setImageResource(R.drawable.ic_gui_2);

        pageThree = LayoutInflater.from(this).inflate(R.layout.adapter_item_gui_1, null);
        ((ImageView) pageThree.findViewById(R.id.id_v)).setImageResource(R.drawable.ic_gui_3);

        pageFour = LayoutInflater.from(this).inflate(R.layout.adapter_item_gui_1, null);
        ((ImageView) pageFour.findViewById(R.id.id_v)).setImageResource(R.drawable.ic_gui_4);

        lastPage = LayoutInflater.from(this).inflate(R.layout.adapter_item_gui_2, null);
        ((ImageView) lastPage.findViewById(R.id.id_v)).setImageResource(R.drawable.ic_gui_5);

        // Both controls exist only in the second layout, so they are looked up in lastPage and not
        // in the activity.
        bottomImage = lastPage.findViewById(R.id.id_iv_bottom);
        turnButton = lastPage.findViewById(R.id.id_bt_turn);

        setRoundBackgroundDp(turnButton, 1, 8, R.color.ac_gui_bt_bg_box_color, R.color.ac_gui_bt_bg_inner_color);
        bottomImage.setImageResource(R.drawable.ic_gui_cb_normal);
        bottomImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the flag and swaps the drawable to match, so the image is the only
                // visible record of the choice.
                checked = !checked;
                if(checked)
                    bottomImage.setImageResource(R.drawable.ic_gui_cb_press);
                else
                    bottomImage.setImageResource(R.drawable.ic_gui_cb_normal);
            }
        });

        turnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ticked means "don't show again" and is stored as GuiFirstIn=false. LoginActivity
                // reads this key, defaulting to true, to choose between the guide and
                // MainActivity.
                if(checked)
                {
                    //不再显示引导界面
                    SharedPrefs.put("mesh_data", "GuiFirstIn", false);
                }
                else
                {
                    //显示引导界面
                    SharedPrefs.put("mesh_data", "GuiFirstIn", true);
                }


                ActivityUtils.startActivity(GuiActivity.this, MainActivity.class, 0, true);
            }
        });

        // 把5张view装进一个list
        pageViews = Arrays.asList(pageOne, pageTwo, pageThree, pageFour, lastPage);
        // View的适配器
        pagerAdapter = new ViewListAdapter(pageViews);
        idVpGui.setAdapter(pagerAdapter);
        idIndicator.setViewPager(idVpGui);

        //设置页面更新监听，来实现最后一页的时候，隐藏底部指示器
        idVpGui.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public final void onPageScrollStateChanged(int state) {}

            public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            public void onPageSelected(int currentItem)
            {
                // With five views the count is 5, so only position 4 hides the indicator.
                // INVISIBLE rather than GONE keeps its layout space, so the page layout does not
                // shift.
                if(currentItem == (idVpGui.getAdapter().getCount()-1))
                {
                    idIndicator.setVisibility(View.INVISIBLE);
                }
                else
                {
                    idIndicator.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Serves the already-inflated views by position. Each view is also its own page key, which is
     * why isViewFromObject is an identity check.
     */
    class ViewListAdapter extends PagerAdapter {

        private java.util.List<android.view.View> views;

        public ViewListAdapter(java.util.List<android.view.View> views) {
            this.views = views;
        }

        @Override
        public int getCount() {
            // A null list yields zero pages instead of throwing.
            if (views != null) {
                return views.size();
            }
            return 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == (object);
        }

        /**
         * Attaches the stored view to the pager at child index 0 and returns the same view as the
         * page key; the cast assumes the container is a ViewPager.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ((ViewPager) container).addView(views.get(position), 0);
            return views.get(position);
        }

        /**
         * Detaches the view but keeps it in the list, so it can be added again when the user
         * swipes back.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView(views.get(position));
        }
    }
}
