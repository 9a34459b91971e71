/*
 * Stand-in for fresco-helper's viewer activity (see PictureBrowse.java): sets the subclass's
 * layout, shows the photos with Fresco's SimpleDraweeView in a ViewPager under the layout's own
 * views, and keeps mPhotoIndex on the photo shown.
 */
package com.facebook.fresco.helper.photoview;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.helper.photoview.entity.PhotoInfo;

import java.util.ArrayList;

public abstract class PictureBrowseActivity extends Activity {

    protected ArrayList<PhotoInfo> mItems = new ArrayList<>();
    protected int mPhotoIndex;
    protected ViewPager mViewPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<String> photos = getIntent().getStringArrayListExtra(PictureBrowse.PHOTO_LIST);
        if (photos != null) {
            for (String url : photos) {
                PhotoInfo info = new PhotoInfo();
                info.originalUrl = url;
                mItems.add(info);
            }
        }
        mPhotoIndex = getIntent().getIntExtra(PictureBrowse.PHOTO_POSITION, 0);
        setContentView(getLayoutResId());
        setupViews();
    }

    protected abstract int getLayoutResId();

    protected void setupViews() {
        mViewPager = new ViewPager(this);
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mItems.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                SimpleDraweeView photo = new SimpleDraweeView(container.getContext());
                photo.setImageURI(mItems.get(position).originalUrl);
                container.addView(photo, -1, -1);
                return photo;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mPhotoIndex = position;
            }
        });
        mViewPager.setCurrentItem(mPhotoIndex);
        ViewGroup root = (ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        root.addView(mViewPager, 0, new ViewGroup.LayoutParams(-1, -1));
    }
}
