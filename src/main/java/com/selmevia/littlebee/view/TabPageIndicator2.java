/*
 * TabPageIndicator subclass offering only the context-only constructor.
 */
package com.selmevia.littlebee.view;

import android.content.Context;

import com.viewpagerindicator.TabPageIndicator;

public class TabPageIndicator2  extends TabPageIndicator  {

	public TabPageIndicator2(Context context) {
		super(context);
	}

}
