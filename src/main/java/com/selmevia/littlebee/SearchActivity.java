package com.selmevia.littlebee;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

/**
 * Hosts the place search Search_F2 when started with a "city" extra (the map address picker),
 * otherwise the history search Search_F.
 */
public class SearchActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_search);
		if (savedInstanceState == null) {
			Fragment fragment;
			String city = getIntent().getStringExtra("city");
			if (city != null) {
				fragment = new Search_F2();
				Bundle args = new Bundle();
				args.putString("city", city);
				fragment.setArguments(args);
			} else {
				fragment = new Search_F();
			}
			getSupportFragmentManager().beginTransaction()
					.add(R.id.search_container, fragment).commit();
		}
	}
}
