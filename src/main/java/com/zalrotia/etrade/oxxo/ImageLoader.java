package com.zalrotia.etrade.oxxo;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Shows an image from a url in an ImageView: the loader image at once, then the downloaded
 * image, loaded off the UI thread by Universal Image Loader.
 */
public class ImageLoader {

	private com.nostra13.universalimageloader.core.ImageLoader imageLoader;

	public ImageLoader(Context context) {
		imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
		if (!imageLoader.isInited()) {
			imageLoader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		}
	}

	public void DisplayImage(String url, int loader, ImageView imageView) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showStubImage(loader)
				.showImageForEmptyUri(loader)
				.cacheInMemory()
				.build();
		imageLoader.displayImage(url, imageView, options);
	}
}
