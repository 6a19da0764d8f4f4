/*
 * Shows a banner pager. The adapter makes one rounded, center-cropped image per entry of
 * advertising.getResult(), showing ic_my_default until the URL image loads. Clicking an image
 * opens a product detail screen or a web page, then passes the entry id to clickListener. Once a
 * message is posted to autoScrollHandler, it advances one page every 3.5 seconds and wraps to the
 * first. advertising must be set before the adapter or handler runs, since both read its result
 * list directly.
 */
package com.mitebex.mitebex.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.mitebex.mitebex.R;
import com.mitebex.mitebex.activity.WebViewActivity;
import com.mitebex.mitebex.activity.welfare.WangLiProductDetailActivity;
import com.mitebex.mitebex.bean.WangLiAdvertisingBean;
import com.mitebex.mitebex.image.ImageLoader;
import com.mitebex.mitebex.utils.DensityUtil;

public class ImageViewPager extends ViewPager {
	public ImageClickListener clickListener;

	public ImageViewPager(Context context) {
		super(context);
	}

	public ImageViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WangLiAdvertisingBean advertising;
	/**
	 * Each page's key object is its own view, so isViewFromObject compares by identity and
	 * destroyItem removes that same view.
	 */
	public PagerAdapter adapter = new PagerAdapter() {

		@Override
		public final int getCount() {
			return advertising.getResult().size();
		}

		@Override
		public final boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public final void destroyItem(ViewGroup container, int position,
				Object object) {
			container.removeView((View) object);
		}

		@Override
		public final Object instantiateItem(final ViewGroup container,
				final int position) {
			final WangLiAdvertisingBean.ResultBean resultBean = advertising.getResult().get(position);
			RoundedImageView imageView = new RoundedImageView(
					container.getContext());
			imageView.setAdjustViewBounds(true);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setCornerRadius(DensityUtil.dpToPx(
					container.getContext(), 4.0F));
			imageView.setImageBitmap(BitmapFactory.decodeResource(
					ImageViewPager.this.getResources(),
					R.mipmap.ic_my_default));
			if (resultBean != null) {
				ImageLoader
						.loadImageWithPlaceholder(container.getContext(),
								resultBean.img_url, imageView,
								R.mipmap.ic_my_default);

				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					@Instrumented
					public final void onClick(View v) {
						VdsAgent.onClick(this, v);
						// link_type "1" opens the product detail with channel_id as an extra; any
						// other value, including null, opens link_url in the web view.
						if ("1".equals(resultBean.link_type)) {
							Intent intent = new Intent(container.getContext(),
									WangLiProductDetailActivity.class);
							intent.putExtra("channel_id",
									resultBean.channel_id);
							container.getContext().startActivity(intent);
						} else {
							WebViewActivity.start(container.getContext(),
									resultBean.link_url);
						}
						if (clickListener != null) {
							clickListener.onImageClick(resultBean.id);
						}
					}
				});

				container.addView(imageView);
			}
			return imageView;
		}
	};

	public Handler autoScrollHandler = new Handler(Looper.getMainLooper()) {

		@Override
		public final void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The handler wraps from the last page to 0, e.g. with 4 banners, page 3 goes to 0.
			if (getCurrentItem() == advertising.getResult().size() - 1) {
				setCurrentItem(0);

			} else {
				setCurrentItem(getCurrentItem() + 1);
			}
			// The handler re-posts itself with what 0, so the cycle continues until that message
			// is removed from the handler.
			sendEmptyMessageDelayed(0, 3500L);
		}
	};

	public interface ImageClickListener {
		public void onImageClick(String id);
	}
}
