/*
 * Drives MainActivity under Robolectric through list taps, menu items and search. It checks the
 * rows of each new list and the PoemActivity screens that MainActivity starts. Helpers build rows
 * from the current adapter, tap them as the list would, and run the poem screen from the last
 * started Intent.
 */
package com.norranix.app.engpoetry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * JUnit makes a new instance for each test, so every test gets its own freshly created and
	 * resumed activity showing the poet list.
	 */
	private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

	private final ListView poemList = activity.findViewById(R.id.poemList);

	/**
	 * Builds the row anew from whatever adapter the list holds now; the click handler reads its
	 * key from the tapped view's tag, so a real row is passed.
	 */
	private View row(int position) {
		return poemList.getAdapter().getView(position, null, poemList);
	}

	private String text(View view) {
		return ((TextView) view).getText().toString();
	}

	/**
	 * Gives the drawable resource the row's icon was made from, which tells an author row from a
	 * poem row.
	 */
	private int icon(View row) {
		return shadowOf(((ImageView) row.findViewById(R.id.lvicon)).getDrawable()).getCreatedFromResId();
	}

	private void tap(int position) {
		poemList.performItemClick(row(position), position, position);
	}

	/**
	 * Runs PoemActivity with the Intent that MainActivity started most recently, so a tap or menu
	 * item that starts one must come first.
	 */
	private PoemActivity openedPoem() {
		return Robolectric.buildActivity(PoemActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
	}

	private void menu(int item) {
		shadowOf(activity).clickMenuItem(item);
	}

	private int search(String term, boolean poemName, boolean author, boolean poemText) {
		((EditText) activity.findViewById(R.id.searchText)).setText(term);
		((CheckBox) activity.findViewById(R.id.searchPoemName)).setChecked(poemName);
		((CheckBox) activity.findViewById(R.id.searchAuthor)).setChecked(author);
		((CheckBox) activity.findViewById(R.id.searchPoemText)).setChecked(poemText);
		activity.findViewById(R.id.searchButton).performClick();
		return poemList.getAdapter().getCount();
	}

	@Test
	public void startListsThePoetsWithTheAuthorIcon() {
		assertEquals(3, poemList.getAdapter().getCount());
		assertEquals("Percy Bysshe Shelley", text(row(0).findViewById(R.id.lvname)));
		assertEquals("William Wordsworth", text(row(2).findViewById(R.id.lvname)));
		assertEquals(R.drawable.author, icon(row(0)));
	}

	@Test
	public void tappingAPoetListsTheirPoemsByName() {
		tap(1);

		assertEquals(2, poemList.getAdapter().getCount());
		assertEquals("The Lamb", text(row(0).findViewById(R.id.lvname)));
		assertEquals("The Tyger", text(row(1).findViewById(R.id.lvname)));
		assertEquals(R.drawable.poem, icon(row(0)));
	}

	@Test
	public void tappingAPoemShowsItAndRecordsTheView() {
		// The first tap lists William Blake's poems, the second opens the second of them, The
		// Tyger, whose id is 1.
		tap(1);
		tap(1);
		PoemActivity poem = openedPoem();

		assertEquals("The Tyger", text(poem.findViewById(R.id.poemName)));
		assertEquals("William Blake", text(poem.findViewById(R.id.poemAuthor)));
		assertTrue(text(poem.findViewById(R.id.poemText)).startsWith("Tyger Tyger, burning bright"));
		// A row joins id, name, author and kind, 2 meaning a poem, with @.
		assertEquals("1@The Tyger@William Blake@2", new PoemDatabase(activity).getRecentlyViewed().get(0));
	}

	@Test
	public void aChangedRatingIsStoredAndShownOnReopening() {
		// Two taps at position 0 open Shelley's first poem, id 4; setting the bar fires the
		// listener that stores the rating.
		tap(0);
		tap(0);
		((RatingBar) openedPoem().findViewById(R.id.poemRating)).setRating(3.5f);

		assertEquals(3.5f, new PoemDatabase(activity).getRating(4), 0f);
		// The list still shows Shelley's poems, so this tap opens the same poem again.
		tap(0);
		assertEquals(3.5f, ((RatingBar) openedPoem().findViewById(R.id.poemRating)).getRating(), 0f);
	}

	@Test
	public void theAuthorsItemBringsThePoetsBack() {
		tap(1);
		menu(R.id.menuAuthors);

		assertEquals(3, poemList.getAdapter().getCount());
		assertEquals("Percy Bysshe Shelley", text(row(0).findViewById(R.id.lvname)));
	}

	@Test
	public void topRatedListsRatedPoemsHighestFirst() {
		PoemDatabase poemDatabase = new PoemDatabase(activity);
		// Only these two poems carry ratings, so the list holds just them, highest first, with the
		// rating before the name.
		poemDatabase.setRating(3, 3f);
		poemDatabase.setRating(2, 4.5f);
		menu(R.id.menuTopRated);

		assertEquals(2, poemList.getAdapter().getCount());
		assertEquals("4.5 - The Lamb", text(row(0).findViewById(R.id.lvname)));
		assertEquals("William Blake", text(row(0).findViewById(R.id.lvauthor)));
		assertEquals("3.0 - Ozymandias", text(row(1).findViewById(R.id.lvname)));
	}

	@Test
	public void recentlyViewedListsTheNewestFirst() {
		// Opens Ozymandias, Shelley's second poem, then, a second later, his first; the newest
		// view must come first.
		tap(0);
		tap(1);
		openedPoem();
		SystemClock.sleep(1000);
		tap(0);
		openedPoem();
		menu(R.id.menuRecent);

		assertEquals(2, poemList.getAdapter().getCount());
		assertEquals("Music, When Soft Voices Die", text(row(0).findViewById(R.id.lvname)));
		assertEquals("Ozymandias", text(row(1).findViewById(R.id.lvname)));
	}

	@Test
	public void randomPoemOpensThePoemScreen() {
		menu(R.id.menuRandom);
		PoemActivity poem = openedPoem();

		int id = poem.getIntent().getIntExtra(PoemActivity.POEM_ID, 0);
		assertEquals(new PoemDatabase(activity).getPoemName(id), text(poem.findViewById(R.id.poemName)));
	}

	@Test
	public void searchLooksOnlyInTheTickedFields() {
		// Each call replaces the list, so every count reflects that search alone; with no box
		// ticked nothing matches.
		assertEquals(1, search("Lamb", true, false, false));
		assertEquals("The Lamb", text(row(0).findViewById(R.id.lvname)));
		assertEquals("William Blake", text(row(0).findViewById(R.id.lvauthor)));
		assertEquals(0, search("Blake", true, false, false));

		assertEquals(2, search("Blake", false, true, false));
		assertEquals(0, search("Lamb", false, true, false));

		assertEquals(1, search("daffodils", false, false, true));
		assertEquals(0, search("Lamb", false, false, false));
	}

}
