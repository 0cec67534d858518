/*
 * Drives the grid screen. startIndex checks that the manifest's launcher is Gallery206427 and then
 * builds it. The tests cover its title, the absent menu, adapter size, spacing decoration,
 * thumbnails loaded through ImageCache, a tap opening the viewer, and ImageCallback's tag rule.
 */
package com.mivorio.dev337735.app650875;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PhotoIndexTest
{
	static Gallery206427 startIndex()
	{
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// Fails early if the launcher class changes, because AdsTest and WallpaperShareTest also
		// start the grid through here.
		assertEquals(Gallery206427.class.getName(), launch.getComponent().getClassName());
		return Robolectric.buildActivity(Gallery206427.class, launch).setup().get();
	}

	@Test
	public void launcherShowsGridOfThumbnails() throws Exception
	{
		Gallery206427 screen = startIndex();
		assertEquals("Doll Wallpapers", screen.getTitle().toString());
		assertNull(shadowOf(screen).getOptionsMenu());
		RecyclerView grid = (RecyclerView)screen.findViewById(R.id.recycler);
		String[] thumbnails = screen.getResources().getStringArray(R.array.Gallery206427_photo_index_files);
		// The adapter holds one cell per entry in the thumbnail file array.
		assertEquals(thumbnails.length, grid.getAdapter().getItemCount());
		assertTrue(grid.getItemDecorationAt(0) instanceof GridSpacingDecoration);
		assertTrue(grid.getChildCount() > 0);
		for (int i = 0; i < grid.getChildCount(); i++)
		{
			ImageView cell = (ImageView)grid.getChildAt(i).findViewById(R.id.thumbnail);
			// Decoding runs on ImageCache's worker, so the test sleeps and drains the main looper
			// up to 200 times, about one second, until the posted callback sets the drawable.
			for (int round = 0; round < 200 && cell.getDrawable() == null; round++)
			{
				Thread.sleep(5);
				shadowOf(Looper.getMainLooper()).idle();
			}
			Bitmap bitmap = ((BitmapDrawable)cell.getDrawable()).getBitmap();
			// The decode keeps the asset's own size, which is expected to be 96 pixels wide; a
			// null tag shows the callback accepted the image.
			assertEquals(96, bitmap.getWidth());
			assertNull(cell.getTag());
		}
		ImageView cell = (ImageView)grid.getChildAt(0).findViewById(R.id.thumbnail);
		// A second loadImage for the first cell's path is a cache hit, so it returns the same
		// drawable and never touches the null callback.
		assertSame(cell.getDrawable(), ImageCache.getInstance(screen).loadImage("Gallery206427/gallery_0/" + thumbnails[0], null));
	}

	@Test
	public void tapOnThumbnailOpensViewerAtThatPosition()
	{
		Gallery206427 screen = startIndex();
		RecyclerView grid = (RecyclerView)screen.findViewById(R.id.recycler);
		grid.findViewHolderForAdapterPosition(2).itemView.performClick();
		Intent started = shadowOf(screen).getNextStartedActivity();
		assertEquals(Gallery206427_Content.class.getName(), started.getComponent().getClassName());
		assertEquals(2, started.getIntExtra("index_position", -1));
		// With CLEAR_TOP, any screens above an existing viewer in the task are closed rather than
		// another viewer being stacked.
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}

	@Test
	public void imageCallbackSetsOnlyTheViewStillWaitingForItsPath()
	{
		Application app = RuntimeEnvironment.getApplication();
		BitmapDrawable image = new BitmapDrawable(app.getResources(), Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
		ImageView waiting = new ImageView(app);
		waiting.setTag("a.png");
		new ImageCallback(waiting, "a.png").onImageLoaded(image);
		assertSame(image, waiting.getDrawable());
		assertNull(waiting.getTag());

		ImageView recycled = new ImageView(app);
		recycled.setTag("b.png");
		// The recycled view now waits for b.png, so the a.png image is dropped and the view keeps
		// its tag.
		new ImageCallback(recycled, "a.png").onImageLoaded(image);
		assertNull(recycled.getDrawable());
		assertEquals("b.png", recycled.getTag());
	}
}
