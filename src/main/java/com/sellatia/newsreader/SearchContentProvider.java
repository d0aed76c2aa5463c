package com.sellatia.newsreader;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
*This is the Content Provider for the Search Table.
*/
public class SearchContentProvider extends ContentProvider {

  /**
   * Uri type to query all searched articles
   */
  private static final int ARTICLES = 1;
  
  /**
   * Uri type to select a single article
   */
  private static final int ARTICLE_ID = 2;
  
  /**
   * URI Match instance for obtaining the URI matches for the above
   * types
   */
  private static UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
  
  //Registers the URIs "search" and "search/#" with the above types
  static {

    // These patterns are used only by getType; the data methods act on the FTSarticle table
    // whatever the uri.
    sUriMatcher.addURI("com.sellatia.tylermobilenews.provider", 
        "search", ARTICLES);
    sUriMatcher.addURI("com.sellatia.tylermobilenews.provider",
        "search" + "/#", ARTICLE_ID);
  }

  private OpenHelper mOpenHelper;
  
  /*
   * Handle deletion requests. Uses the SQL Lite database.
   */
  @Override
  public int delete(Uri uri, String selection, String[] selectionArgs) {
    SQLiteDatabase db = mOpenHelper.getWritableDatabase();
    // The uri is not consulted; the selection alone decides which rows go, and a null selection
    // deletes every row.
    int count = db.delete("FTSarticle", selection, selectionArgs);
    return count;
  }

  /*
   * Handles requests for the MIME Type, returns it in the form of a string
   */
  @Override
  public String getType(Uri uri) {
    // An unmatched uri yields null.
    String mimeType = null;
    switch (sUriMatcher.match(uri)) {
      case ARTICLES:
        mimeType = "vnd.android.cursor.dir/com.sellatia.provider.search";
        break;
      case ARTICLE_ID:
        mimeType = "vnd.android.cursor.item/com.sellatia.provider.item";
        break;
    }
    return mimeType;
  }
  
  /*
   * Handles requests to inserting a new article into the SQL Lite Database
   */
  @Override
  public Uri insert(Uri uri, ContentValues values) {
    SQLiteDatabase db = mOpenHelper.getWritableDatabase();
    // insert returns -1 when the row could not be added, so the returned uri then ends in -1.
    long rowId = db.insert("FTSarticle", null, values);
    return ContentUris.withAppendedId(uri, rowId);
  }
  
  /*
   * Handles requests for a set of columns to be queried.  Uses the inherent
   * method of the SQL Lite Database to query.
   */
  @Override
  public Cursor query(Uri uri, String[] projection, String selection,
      String[] selectionArgs, String sortOrder) {
    
    SQLiteDatabase db = mOpenHelper.getReadableDatabase();
    // Projection, selection and sort order pass straight through; the caller closes the returned
    // cursor.
    Cursor result = db.query("FTSarticle", projection, selection, selectionArgs, 
        null, null, sortOrder);
    return result;
  }

  /*
   * Handles requests to update a set of columns.  Uses the SQL Lite Database.
   */
  @Override
  public int update(Uri uri, ContentValues values, String selection,
      String[] selectionArgs) {
    SQLiteDatabase db = mOpenHelper.getWritableDatabase();
    // As with delete, only the selection limits which rows change.
    int count = db.update("FTSarticle", values, selection, selectionArgs);
    return count;
  }

  //Create a SQL Lite Helper Open instance for the database
  @Override
  public boolean onCreate() {
    mOpenHelper = new OpenHelper(getContext());
    return true;
  }

}
