package com.tormevex.cyej;

import com.tormevex.cyej.utils.PagerImageLoader;

/**
 * One page of CheckedImagePagerActivity, the review of the pictures picked for a post: shown as
 * AlbumImageActivity shows one, through this pager's loader.
 */
public class CheckedImageActivity extends AlbumImageActivity {

	@Override
	protected PagerImageLoader getPagerImageLoader() {
		return ((CheckedImagePagerActivity) getParent()).publicPagerImageLoader;
	}
}
