/*
 * Pages through full-size order images passed as the serializable "imageLists" extra, starting at
 * the "selectID" index. The inner adapter creates one ImageView per page and loads its imageURL
 * through the shared ImageLoader with memory and disk caching. A page-change listener keeps the
 * position indicator text in step with the pager.
 */
package com.alvirio.app.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvirio.app.R;
import com.alvirio.app.bean.DetailsImage;
import com.alvirio.app.common.BaseActivity;
import com.alvirio.app.common.SystemUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 订单图片大图浏览，从 selectID 那张开始
 */
public class ImagePagerActivity extends BaseActivity {

	private ArrayList<DetailsImage> imageLists;
	private TextView indicator;
	private DisplayImageOptions options = SystemUtils.getDisplayImageOptions();

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_detailpager_view);
		imageLists = (ArrayList<DetailsImage>) getIntent().getSerializableExtra("imageLists");
		// A missing extra becomes an empty list, so getCount returns 0 and showIndicator still has
		// a size to format instead of throwing.
		if (imageLists == null) {
			imageLists = new ArrayList<DetailsImage>();
		}
		ViewPager pagerID = (ViewPager) findViewById(R.id.pagerID);
		indicator = (TextView) findViewById(R.id.indicator);
		pagerID.setAdapter(new ImagePagerAdapter());
		pagerID.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndicator(position);
			}
		});
		int selectID = getIntent().getIntExtra("selectID", 0);
		pagerID.setCurrentItem(selectID);
		// For index 0 the pager is already on that page and fires no page-selected callback, so
		// the indicator is set directly here.
		showIndicator(selectID);
	}

	private void showIndicator(int position) {
		// Positions are 0-based, so position 2 of 5 images is formatted as 3 with a total of 5.
		indicator.setText(getString(R.string.viewpager_indicator, position + 1, imageLists.size()));
	}

	private class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imageLists.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the ImageView itself as the page key, so an identity check
			// is enough.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(ImagePagerActivity.this);
			container.addView(imageView);
			ImageLoader.getInstance().displayImage(imageLists.get(position).imageURL, imageView, options);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
