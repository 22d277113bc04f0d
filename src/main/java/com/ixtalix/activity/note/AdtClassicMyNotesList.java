/*
 * Fills item_my_note rows from MNote entries. Each row's three views are kept in a ViewHolder
 * stored as the row's tag, so a recycled row skips the findViewById lookups. Every call sets the
 * title, writes the note id into the hidden id view, and decodes the note's picture file again
 * from disk.
 */
package com.ixtalix.activity.note;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtalix.activity.R;
import com.ixtalix.model.MNote;

import java.util.List;

/**
 * Notes saved on the phone (layout item_my_note): title and the first inserted picture, read from
 * its local file. The hidden MyNoteId holds the draft's row id that ActPersonalNote reads.
 */
public class AdtClassicMyNotesList extends ArrayAdapter<MNote> {
	Activity activity;

	public AdtClassicMyNotesList(Activity activity, List<MNote> notes) {
		super(activity, 0, notes);
		this.activity = activity;
	}

	@Override
	public View getView(int position, View rowView, ViewGroup parent) {
		ViewHolder holder;
		if (rowView == null) {
			holder = new ViewHolder();
			rowView = activity.getLayoutInflater().inflate(R.layout.item_my_note, null);
			holder.title = (TextView) rowView.findViewById(R.id.MyNoteTitle);
			holder.id = (TextView) rowView.findViewById(R.id.MyNoteId);
			holder.thumb = (ImageView) rowView.findViewById(R.id.list_image);
			rowView.setTag(holder);
		} else {
			holder = (ViewHolder) rowView.getTag();
		}
		MNote note = getItem(position);
		String title = note.getTitle();
		// A null or empty title shows the placeholder text instead.
		holder.title.setText(title == null || title.equals("") ? "无标题" : title);
		holder.id.setText(String.valueOf(note.getNoteId()));
		Bitmap bitmap = null;
		if (note.getPicPath() != null) {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// A sample size of 4 decodes a quarter of the width and height: a 4000×3000 photo
			// becomes 1000×750, about a sixteenth of the memory.
			opts.inSampleSize = 4;
			bitmap = BitmapFactory.decodeFile(note.getPicPath(), opts);
		}
		// A null path, or a file that can't be decoded, leaves bitmap null and shows the
		// placeholder.
		if (bitmap == null) {
			holder.thumb.setImageResource(R.drawable.downloadfalse);
		} else {
			holder.thumb.setImageBitmap(bitmap);
		}
		return rowView;
	}

	static class ViewHolder {
		TextView title;
		TextView id;
		ImageView thumb;
	}
}
