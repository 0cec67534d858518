/*
 * newInstance stores the path, title, caption and caption state in the arguments, so they survive
 * recreation. The preferences are only a plain field, so onCreateView falls back to the singleton
 * when they are missing. onCreateView loads the photo with Glide, fills both texts and applies the
 * caption state. The caption panel reference is valid only between onCreateView and onDestroyView.
 */
package com.mivorio.dev337735.app650875;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * One page of the viewer: the photo, its title and its caption.
 */
public class PhotoViewerFragment extends Fragment
{
	private static final String ASSET_PATH = "assetPath";
	private static final String TITLE = "title";
	private static final String CAPTION = "caption";
	private static final String CAPTIONS_VISIBLE = "captionsVisible";

	private PhotoPreferences preferences = null;
	private View captionPanel = null;

	public static PhotoViewerFragment newInstance(String assetPath, String title, String caption, boolean captionsVisible, PhotoPreferences preferences)
	{
		Bundle args = new Bundle();
		args.putString(ASSET_PATH, assetPath);
		args.putString(TITLE, title);
		args.putString(CAPTION, caption);
		args.putBoolean(CAPTIONS_VISIBLE, captionsVisible);
		PhotoViewerFragment fragment = new PhotoViewerFragment();
		fragment.setArguments(args);
		// This field is not kept: after recreation the framework rebuilds the fragment with the
		// no-argument constructor, so the field starts as null.
		fragment.preferences = preferences;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		Bundle args = getArguments();
		View view = inflater.inflate(R.layout.photo_viewer_page, container, false);
		if (preferences == null)
			preferences = PhotoPreferences.getInstance(getActivity());

		ImageView photo = view.findViewById(R.id.photo);
		photo.setScaleType(preferences.getScaleType());
		// The asset path is appended to the android_asset file URI, so a path such as
		// Gallery206427/gallery_0/photo_2.jpg loads from the app's assets.
		Glide.with(this).load(Uri.parse("file:///android_asset/" + args.getString(ASSET_PATH))).into(photo);
		// A long press gives the viewer's "set as wallpaper" and "share" menu
		registerForContextMenu(photo);

		((TextView)view.findViewById(R.id.title)).setText(args.getString(TITLE));
		((TextView)view.findViewById(R.id.caption)).setText(args.getString(CAPTION));
		captionPanel = view.findViewById(R.id.caption_panel);
		// force applies the stored state even though it already equals the argument, because the
		// new panel starts with its layout's visibility.
		setCaptionsVisible(args.getBoolean(CAPTIONS_VISIBLE), true);
		return view;
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		// With the reference dropped, setCaptionsVisible can still store the state while no view
		// exists, and the next onCreateView applies it.
		captionPanel = null;
	}

	/**
	 * Keeps the state in the arguments and shows it when the view exists. Without force, a state
	 * that is already the same is left alone.
	 */
	public void setCaptionsVisible(boolean visible, boolean force)
	{
		Bundle args = getArguments();
		if (!force && (args.getBoolean(CAPTIONS_VISIBLE) == visible))
			return;
		args.putBoolean(CAPTIONS_VISIBLE, visible);
		if (captionPanel != null)
			captionPanel.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
}
