/*
 * Creates the single FTSarticle table at database version 1. Every stored ParsedArticle field plus
 * tab_name gets a column, time holds milliseconds, and _id is the autoincremented key appended to
 * per-article uris.
 */
package com.sellatia.newsreader;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Creates the FTSarticle table that {@link SearchContentProvider} acts on.
 */
public class OpenHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "newsreader.db";
	private static final int DATABASE_VERSION = 1;

	public OpenHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE FTSarticle (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "title TEXT, content TEXT, preview TEXT, date TEXT, time INTEGER, image TEXT, "
				+ "share TEXT, global_id TEXT, article_type TEXT, tab_name TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops every stored article before the table is created again.
		db.execSQL("DROP TABLE IF EXISTS FTSarticle");
		onCreate(db);
	}
}
