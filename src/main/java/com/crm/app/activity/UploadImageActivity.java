/*
 * Full-screen viewer that pages through the image URLs from the "image_urls" extra with a
 * ViewPager, starting at "image_index". Each page is a fresh ImageView, created when the pager
 * asks for it and removed when the pager destroys it. The title shows the current position as
 * "n/total" and is updated from the page-change listener.
 */
package com.crm.app.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.crm.app.R;
import com.crm.app.base.BaseActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * 查看图片：extra "image_urls" 的图片，从 "image_index" 开始，左右滑动切换
 */
public class UploadImageActivity extends BaseActivity {
    private ArrayList<String> urls;
    private TextView head_title;

    @Override
    protected int initcontentView() {
        return R.layout.photo_view;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The list must be present, because getCount and the title both read its size.
        urls = getIntent().getStringArrayListExtra("image_urls");
        int index = getIntent().getIntExtra("image_index", 0);
        head_title = (TextView) getView(R.id.head_title);
        getView(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ViewPager pager = (ViewPager) getView(R.id.photo_pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Pages are the ImageViews themselves, so an identity comparison is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(UploadImageActivity.this);
                // A failed load shows the placeholder drawable instead of an empty page.
                Picasso.with(UploadImageActivity.this).load(urls.get(position)).error(R.drawable.picture).into(image);
                container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showTitle(position);
            }
        });
        pager.setCurrentItem(index);
        // The title is set directly because selecting the page the pager is already on, such as
        // index 0, fires no page-change callback.
        showTitle(index);
    }

    private void showTitle(int position) {
        // Positions are zero-based, so the third of five images reads 3/5.
        head_title.setText((position + 1) + "/" + urls.size());
    }
}
