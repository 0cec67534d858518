/*
 * Drives the viewer opened at an index_position. viewerAt builds it through setup, and page
 * reaches a page's view through the pager adapter's fragments. The tests cover the theme, title,
 * current page, texts, Glide loading, paging, and the captions menu item across recreation.
 */
package com.mivorio.dev337735.app650875;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PhotoViewerTest
{
	static ActivityController<Gallery206427_Content> viewerAt(int position)
	{
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Gallery206427_Content.class);
		intent.putExtra("index_position", position);
		return Robolectric.buildActivity(Gallery206427_Content.class, intent).setup();
	}

	static View page(Gallery206427_Content viewer, int position)
	{
		// getView is null until the pager has built that page, so only the current page and its
		// neighbours can be read.
		Fragment fragment = viewer.pagerAdapter.fragments.get(position).get();
		return fragment.getView();
	}

	static String text(View page, int id)
	{
		return ((TextView)page.findViewById(id)).getText().toString();
	}

	@Test
	public void viewerPagesThroughPhotosWithTitlesAndCaptions() throws Exception
	{
		Gallery206427_Content viewer = viewerAt(2).get();
		// mThemeResource is the field setTheme stores into; it is read by reflection because no
		// getter exposes it.
		assertEquals(R.style.DetailOverrides_PinnedNoImage, (int)ReflectionHelpers.<Integer>getField(viewer, "mThemeResource"));
		assertEquals("Doll Wallpapers", viewer.getTitle().toString());
		assertEquals(2, viewer.viewPager.getCurrentItem());
		View page = page(viewer, 2);
		assertEquals("Blue", text(page, R.id.title));
		assertEquals("A doll in a blue dress", text(page, R.id.caption));
		ImageView photo = (ImageView)page.findViewById(R.id.photo);
		assertEquals(ImageView.ScaleType.FIT_CENTER, photo.getScaleType());
		// Glide decodes off the main thread, so the test waits up to 400 rounds of 5 ms, about two
		// seconds, draining the main looper each round.
		for (int round = 0; round < 400 && photo.getDrawable() == null; round++)
		{
			Thread.sleep(5);
			shadowOf(Looper.getMainLooper()).idle();
		}
		Bitmap bitmap = ((GlideBitmapDrawable)photo.getDrawable()).getBitmap();
		// A JPEG decodes to RGB_565 unless GlideConfiguration asks for ARGB_8888
		assertEquals(Bitmap.Config.ARGB_8888, bitmap.getConfig());
		// A long-clickable photo shows that registerForContextMenu ran on it.
		assertTrue(photo.isLongClickable());

		viewer.viewPager.setCurrentItem(3);
		// Idling the main looper lets the pager build the page for the new item before the test
		// reads it.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Yellow", text(page(viewer, 3), R.id.title));
		assertEquals("A doll in a yellow dress", text(page(viewer, 3), R.id.caption));
	}

	@Test
	public void captionsItemHidesAndShowsCaptionsAndSurvivesRecreation()
	{
		ActivityController<Gallery206427_Content> controller = viewerAt(1);
		Gallery206427_Content viewer = controller.get();
		shadowOf(viewer).clickMenuItem(R.id.captions);
		// Opened at 1, the pager has built pages 0 to 2, and all of them must hide their captions.
		for (int i = 0; i <= 2; i++)
			assertEquals(View.GONE, page(viewer, i).findViewById(R.id.caption_panel).getVisibility());
		shadowOf(viewer).clickMenuItem(R.id.captions);
		for (int i = 0; i <= 2; i++)
			assertEquals(View.VISIBLE, page(viewer, i).findViewById(R.id.caption_panel).getVisibility());

		shadowOf(viewer).clickMenuItem(R.id.captions);
		// recreate rebuilds the activity from saved state, and both the page and the hidden
		// captions must come back.
		viewer = controller.recreate().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, viewer.viewPager.getCurrentItem());
		assertEquals(View.GONE, page(viewer, 1).findViewById(R.id.caption_panel).getVisibility());
		viewer.viewPager.setCurrentItem(3);
		shadowOf(Looper.getMainLooper()).idle();
		// Page 3 is built only after recreation yet still hides its caption, so new pages take the
		// current caption state.
		assertEquals(View.GONE, page(viewer, 3).findViewById(R.id.caption_panel).getVisibility());
	}
}
