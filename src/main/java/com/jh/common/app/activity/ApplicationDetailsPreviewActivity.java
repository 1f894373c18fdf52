package com.jh.common.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Gallery;

import com.jh.common.app.adapter.ApplicationDetailsGalleryAdapter;
import com.jh.common.test.R;

import java.util.ArrayList;

/**
 * 应用截图的全屏浏览：intent的"images"是截图的本地路径（下载失败的为null）
 */
public class ApplicationDetailsPreviewActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_app_appdetails_preview);
		ArrayList<String> images = getIntent().getStringArrayListExtra("images");
		Gallery gallery = (Gallery) findViewById(R.id.gallery_preview);
		gallery.setAdapter(new ApplicationDetailsGalleryAdapter(this,
				images == null ? new ArrayList<String>() : images, true));
	}
}
