package com.drataro.sdk.common.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public abstract class EDBAdapter {
	
	/**
	 * Static fields are shared by every subclass; a subclass that changes them changes the file
	 * and version for all adapters.
	 */
	protected static String DATABASE_NAME = "default.db";
	protected static int DATABASE_VERSION = 1;
		
	private Context mContext;
	private SQLiteDatabase mDB;
	private EDBOpenHelper mHelper;
	
	protected abstract void printError(Exception e);
	
	protected abstract void onDBCreate(SQLiteDatabase db);
	
	protected abstract void onDBUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
	
	protected EDBAdapter( Context context )
	{
		mContext = context;
	}
	
	private synchronized void open( Context context )
	{
		// The helper and connection are created lazily and reused; a new helper is made only when
		// there is no open connection.
		if( mDB == null || !mDB.isOpen() ) 
		{
			mHelper = new EDBOpenHelper(context, DATABASE_NAME, DATABASE_VERSION);
			// The first call on a new file runs onDBCreate, and a raised DATABASE_VERSION runs
			// onDBUpgrade, both inside this call.
			mDB = mHelper.getWritableDatabase();
		}
	}
	
	/**
	 * Empty, so the connection stays open across calls; the returned cursors depend on that.
	 */
	private void close( )
	{
	}
	
	/**
	 * Errors go to printError and are not rethrown, so callers cannot tell a failed statement from
	 * a good one.
	 */
	protected void execSQL( String sql )
	{
		try
		{
			open( mContext );
			mDB.execSQL( sql );
		}
		catch( Exception e )
		{
			printError( e );
		}
		finally
		{
			close( );
		}
	}
	
	protected void execSQL( String sql, Object[ ] objects )
	{
		try
		{
			open( mContext );
			mDB.execSQL( sql, objects );
		}
		catch( Exception e )
		{
			printError( e );
		}
		finally
		{
			close( );
		}
	}
	
	/**
	 * Returns null when the query fails, so callers must check for null before use. The caller
	 * owns the cursor and closes it.
	 */
	protected Cursor rawQuery( String sql, String[ ] values )
	{
		try
		{
			open( mContext );
			return mDB.rawQuery( sql, values );
		}
		catch( Exception e )
		{
			printError( e );
		}
		finally
		{
			close( );
		}
		return null;
	}
	
	/**
	 * Returns -1 both when SQLite rejects the row and when an exception is caught.
	 */
	protected long insert( String table, String nullColumnHack, ContentValues values )
	{
		try
		{
			open( mContext );
			return mDB.insert( table, nullColumnHack, values );
		}
		catch( Exception e )
		{
			printError( e );
		}
		finally
		{
			close( );
		}
		return -1;
	}
	
	/**
	 * Gives the number of rows changed, or -1 on an exception, so 0 means a valid query that
	 * matched no row.
	 */
	protected long update( String table, ContentValues values, String whereClause, String[ ] whereArgs )
	{
		long result = -1;
		try
		{
			open( mContext );
			result = mDB.update( table, values, whereClause, whereArgs );
		}
		catch( Exception e )
		{
			printError( e );
		}
		finally
		{
			close( );
		}
		return result;
	}
	
	/**
	 * Same rules as update: the count of rows deleted, 0 for no match, -1 on an exception.
	 */
	protected long delete( String table, String whereClause, String[ ] whereArgs )
	{
		long result = -1;
		try
		{
			open( mContext );
			result = mDB.delete( table, whereClause, whereArgs );
		}
		catch( Exception e )
		{
			printError( e );
		}
		finally
		{
			close( );
		}
		return result;
	}
	
	/**
	 * Query the given table, returning a {@link Cursor} over the result set.
	 *
	 * @param table The table name to compile the query against.
	 * @param columns A list of which columns to return. Passing null will
	 *            return all columns, which is discouraged to prevent reading
	 *            data from storage that isn't going to be used.
	 * @param selection A filter declaring which rows to return, formatted as an
	 *            SQL WHERE clause (excluding the WHERE itself). Passing null
	 *            will return all rows for the given table.
	 * @param selectionArgs You may include ?s in selection, which will be
	 *         replaced by the values from selectionArgs, in order that they
	 *         appear in the selection. The values will be bound as Strings.
	 * @param groupBy A filter declaring how to group rows, formatted as an SQL
	 *            GROUP BY clause (excluding the GROUP BY itself). Passing null
	 *            will cause the rows to not be grouped.
	 * @param having A filter declare which row groups to include in the cursor,
	 *            if row grouping is being used, formatted as an SQL HAVING
	 *            clause (excluding the HAVING itself). Passing null will cause
	 *            all row groups to be included, and is required when row
	 *            grouping is not being used.
	 * @param orderBy ORDER BY clause (excluding the ORDER BY itself). Passing
	 *            null will use the default sort order, which may be unordered.
	 * @return A {@link Cursor} object, which is positioned before the first entry.
	 *         The cursor is not closed.
	 * @see Cursor
	 */
	protected Cursor query( String table, String[ ] columns, String selection, String[ ] selectionArgs, String groupBy, String having, String orderBy )
	{
		// Returns null on an exception, just like rawQuery.
		try
		{
			open( mContext );
			return mDB.query( table, columns, selection, selectionArgs, groupBy, having, orderBy );
		}
		catch( Exception e )
		{
			printError( e );
		}
		finally
		{
			close( );
		}
		return null;
	}

	/**
	 * Inner, not static, so it can hand onCreate and onUpgrade to the abstract hooks of the outer
	 * adapter.
	 */
	public class EDBOpenHelper extends SQLiteOpenHelper
	{
		
		/**
		 * Create a helper object to create, open, and/or manage a database.
		 * The database is not actually created or opened until one of
		 * {@link #getWritableDatabase} or {@link #getReadableDatabase} is called.
		 *
		 * @param context to use to open or create the database
		 * @param name of the database file, or null for an in-memory database
		 * @param version number of the database (starting at 1); if the database is older,
		 *     {@link #onUpgrade} will be used to upgrade the database
		 */
		public EDBOpenHelper( Context context, String name, int version )
		{
			super( context, name, null, version );
		}
		
		/**
		 * Create a helper object to create, open, and/or manage a database.
		 * The database is not actually created or opened until one of
		 * {@link #getWritableDatabase} or {@link #getReadableDatabase} is called.
		 *
		 * @param context to use to open or create the database
		 * @param name of the database file, or null for an in-memory database
		 * @param factory to use for creating cursor objects, or null for the default
		 * @param version number of the database (starting at 1); if the database is older,
		 *     {@link #onUpgrade} will be used to upgrade the database
		 */
		public EDBOpenHelper( Context context, String name, SQLiteDatabase.CursorFactory factory, int version )
		{
			super( context, name, factory, version );
		}

		/* (non-Javadoc)
		 * @see android.database.sqlite.SQLiteOpenHelper#onCreate(android.database.sqlite.SQLiteDatabase)
		 */
		@Override
		public void onCreate( SQLiteDatabase db )
		{
			onDBCreate( db );
		}

		/* (non-Javadoc)
		 * @see android.database.sqlite.SQLiteOpenHelper#onUpgrade(android.database.sqlite.SQLiteDatabase, int, int)
		 */
		@Override
		public void onUpgrade( SQLiteDatabase db, int oldVersion, int newVersion )
		{
			onDBUpgrade( db, oldVersion, newVersion );
		}
		
	}

}
