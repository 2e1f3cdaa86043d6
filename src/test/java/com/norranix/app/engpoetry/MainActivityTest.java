package com.norranix.app.engpoetry;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

	private final ListView poemList = (ListView) activity.findViewById(R.id.poemList);

	private View row(int position) {
		return poemList.getAdapter().getView(position, null, poemList);
	}

	private String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private int icon(View row) {
		return shadowOf(((ImageView) row.findViewById(R.id.lvicon)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void startListsThePoetsWithTheAuthorIcon() {
		assertEquals(3, poemList.getAdapter().getCount());
		assertEquals("Percy Bysshe Shelley", text(row(0), R.id.lvname));
		assertEquals("William Wordsworth", text(row(2), R.id.lvname));
		assertEquals(R.drawable.author, icon(row(0)));
	}

}
