package com.elvafen.heizungsinfoandroid.folioview.view;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;

/**
 * The reading screen's root: the article, with the table of contents as its left drawer.
 */
public class FolioDrawerLayout extends DrawerLayout
{
	public FolioDrawerLayout(Context context)
	{
		super(context);
	}
}
