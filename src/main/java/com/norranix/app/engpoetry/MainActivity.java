package com.norranix.app.engpoetry;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import java.util.List;

/**
 * The start: shows the poets of the bundled database through PoemListAdapter. Tapping a poet
 * lists that poet's poems; tapping a poem opens it in PoemActivity. The menu brings other lists
 * and a random poem, and the search fields look for poems.
 */
public class MainActivity extends Activity {

	private PoemDatabase poemDatabase;

	private ListView poemList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		poemDatabase = new PoemDatabase(this);
		poemList = findViewById(R.id.poemList);
		showList(poemDatabase.getAuthors());

		poemList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Field 3 of the row tells an author (1) from a poem (2); the view's tag holds
				// field 0, the author name or the poem id.
				String kind = parent.getItemAtPosition(position).toString().split("@")[3];
				// A tag that is not the id of a shown row, or a null one, would send the wrong key
				// to the database.
				String key = (String) view.getTag();
				// Kinds other than "1" and "2" fall through, so the tap does nothing.
				if (kind.equals("1")) {
					showList(poemDatabase.getPoemsByAuthor(key));
				}
				if (kind.equals("2")) {
					// parseInt throws NumberFormatException when the tag holds no number. For a
					// poem row such as "1@The Tyger@William Blake@2", the key is "1".
					openPoem(Integer.parseInt(key));
				}
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menuAuthors:
			showList(poemDatabase.getAuthors());
			return true;
		case R.id.menuTopRated:
			showList(poemDatabase.getTopRated());
			return true;
		case R.id.menuRecent:
			showList(poemDatabase.getRecentlyViewed());
			return true;
		case R.id.menuRandom:
			openPoem(poemDatabase.getRandomId());
			return true;
		}
		// Items not matched above go to the superclass.
		return super.onOptionsItemSelected(item);
	}

	// The search button's onClick: lists the poems whose ticked fields hold the search text.
	public void search(View button) {
		showList(poemDatabase.searchPoems(
				((CheckBox) findViewById(R.id.searchPoemName)).isChecked(),
				((CheckBox) findViewById(R.id.searchAuthor)).isChecked(),
				((CheckBox) findViewById(R.id.searchPoemText)).isChecked(),
				((EditText) findViewById(R.id.searchText)).getText().toString()));
	}

	/**
	 * Each call builds a new adapter, so the rows replace the old list rather than add to it.
	 */
	private void showList(List<String> rows) {
		poemList.setAdapter(new PoemListAdapter(this, rows));
	}

	private void openPoem(int id) {
		// PoemActivity reads this extra as an int, so the id must stay an int on both sides.
		startActivity(new Intent(this, PoemActivity.class).putExtra(PoemActivity.POEM_ID, id));
	}

}
