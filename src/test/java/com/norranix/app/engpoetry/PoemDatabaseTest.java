/*
 * Checks the poem database across openings: a new PoemDatabase already holds the poems, a later
 * one keeps a rating written before, and a file whose stored version differs loses it. It also
 * checks that random ids reach exactly the six poem ids.
 */
package com.norranix.app.engpoetry;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class PoemDatabaseTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void firstStartCopiesTheAssetAndARestartKeepsTheRating() {
		PoemDatabase first = new PoemDatabase(context);
		assertEquals("The Tyger", first.getPoemName(1));
		first.setRating(1, 4.5f);

		assertEquals(4.5f, new PoemDatabase(context).getRating(1), 0f);
	}

	@Test
	public void aFileOfAnotherVersionIsCopiedAgain() {
		new PoemDatabase(context).setRating(1, 4.5f);
		// Sets the file's user version to 0 so the next PoemDatabase finds another version.
		SQLiteDatabase file = SQLiteDatabase.openDatabase(context.getDatabasePath("poetrydb").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		file.setVersion(0);
		file.close();

		assertEquals(0f, new PoemDatabase(context).getRating(1), 0f);
	}

	@Test
	public void randomIdsReachEveryPoemAndNoOther() {
		PoemDatabase poemDatabase = new PoemDatabase(context);
		Set<Integer> ids = new HashSet<Integer>();
		// If draws are uniform, missing one of six ids in 300 draws has a chance near 6·(5/6)^300,
		// about 1e-23.
		for (int i = 0; i < 300; i++) {
			ids.add(poemDatabase.getRandomId());
		}
		assertEquals(new HashSet<Integer>(Arrays.asList(1, 2, 3, 4, 5, 6)), ids);
	}

}
