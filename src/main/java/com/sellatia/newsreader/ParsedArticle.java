/*
 * Carries one article's fields between the feed parser, the provider and the reader; the public
 * fields let ReadArticleActivity fill its template by field name. Fields left unset stay null, and
 * time stays 0.
 */
package com.sellatia.newsreader;

import android.database.Cursor;

/**
 * One article as read from a feed or from the provider; unset fields stay null.
 */
public class ParsedArticle {
	public String title;
	public String content;
	public String preview;
	public String date;
	public long time;
	public String image;
	public String share;
	public String global_id;
	public String article_type;

	public ParsedArticle() {}

	/**
	 * Reads the current row of a cursor made with {@link NewsReaderApplication#getQueryColumns()}.
	 */
	public ParsedArticle(Cursor c) {
		// Every column named here must be in the cursor; tab_name and _id are not read.
		title = c.getString(c.getColumnIndex("title"));
		content = c.getString(c.getColumnIndex("content"));
		preview = c.getString(c.getColumnIndex("preview"));
		date = c.getString(c.getColumnIndex("date"));
		time = c.getLong(c.getColumnIndex("time"));
		image = c.getString(c.getColumnIndex("image"));
		share = c.getString(c.getColumnIndex("share"));
		global_id = c.getString(c.getColumnIndex("global_id"));
		article_type = c.getString(c.getColumnIndex("article_type"));
	}
}
