/*
 * A grid picker for local images. findImages runs on a background thread, and onResult fills the
 * grid on the UI thread. Taps route through onImageSeleted, which keeps selected in tap order and
 * updates the done button's count. preview() shows a copy of the selection in a ViewPager, which a
 * back press or a tap on a page hides. The done button returns the selection.
 */
package com.selnono.client.ui.imagechoice;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnono.client.R;
import com.selnono.client.adapter.choiceimg.ImagePagerAdapter;
import com.selnono.client.ui.BaseActivity;
import com.selnono.client.utils.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks local pictures (extra ACTION 1): a tap on a thumbnail selects or drops it, 预览 pages
 * through the selection, 完成 returns RESULT_OK with the paths as SELIMAGES. The pictures are the
 * media store's; where it has none, the files of the public Pictures folder.
 */
public class ImageViewActivity extends BaseActivity implements OnTaskResultListener, OnImageSelectedListener {

	ArrayList<String> images = new ArrayList<String>();
	/**
	 * Paths in the order they were tapped, without duplicates. This list is returned as SELIMAGES.
	 */
	ArrayList<String> selected = new ArrayList<String>();
	GridView grid;
	ViewPager pager;
	TextView done;

	BaseAdapter adapter = new BaseAdapter() {
		public int getCount() {
			return images.size();
		}

		public Object getItem(int position) {
			return images.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null)
				convertView = View.inflate(ImageViewActivity.this, R.layout.row_choice_image, null);
			final ImageView iv = (ImageView) convertView.findViewById(R.id.choice_image);
			String path = images.get(position);
			((CheckBox) convertView.findViewById(R.id.choice_check)).setChecked(selected.contains(path));
			// The tag records which path this recycled row currently shows. The callback checks
			// it, so a late bitmap for an earlier path is not drawn into a row that has moved on.
			iv.setTag(path);
			// Asks for a 200x200 thumbnail. A bitmap returned at once is shown directly; otherwise
			// the placeholder shows until the callback delivers one.
			Bitmap bm = LocalImageLoader.getInstance().loadImage(path, new Point(200, 200), (bitmap, key) -> {
				if (bitmap != null && key.equals(iv.getTag()))
					iv.setImageBitmap(bitmap);
			});
			if (bm != null)
				iv.setImageBitmap(bm);
			else
				iv.setImageResource(R.drawable.pic_thumb);
			return convertView;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_choice);
		grid = (GridView) findViewById(R.id.image_grid);
		pager = (ViewPager) findViewById(R.id.image_pager);
		done = (TextView) findViewById(R.id.image_done);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener((parent, view, position, id) -> onImageSeleted(images.get(position),
				!selected.contains(images.get(position))));
		done.setOnClickListener(v -> {
			setResult(RESULT_OK, new Intent().putStringArrayListExtra("SELIMAGES", selected));
			finish();
		});
		findViewById(R.id.image_preview).setOnClickListener(v -> preview());
		new Thread(() -> {
			final ArrayList<String> found = findImages();
			// Media store queries can be slow, so the search runs off the UI thread. Only the grid
			// update is posted back, because views must be touched on the UI thread.
			runOnUiThread(() -> onResult(true, "", found));
		}).start();
	}

	ArrayList<String> findImages() {
		ArrayList<String> list = new ArrayList<String>();
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		if (cursor != null) {
			while (cursor.moveToNext())
				list.add(cursor.getString(0));
			cursor.close();
		}
		// The folder scan runs only when the media store returned nothing, for example when its
		// cursor was null.
		if (list.isEmpty()) {
			File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
			if (files != null)
				for (File f : files)
					if (f.getName().toLowerCase().matches(".*\\.(jpg|jpeg|png)"))
						list.add(f.getPath());
		}
		return list;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onResult(boolean statue, String message, Object models) {
		images.clear();
		images.addAll((List<String>) models);
		adapter.notifyDataSetChanged();
		if (images.isEmpty())
			AppUtils.showToast(this, "没有找到图片");
	}

	@Override
	public void onImageSeleted(String data, boolean statue) {
		// statue false removes the path. statue true adds it only if it is absent, so a repeated
		// select cannot add a duplicate.
		if (!statue)
			selected.remove(data);
		else if (!selected.contains(data))
			selected.add(data);
		done.setText("完成(" + selected.size() + ")");
		// Redraws the grid so the row check boxes follow the selection.
		adapter.notifyDataSetChanged();
	}

	void preview() {
		if (selected.isEmpty())
			return;
		// The pager gets a copy, so later taps in the grid do not change the pages being shown.
		ImagePagerAdapter pagerAdapter = new ImagePagerAdapter(new ArrayList<String>(selected));
		pagerAdapter.OnItemClick = () -> pager.setVisibility(View.GONE);
		pager.setAdapter(pagerAdapter);
		pager.setVisibility(View.VISIBLE);
	}

	@Override
	public void onBackPressed() {
		// Back closes an open preview first and leaves the screen only when no preview is showing.
		if (pager.getVisibility() == View.VISIBLE)
			pager.setVisibility(View.GONE);
		else
			super.onBackPressed();
	}
}
