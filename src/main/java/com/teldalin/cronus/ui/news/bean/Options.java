package com.teldalin.cronus.ui.news.bean;

import android.graphics.Bitmap;

import com.b.a.b.a.d_2;
import com.b.a.b.c.b_2;
import com.b.a.b.c_2;
import com.teldalin.cronus.R;

public class Options {
	
	/**
	 * Returns a new options object on each call; loading, empty URL and error states all show the
	 * same default image.
	 */
	public static c_2 getListOptions() {
		c_2 options = new c_2.a_2()
			.a(R.mipmap.load_default_image) //载入中显示的图片
			.b(R.mipmap.load_default_image) //url为空显示的图片
			.c(R.mipmap.load_default_image) //有错误显示的图片
			.b(true) //是否在内存缓存
			.c(true) // 是否在磁盘中缓存
			.d(true) //是否考虑JPEG图像EXIF参数（旋转，翻转）
			.a(d_2.EXACTLY_STRETCHED)//xy轴都拉伸到完全填充目标view
			.a(Bitmap.Config.RGB_565) //提高显示速度
			.d(true)
			.a(true)
			.a(new b_2(100)) //图片淡入
			.a();
		return options;
	}

}
