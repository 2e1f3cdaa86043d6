package com.norranix.app.engpoetry;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import java.util.List;

/**
 * The start: shows the poets of the bundled database through PoemListAdapter.
 */
public class MainActivity extends Activity {

	private PoemDatabase poemDatabase;

	private ListView poemList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		poemDatabase = new PoemDatabase(this);
		poemList = (ListView) findViewById(R.id.poemList);
		showList(poemDatabase.getAuthors());
	}

	private void showList(List<String> rows) {
		poemList.setAdapter(new PoemListAdapter(this, rows));
	}

}
