/*
 * Shows the about screen: it sets the layout, then the title text and a banner as the root
 * layout's background, all taken from resources.
 */
package com.mitebex.mitebex.activity;

import android.os.Bundle;

import com.mitebex.mitebex.R;

public class AboutActivity extends TitleActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);

		this.setTitleText(getResources().getString(R.string.title_about));
        this.rootLayout.setBackgroundDrawable(getResources().getDrawable(R.mipmap.ic_set_banner_b));
	}
}
