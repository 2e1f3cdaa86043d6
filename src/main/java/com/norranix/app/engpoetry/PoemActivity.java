package com.norranix.app.engpoetry;

import android.app.Activity;
import android.os.Bundle;
import android.widget.RatingBar;
import android.widget.RatingBar.OnRatingBarChangeListener;
import android.widget.TextView;

/**
 * Shows one poem, given by its id in the Intent, records that it was viewed and stores the rating
 * that the user gives it.
 */
public class PoemActivity extends Activity {

	public static final String POEM_ID = "poemid";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_poem);

		// A missing extra gives id 0, and the screen then asks the database for poem 0.
		final int id = getIntent().getIntExtra(POEM_ID, 0);
		final PoemDatabase poemDatabase = new PoemDatabase(this);
		((TextView) findViewById(R.id.poemName)).setText(poemDatabase.getPoemName(id));
		((TextView) findViewById(R.id.poemAuthor)).setText(poemDatabase.getAuthor(id));
		((TextView) findViewById(R.id.poemText)).setText(poemDatabase.getPoemText(id));
		// This runs on every open, so reopening a poem moves it to the top of the recent list
		// again.
		poemDatabase.updateLastViewed(id);

		RatingBar poemRating = findViewById(R.id.poemRating);
		poemRating.setRating(poemDatabase.getRating(id));
		// Set after the stored rating is shown, so only later changes are written back.
		poemRating.setOnRatingBarChangeListener(new OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				// fromUser is not checked, so a rating set from code is written back too.
				poemDatabase.setRating(id, rating);
			}
		});
	}

}
