/*
 * Stores analytics log records in a local SQLite database through one shared helper instance, and
 * hands them back in batches. Each row in `log` points through log_key to a `log_common_info` row
 * that holds a time offset and a sync flag. loadNxLogInfo joins the two tables and writes a
 * JSON-array string and a comma list of ids into instance buffers, which getBulkLog and getLogIds
 * then read and reset. Per-log-type summary events go into summary_info, and popSummaryInfo
 * tallies and clears them in one transaction. connect must run before any query method, because
 * those methods all use the connection it opens.
 */
package com.callalin.nexonanalyticssdk.storage;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.callalin.nexonanalyticssdk.exception.NxDatabaseException;
import com.callalin.nexonanalyticssdk.exception.NxExceptionManager;
import com.callalin.nexonanalyticssdk.feature.stage.NxInternalStage;
import com.callalin.nexonanalyticssdk.feature.summary.NxLogSummaryInfos;
import com.callalin.nexonanalyticssdk.util.NxLogcat;
import com.callalin.nexonanalyticssdk.util.NxUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * As a SQLiteOpenHelper, the framework calls onConfigure, then onCreate, onUpgrade or onDowngrade,
 * when connect first opens the file; every other query goes through the dbConnection field.
 */
public class NxDatabase extends SQLiteOpenHelper {

	public static final String DATABASE_NAME = "nxlog";

	/**
	 * onCreate builds the schema of version 5; a file at a lower version goes through onUpgrade
	 * and one at a higher version through onDowngrade.
	 */
	private static final int DATABASE_VERSION = 5;
	private static final String TABLE_NAME_FUNNELS = "funnels";
	private static final String TABLE_NAME_SUMMARY_SUB_INFO = "summary_sub_info";
	private static final String TABLE_NAME_SUMMARY_INFO = "summary_info";
	private static final String TABLE_NAME_LOG = "log";
	private static final String TABLE_NAME_LOG_COMMON_INFO = "log_common_info";
	private static final String COLUMN_LOGID = "log_id";
	private static final String COLUMN_CONTENTS = "contents";
	private static final String COLUMN_LOG_TIME = "log_time";
	private static final String COLUMN_LOG_KEY = "log_key";
	private static final String COLUMN_LOG_TYPE = "log_type";
	private static final String COLUMN_IS_NXLOG_TYPE = "is_nxlog_type";
	private static final String COLUMN_TIME_DIFF = "time_diff";
	private static final String COLUMN_TIMESYNC = "time_sync";
	private static final String COLUMN_SUMMARY_TYPE = "summary_type";
	private static final String COLUMN_SUMMARY_BEGIN_TIME = "summary_begin_time";

	/**
	 * Created lazily by getInstance and kept for the life of the process.
	 */
	private static NxDatabase instance;

	private final String QUERY_PRAGMA_SYNC = "PRAGMA synchronous=";
	private final String QUERY_PRAGMA_JOURNA = "PRAGMA journal_mode=";
	/**
	 * AUTOINCREMENT makes SQLite record the highest id per table in sqlite_sequence, which
	 * renameColumn reads and writes during migration.
	 */
	private final String QUERY_CREATE_LOG_TABLE = "CREATE TABLE " + TABLE_NAME_LOG + "(log_id INTEGER PRIMARY KEY AUTOINCREMENT, contents TEXT, log_time INTEGER, log_key INTEGER, log_type TEXT, is_nxlog_type INTEGER, FOREIGN KEY(log_key) REFERENCES log_common_info (log_key));";
	/**
	 * time_sync starts at 0 for rows added by insertTimeDiff, because that insert sets only
	 * time_diff.
	 */
	private final String QUERY_CREATE_LOG_COMMON_INFO_TABLE = "CREATE TABLE " + TABLE_NAME_LOG_COMMON_INFO + "(log_key INTEGER PRIMARY KEY AUTOINCREMENT, time_diff INTEGER, time_sync INTEGER DEFAULT 0)";
	private final String QUERY_CREATE_SUMMARY_INFO_TABLE = "CREATE TABLE " + TABLE_NAME_SUMMARY_INFO + "(log_type TEXT, summary_type INTEGER );";
	/**
	 * Only the row with ROWID 1 is ever read or updated, so this table is used as a single stored
	 * value.
	 */
	private final String QUERY_CREATE_SUMMARY_SUB_INFO_TABLE = "CREATE TABLE " + TABLE_NAME_SUMMARY_SUB_INFO + "(summary_begin_time INTEGER );";

	private final String QUERY_DROP_TABLE = "DROP TABLE IF EXISTS '%s'";

	/**
	 * Every %d template in this class is filled with String.format(Locale.US, ...) so the digits
	 * stay ASCII whatever the device locale is.
	 */
	private final String QUERY_SELECT_TIME_DIFF = "SELECT " + COLUMN_TIME_DIFF + " FROM " + TABLE_NAME_LOG_COMMON_INFO + " WHERE " + COLUMN_LOG_KEY + " = %d ";
	private final String QUERY_SELECT_COUNT = "SELECT COUNT(" + COLUMN_LOGID + ") FROM " + TABLE_NAME_LOG;
	/**
	 * Ascending order with LIMIT 1 gives the oldest key; the query below uses descending order to
	 * get the latest.
	 */
	private final String QUERY_SELECT_LOG_KEY = "SELECT " + COLUMN_LOG_KEY + " FROM " + TABLE_NAME_LOG_COMMON_INFO + " ORDER BY " + COLUMN_LOG_KEY + " ASC LIMIT 1;";
	private final String QUERY_SELECT_LAST_LOG_KEY = "SELECT " + COLUMN_LOG_KEY + " FROM " + TABLE_NAME_LOG_COMMON_INFO + " ORDER BY " + COLUMN_LOG_KEY + " DESC LIMIT 1";
	private final String QUERY_SELECT_LOG_INFO_WITH_LIMIT = "SELECT " + COLUMN_LOGID + ", " + COLUMN_LOG_TYPE + ", " + COLUMN_IS_NXLOG_TYPE + " FROM " + TABLE_NAME_LOG + " LIMIT %d;";
	/**
	 * loadNxLogInfo reads columns by position 0 to 6 in exactly this order; the first %d is the
	 * log key and the second is the row limit.
	 */
	private final String QUERY_SELECT_LOG = "SELECT " + TABLE_NAME_LOG + "." + COLUMN_LOGID + ", " + TABLE_NAME_LOG + "." + COLUMN_CONTENTS + ", " + TABLE_NAME_LOG + "." + COLUMN_LOG_TIME +
			", " + TABLE_NAME_LOG + "." + COLUMN_LOG_TYPE + ", " + TABLE_NAME_LOG + "." + COLUMN_IS_NXLOG_TYPE +
			", " + TABLE_NAME_LOG_COMMON_INFO + "." + COLUMN_TIME_DIFF + ", " + TABLE_NAME_LOG_COMMON_INFO + "." + COLUMN_TIMESYNC +
			" FROM " + TABLE_NAME_LOG + " INNER JOIN " + TABLE_NAME_LOG_COMMON_INFO + " ON " + TABLE_NAME_LOG + "." + COLUMN_LOG_KEY + " = " + TABLE_NAME_LOG_COMMON_INFO + "." + COLUMN_LOG_KEY +
			" WHERE " + TABLE_NAME_LOG_COMMON_INFO + "." + COLUMN_LOG_KEY + " = %d" +
			" ORDER BY " + TABLE_NAME_LOG + "." + COLUMN_LOGID + " ASC LIMIT %d ;";

	private final String QUERY_SELECT_SUMMARY_INFO = "SELECT " + COLUMN_LOG_TYPE + ", " + COLUMN_SUMMARY_TYPE + " FROM " + TABLE_NAME_SUMMARY_INFO;
	private final String QUERY_SELECT_SUMMARY_BEGIN_TIME = "SELECT " + COLUMN_SUMMARY_BEGIN_TIME + " FROM " + TABLE_NAME_SUMMARY_SUB_INFO + " WHERE ROWID = 1";

	private final String QUERY_INSERT_TIME_DIFF = "INSERT INTO " + TABLE_NAME_LOG_COMMON_INFO + " (" + COLUMN_TIME_DIFF + ") VALUES ( %d );";
	private final String QUERY_INSERT_LOG = "INSERT INTO " + TABLE_NAME_LOG + " ( " + COLUMN_CONTENTS + ", " + COLUMN_LOG_TIME + ", " + COLUMN_LOG_KEY + ", " + COLUMN_LOG_TYPE + ", " + COLUMN_IS_NXLOG_TYPE + ") VALUES ( ?, ?, ?, ?, ? );";
	private final String QUERY_INSERT_SUMMARY_INFO = "INSERT INTO " + TABLE_NAME_SUMMARY_INFO + " ( " + COLUMN_LOG_TYPE + ", " + COLUMN_SUMMARY_TYPE + " ) VALUES ( ?, ? )";
	private final String QUERY_INSERT_SUMMARY_BEGIN_TIME = "INSERT INTO " + TABLE_NAME_SUMMARY_SUB_INFO + " ( " + COLUMN_SUMMARY_BEGIN_TIME + " ) VALUES ( %d )";
	/**
	 * %s receives a list of "(?,n)" tuples built by insertBulkSummaryInfo, so one statement
	 * inserts many rows.
	 */
	private final String QUERY_INSERT_BULK_SUMMARY_INFO = "INSERT INTO " + TABLE_NAME_SUMMARY_INFO + " VALUES %s;";

	private final String QUERY_UPDATE_TIME_DIFF_AND_TIMESYNC = "UPDATE " + TABLE_NAME_LOG_COMMON_INFO + " SET " + COLUMN_TIME_DIFF + " = %d, " + COLUMN_TIMESYNC + " = %d  WHERE " + COLUMN_LOG_KEY + " = %d;";
	private final String QUERY_UPDATE_SUMMARY_BEGIN_TIME = "UPDATE " + TABLE_NAME_SUMMARY_SUB_INFO + " SET " + COLUMN_SUMMARY_BEGIN_TIME + " = %d WHERE rowid = 1";

	private final String QUERY_DELETE_SUMMARY_INFO = "DELETE FROM " + TABLE_NAME_SUMMARY_INFO;
	/**
	 * These two are WHERE clauses without the keyword, because they are passed as the whereClause
	 * of SQLiteDatabase.delete.
	 */
	private final String QUERY_DELETE_LOG_COMMON_WHERE_LOG_KEY = COLUMN_LOG_KEY + " = %d";
	private final String QUERY_DELETE_LOG_WHERE_SELECTED_LOGID = COLUMN_LOGID + " IN ( %s )";

	/**
	 * This buffer and the two fields below are filled by loadNxLogInfo and drained by getLogIds,
	 * getBulkLog and getBulkNxLogType, so they carry state between calls.
	 */
	private StringBuilder logIdCounterBuilder = new StringBuilder(2048);
	private StringBuilder logContentBuilder = new StringBuilder(1024 * 40);
	private ArrayList<NxDatabaseLogData> loadedNxLogType = new ArrayList<>();

	/**
	 * Stays null until connect succeeds; every query method dereferences it.
	 */
	private SQLiteDatabase dbConnection = null;

	/**
	 * Defaults to 1000 and is only stored and returned here.
	 */
	private int storageLimitCount = 1000;

	interface JournalMode {
		String OFF = "OFF";
		String TRUNCATE = "TRUNCATE";
		String PERSIST = "PERSIST";
		String WAL = "WAL";
	}

	/**
	 * setSynchronous uses OFF and EXTRA as the bounds of its accepted range.
	 */
	interface SyncLevel {
		int OFF = 0;
		int NORMAL = 1;
		int FULL = 2;
		int EXTRA = 3;
	}

	/**
	 * Returns null for a null context; otherwise every call returns the first instance created,
	 * and a context passed later is not used.
	 */
	public static NxDatabase getInstance(Context context) {

		if (context == null) {
			return null;
		}

		if (instance == null) {
			instance = new NxDatabase(context);
		}

		return instance;
	}

	public int getStorageLimitCount() {
		return storageLimitCount;
	}

	/**
	 * 스토리지에 저장할 수 있는 최대 로그 카운트를 설정한다.
	 *
	 * @param limitCount - 저장할 수 있는 로그의 최대 개수.
	 */
	public void setStorageLimitCount(int limitCount) {

		// Zero or a negative value leaves the previous limit in place.
		if (limitCount <= 0) {
			return;
		}

		storageLimitCount = limitCount;
	}

	public void connect() throws NxDatabaseException {

		try {

			// Opening the file here is what triggers onConfigure and then onCreate, onUpgrade or
			// onDowngrade; any failure is logged and rethrown as NxDatabaseException.
			dbConnection = getWritableDatabase();

		} catch (Exception e) {
			NxLogcat.e("DB connection Exception :" + e.toString());
			throw NxExceptionManager.getInstance().createNxDatabaseException(e);
		}
	}

	private NxDatabase(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		NxLogcat.i("DB tables are created.");

		// log_common_info is created first because the log table's FOREIGN KEY names it.
		db.execSQL(QUERY_CREATE_LOG_COMMON_INFO_TABLE);
		db.execSQL(QUERY_CREATE_LOG_TABLE);

		db.execSQL(QUERY_CREATE_SUMMARY_INFO_TABLE);
		db.execSQL(QUERY_CREATE_SUMMARY_SUB_INFO_TABLE);
	}

	@Override
	public void onConfigure(SQLiteDatabase db) {
		// Runs on every open before any create or upgrade step; journal OFF and synchronous OFF
		// make SQLite keep no rollback journal and not wait for disk syncs on writes.
		setJournalMode(db, JournalMode.OFF);
		setSynchronous(db, SyncLevel.OFF);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		NxLogcat.i("DB Upgrade, Old DB Version : " + oldVersion + ", Current DB version : " + DATABASE_VERSION);

		boolean isSuccessVersionUpdate = true;

		// Only old versions 1 and 3 get a step here; versions 2 and 4 match no case and go
		// straight to the column rebuild below.
		if (oldVersion < 5) {
			switch (oldVersion) {
				case 1: {
					isSuccessVersionUpdate = addSummaryDB(db);
					break;
				}
				case 3: {
					isSuccessVersionUpdate = removeFunnelDB(db);
					break;
				}
			}
		}

		// SQLiteOpenHelper passes the constructor's version as newVersion, so this runs on every
		// upgrade, and the flag ends up holding renameColumn's result alone.
		if (newVersion == 5) {
			isSuccessVersionUpdate = renameColumn(db);
		}

		// On failure every table is dropped and rebuilt by onCreate, so all stored logs and
		// summaries are lost.
		if (isSuccessVersionUpdate) {
			NxInternalStage.getInstance().sendInternalStageLog(32, "The Database Upgrade succeeded.");
		} else {
			// Reset DB
			removeAllTables(db);
			onCreate(db);
			NxInternalStage.getInstance().sendInternalStageLog(33, "The DB is recreated after removal, due to DB upgrade failure.");
		}

		NxLogcat.i("DB New Version : " + newVersion + ", Upgrade Success : " + isSuccessVersionUpdate);
	}

	/**
	 * Rebuilds log and log_common_info under the current column names: it renames both to tmp_
	 * tables, creates fresh ones, copies the rows across with renamed columns, then drops the tmp_
	 * tables. It returns false on SQLException or wrapped failure, which makes onUpgrade recreate
	 * the database.
	 */
	public boolean renameColumn(SQLiteDatabase db) {

		try {
			// 바뀌기 전 테이블명 임시로 변경
			db.execSQL(String.format("ALTER TABLE %s RENAME TO %s;", TABLE_NAME_LOG, "tmp_" + TABLE_NAME_LOG));
			db.execSQL(String.format("ALTER TABLE %s RENAME TO %s;", TABLE_NAME_LOG_COMMON_INFO, "tmp_" + TABLE_NAME_LOG_COMMON_INFO));

			db.execSQL(QUERY_CREATE_LOG_COMMON_INFO_TABLE);
			db.execSQL(QUERY_CREATE_LOG_TABLE);

			// auto-increment 기존 값 참조
			long log_id = 0;
			// These start values are applied to sqlite_sequence below, so new AUTOINCREMENT ids
			// continue from the old range.
			long log_key = 0;

			try {
				// LIMIT 1 with no ORDER BY takes whichever row SQLite returns first; an empty
				// table falls back to the tmp_ table's sqlite_sequence entry.
				Cursor cursor = db.rawQuery(String.format("SELECT %s FROM %s LIMIT 1", COLUMN_LOGID, "tmp_" + TABLE_NAME_LOG), null);
				Cursor cursor1 = db.rawQuery(String.format("SELECT %s FROM %s LIMIT 1", COLUMN_LOG_KEY, "tmp_" + TABLE_NAME_LOG_COMMON_INFO), null);

				try {

					if (cursor.moveToFirst()) {
						log_id = cursor.getLong(0);
					} else {
						log_id = getTableSequenceNo("tmp_" + TABLE_NAME_LOG, db);
					}

					if (cursor1.moveToFirst()) {
						log_key = cursor1.getLong(0);
					} else {
						log_key = getTableSequenceNo("tmp_" + TABLE_NAME_LOG_COMMON_INFO, db);
					}

				} finally {
					cursor.close();
					cursor1.close();
				}
			} catch (Exception e) {
				throw NxExceptionManager.getInstance().createNxDatabaseException(e);
			}

			// Sets the sequence entries under the new table names before any rows are copied in.
			db.execSQL(String.format(Locale.US, "UPDATE sqlite_sequence SET seq = %d WHERE NAME = '%s'", log_id, TABLE_NAME_LOG));
			db.execSQL(String.format(Locale.US, "UPDATE sqlite_sequence SET seq = %d WHERE NAME = '%s'", log_key, TABLE_NAME_LOG_COMMON_INFO));

			// log_key is copied explicitly so existing log rows keep pointing at the same keys;
			// the old base_time column becomes time_diff.
			db.execSQL(String.format("INSERT INTO %s(%s, %s, %s) " +
					"SELECT %s, %s, %s FROM %s",
					TABLE_NAME_LOG_COMMON_INFO,
					COLUMN_LOG_KEY, COLUMN_TIME_DIFF, COLUMN_TIMESYNC, COLUMN_LOG_KEY, "base_time", COLUMN_TIMESYNC, "tmp_" + TABLE_NAME_LOG_COMMON_INFO));

			// log_id is kept and the old passing_time column becomes log_time; common info is
			// copied first so every key a log row names already exists.
			db.execSQL(String.format("INSERT INTO %s(%s, %s, %s, %s, %s, %s) " +
					"SELECT %s, %s, %s, %s, %s, %s FROM %s",
					TABLE_NAME_LOG, COLUMN_LOGID, COLUMN_CONTENTS, COLUMN_LOG_TIME, COLUMN_LOG_KEY, COLUMN_LOG_TYPE, COLUMN_IS_NXLOG_TYPE,
					COLUMN_LOGID, COLUMN_CONTENTS, "passing_time", COLUMN_LOG_KEY, COLUMN_LOG_TYPE, COLUMN_IS_NXLOG_TYPE, "tmp_" + TABLE_NAME_LOG));

			db.execSQL(String.format(QUERY_DROP_TABLE, "tmp_" + TABLE_NAME_LOG));
			db.execSQL(String.format(QUERY_DROP_TABLE, "tmp_" + TABLE_NAME_LOG_COMMON_INFO));

			return true;
		} catch (NxDatabaseException e) {
			NxExceptionManager.getInstance().writeException(e);
			return false;
		} catch (SQLException e) {
			NxLogcat.e(e.toString());
			return false;
		}
	}

	/**
	 * Looks up the table's row in sqlite_sequence, whose columns are (name, seq), and returns seq,
	 * or 0 when the table has no entry yet.
	 */
	public long getTableSequenceNo(String tableName, SQLiteDatabase db) throws Exception {
		long result = 0;

		Cursor cursor = null;

		try {
			cursor = db.rawQuery(String.format("SELECT * from sqlite_sequence where name = '%s';", tableName), null);
			if (cursor.moveToFirst()) {
				// sqlite_sequence columns are (name, seq)
				result = cursor.getLong(1);
			}
		} finally {
			//noinspection ConstantConditions
			cursor.close();
		}

		return result;
	}

	// Downgrade를 지원하지 않고, Table을 초기화 한다.
	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		NxLogcat.i("DB downgrade, Old DB Version : " + oldVersion + ", Current DB version : " + DATABASE_VERSION);

		// Downgrades are not migrated; every table and its data is dropped and the current schema
		// is created afresh.
		removeAllTables(db);
		onCreate(db);

		NxInternalStage.getInstance().sendInternalStageLog(31, "The Database Downgrade is completed.");
	}

	/**
	 * IF EXISTS in the drop template means a missing funnels table is not an error; false comes
	 * only from a SQLException.
	 */
	public boolean removeFunnelDB(SQLiteDatabase db) {

		NxLogcat.i("Sqlite table funnel Remove.");
		String query;

		try {
			query = String.format(QUERY_DROP_TABLE, TABLE_NAME_FUNNELS);
			db.execSQL(query);
		} catch (SQLException e) {
			NxLogcat.e(e.toString());
			return false;
		}

		return true;
	}

	/**
	 * Also drops funnels, a table that only older schemas have; a SQLException stops the remaining
	 * drops and is only logged.
	 */
	public void removeAllTables(SQLiteDatabase db) {

		NxLogcat.w("Sqlite All table Remove.");
		String query;

		try {
			query = String.format(QUERY_DROP_TABLE, TABLE_NAME_FUNNELS);
			db.execSQL(query);

			query = String.format(QUERY_DROP_TABLE, TABLE_NAME_SUMMARY_INFO);
			db.execSQL(query);

			query = String.format(QUERY_DROP_TABLE, TABLE_NAME_SUMMARY_SUB_INFO);
			db.execSQL(query);

			query = String.format(QUERY_DROP_TABLE, TABLE_NAME_LOG);
			db.execSQL(query);

			query = String.format(QUERY_DROP_TABLE, TABLE_NAME_LOG_COMMON_INFO);
			db.execSQL(query);
		} catch (SQLException e) {
			NxLogcat.e(e.toString());
		}
	}


	/**
	 * Version 1 migration: the sqlite_master lookup adds the two log columns and the summary
	 * tables only when summary_info is absent, so a rerun does not add the columns twice. Returns
	 * false on any exception.
	 */
	public boolean addSummaryDB(SQLiteDatabase db) {

		try {
			String query = String.format("SELECT name FROM sqlite_master WHERE type='table' AND name ='%s'", TABLE_NAME_SUMMARY_INFO);
			Cursor cursor = db.rawQuery(query, null);

			try {

				cursor.moveToFirst();

				// After moveToFirst on an empty result, isAfterLast is true, which here means the
				// table does not exist.
				if (cursor.isAfterLast()) {

					// 테이블이 없을 때만 추가한다.
					db.execSQL("ALTER TABLE " + TABLE_NAME_LOG + " ADD COLUMN " + COLUMN_LOG_TYPE + " TEXT ");
					db.execSQL("ALTER TABLE " + TABLE_NAME_LOG + " ADD COLUMN " + COLUMN_IS_NXLOG_TYPE + " INTEGER ");

					db.execSQL(QUERY_CREATE_SUMMARY_INFO_TABLE);
					db.execSQL(QUERY_CREATE_SUMMARY_SUB_INFO_TABLE);

				}
			} finally {
				cursor.close();
			}
		} catch (Exception e) {
			NxLogcat.e(e.getMessage());
			return false;
		}

		return true;
	}


	public void setJournalMode(SQLiteDatabase db, String mode) {

		try {
			Cursor cursor = db.rawQuery(QUERY_PRAGMA_JOURNA + mode, null);

			try {
				cursor.moveToFirst();
			} finally {
				cursor.close();
			}
		} catch (Exception e) {
			// A failure here is only logged; the connection keeps its previous journal mode.
			NxLogcat.e(e.getMessage());
		}
	}

	public void setSynchronous(SQLiteDatabase db, int level) {

		// Levels 0 to 3 are applied with execSQL, whose errors propagate; any other level only
		// logs a warning.
		if (level >= SyncLevel.OFF && level <= SyncLevel.EXTRA) {
			db.execSQL(QUERY_PRAGMA_SYNC + level);
			return;
		}

		NxLogcat.w("Sqlite Sync level Out of range.");
	}

	/**
	 * Wraps execSQL on the open connection; any failure is logged together with the query text and
	 * rethrown as NxDatabaseException.
	 */
	private void executeSqlQuery(String query) throws NxDatabaseException {
		try {

			dbConnection.execSQL(query);

		} catch (Exception e) {

			NxLogcat.e("Exception " + e.toString() + ", Query : " + query);
			throw NxExceptionManager.getInstance().createNxDatabaseException(e);
		}
	}

	private void executeSqlQuery(String query, Object[] bindArgs) throws NxDatabaseException {
		try {

			// The values are bound to the ? markers rather than formatted into the SQL text.
			dbConnection.execSQL(query, bindArgs);

		} catch (Exception e) {

			NxLogcat.e("Exception " + e.toString() + ", Query : " + query);
			throw NxExceptionManager.getInstance().createNxDatabaseException(e);
		}
	}

	// If you get a cursor, You need to call the cursor.close().
	private Cursor executeSqlQueryForCursor(String query) throws Exception {

		// Exceptions from rawQuery propagate unwrapped; each caller closes the cursor in finally
		// and wraps the failure itself.
		Cursor cursor;

		cursor = dbConnection.rawQuery(query, null);

		return cursor;
	}

	// ------------- Nx public method
	// 해당 로그 Key의 시간의 차를 얻는다. 없으면 0 리턴
	public synchronized long getTimeDiff(long logKey) throws NxDatabaseException {

		// Stays 0 when no common-info row has this key.
		long result = 0L;
		Cursor cursor = null;
		String query = String.format(Locale.US, QUERY_SELECT_TIME_DIFF, logKey);

		try {
			cursor = executeSqlQueryForCursor(query);

			try {
				cursor.moveToFirst();

				// After moveToFirst, !isAfterLast means at least one row came back.
				if (!cursor.isAfterLast()) {
					result = cursor.getLong(0);
				}
			} finally {
				//noinspection ConstantConditions
				cursor.close();
			}
		} catch (Exception e) {
			NxLogcat.e("Exception : " + e.toString() + ", Query : " + query);
			throw NxExceptionManager.getInstance().createNxDatabaseException(e);
		}

		return result;
	}

	// Log key 중에 최근 것을 가져온다. 없으면 0 리턴
	public synchronized long getLatestLogKey() throws NxDatabaseException {

		// AUTOINCREMENT keys start at 1, so 0 from this method or the next can only mean
		// log_common_info is empty.
		long result = 0;
		Cursor cursor = null;
		String query = QUERY_SELECT_LAST_LOG_KEY;

		try {
			cursor = executeSqlQueryForCursor(query);

			try {
				cursor.moveToFirst();

				if (!cursor.isAfterLast()) {
					result = cursor.getLong(0);
				}
			} finally {
				//noinspection ConstantConditions
				cursor.close();
			}
		} catch (Exception e) {
			NxLogcat.e("Exception : " + e.toString() + ", Query : " + query);
			throw NxExceptionManager.getInstance().createNxDatabaseException(e);
		}

		return result;
	}

	// log key 중에 가장 옛날 로그 키 를 가져온다. 없으면 0 리턴
	public synchronized long getOldestLogKey() throws NxDatabaseException {

		long result = 0;
		Cursor cursor = null;
		String query = QUERY_SELECT_LOG_KEY;

		try {
			cursor = executeSqlQueryForCursor(query);

			try {
				cursor.moveToFirst();

				if (!cursor.isAfterLast()) {
					result = cursor.getInt(0);
				}
			} finally {
				//noinspection ConstantConditions
				cursor.close();
			}
		} catch (Exception e) {
			NxLogcat.e("Exception : " + e.toString() + ", Query : " + query);
			throw NxExceptionManager.getInstance().createNxDatabaseException(e);
		}

		return result;
	}

	public synchronized int getLogCount() throws NxDatabaseException {

		int result = 0;
		Cursor cursor = null;

		try {
			cursor = executeSqlQueryForCursor(QUERY_SELECT_COUNT);

			try {
				cursor.moveToFirst();

				if (!cursor.isAfterLast()) {
					// COUNT returns exactly one row, even for an empty table, where it reads 0.
					result = cursor.getInt(0);
				}
			} finally {
				//noinspection ConstantConditions
				cursor.close();
			}

		} catch (Exception e) {
			NxLogcat.e("Exception : " + e.toString() + ", Query : " + QUERY_SELECT_COUNT);
			throw NxExceptionManager.getInstance().createNxDatabaseException(e);
		}

		return result;
	}

	// loadNxLogInfo 메소드 사용 후 호출 바람. 로그 Json Array 스트링 반환
	public String getBulkLog() {
		// Returns the text built by loadNxLogInfo and empties the buffer, so a second call without
		// another load returns "".
		String logContentStr = logContentBuilder.toString();
		logContentBuilder.setLength(0);

		return logContentStr;
	}


	public List<NxDatabaseLogData> getBulkNxLogType() {
		// Returns the live list, which the next loadNxLogInfo that finds rows clears and refills.
		return loadedNxLogType;
	}

	public String getLogIds() {
		String logId = logIdCounterBuilder.toString();

		// Example: after loading ids 12 and 13 this returns "12,13 ", and the buffer is empty
		// afterwards.
		logIdCounterBuilder.setLength(0);

		return logId;
	}

	public synchronized void insertTimeDiff(long timeDiff) throws NxDatabaseException {

		String query = String.format(Locale.US, QUERY_INSERT_TIME_DIFF, timeDiff);
		// The new row's log_key is assigned by AUTOINCREMENT; this method does not return it, and
		// getLatestLogKey reads it back.
		executeSqlQuery(query);
	}

	public synchronized void insertLog(String contents, long key, long logTime, String logType, boolean isNxlogType) throws NxDatabaseException {

		int nxlog = 0;
		if (isNxlogType) {
			nxlog = 1;
		}

		// The argument order follows the column list: contents, log_time, log_key, log_type,
		// is_nxlog_type, with the boolean stored as 1 or 0.
		executeSqlQuery(QUERY_INSERT_LOG, new Object[]{contents, logTime, key, logType, nxlog});
	}

	public synchronized void updateTimeDiffAndTimeSync(long timeDiff, boolean timeSync, long logKey) throws NxDatabaseException {

		int timesync = 0;
		if (timeSync) {
			timesync = 1;
		}

		// The sync flag is stored as 1 or 0 and replaces both values of that key's row.
		String query = String.format(Locale.US, QUERY_UPDATE_TIME_DIFF_AND_TIMESYNC, timeDiff, timesync, logKey);
		executeSqlQuery(query);
	}

	/**
	 * Reads up to halfOfCpuCore rows of one log key in log_id order and appends them to the shared
	 * buffers. The return value is the cursor's row count, which includes rows later skipped for
	 * null contents.
	 */
	public synchronized int loadNxLogInfo(long keyPassed, int halfOfCpuCore) throws NxDatabaseException {

		int loadedCount = 0;
		Cursor cursor = null;
		String query = String.format(Locale.US, QUERY_SELECT_LOG, keyPassed, halfOfCpuCore);

		try {
			cursor = executeSqlQueryForCursor(query);

			try {

				cursor.moveToFirst();
				loadedCount = cursor.getCount();
				// When no rows come back, the buffers and loadedNxLogType keep whatever they held
				// before.
				if (loadedCount == 0) {

				} else {
					loadedNxLogType.clear();
					logIdCounterBuilder.setLength(0);
					// The content buffer is not reset here, so any text left unread by getBulkLog
					// stays in front of the new array.
					logContentBuilder.append("[");

					while (!cursor.isAfterLast()) {
						//log id
						long logId = cursor.getLong(0);
						String content = cursor.getString(1);
						// A row with null contents adds no id and no text, so getLogIds will not
						// list it.
						if (content == null) {
							cursor.moveToNext();
							continue;
						}

						// logTime => basic_log.client_timestamp (ms)
						long logTime = cursor.getLong(2);
						String logType = cursor.getString(3);
						int isNxLogFlag = cursor.getInt(4);
						long timeDiff = cursor.getLong(5);
						// Only a stored 1 counts as synced; 0 or any other value gives false.
						boolean timeSyncFlag = 1 == cursor.getInt(6) ? true : false;

						// startIdx limits the placeholder search to this row's text, so
						// placeholders already filled in earlier rows are never matched.
						int startIdx = logContentBuilder.length();
						logContentBuilder.append(content);
						// The stored time plus the key's offset is written in; for example,
						// log_time 1,000,000 and time_diff 250 give 1,000,250 ms.
						fillInLogContents(startIdx, logContentBuilder, logTime + timeDiff, timeSyncFlag);

						logContentBuilder.append(",");

						logIdCounterBuilder.append(logId + ",");

						// Only rows flagged 1 are recorded here, with their type and flag but no
						// log id.
						if (isNxLogFlag == 1) {
							NxDatabaseLogData logData = new NxDatabaseLogData();
							logData.setNxlogFlag(isNxLogFlag);
							logData.setLogType(logType);
							loadedNxLogType.add(logData);
						}

						cursor.moveToNext();
					}

					// Both buffers end in a comma; it becomes a space for the ids and ']' for the
					// content, e.g. "[{a},{b}]" and "7,8 ".
					logIdCounterBuilder.setCharAt(logIdCounterBuilder.length() - 1, ' ');
					logContentBuilder.setCharAt(logContentBuilder.length() - 1, ']');
				}
			} finally {
				//noinspection ConstantConditions
				cursor.close();
			}
		} catch (Exception e) {
			throw NxExceptionManager.getInstance().createNxDatabaseException(e);
		}

		return loadedCount;
	}

	public synchronized int deleteSqlQuery(String table, String whereOption) throws NxDatabaseException {

		int deleteCount = 0;

		try {

			// whereOption goes to SQLiteDatabase.delete as the whereClause with no bind arguments;
			// the return value is the number of rows removed.
			deleteCount = dbConnection.delete(table, whereOption, null);

		} catch (Exception e) {

			NxLogcat.e("Exception " + e.toString());
			throw NxExceptionManager.getInstance().createNxDatabaseException(e);
		}

		return deleteCount;
	}

	public synchronized boolean deleteLogKey(long key) throws NxDatabaseException {

		String query = String.format(Locale.US, QUERY_DELETE_LOG_COMMON_WHERE_LOG_KEY, key);

		int deletedNoumber = deleteSqlQuery(TABLE_NAME_LOG_COMMON_INFO, query);

		// True only when exactly one row was removed; a key that does not exist gives false.
		return (1 == deletedNoumber);
	}

	public int deleteLog(List<NxDatabaseLogData> deleteDataList) throws NxDatabaseException {

		// A null or empty list returns 0 without touching the database.
		if (deleteDataList == null || deleteDataList.isEmpty()) {
			NxLogcat.w("delete DataList null or empty : " + deleteDataList);
			return 0;
		}

		StringBuilder logIdBuilder = new StringBuilder();

		for (NxDatabaseLogData data : deleteDataList) {
			logIdBuilder.append(data.getLogId()).append(",");
		}

		// Example: ids 3 and 4 become "3,4 ", giving the clause "log_id IN ( 3,4  )".
		logIdBuilder.setCharAt(logIdBuilder.length() - 1, ' ');

		return deleteLog(logIdBuilder.toString());
	}

	public int deleteLog(String deleteLogIds) throws NxDatabaseException {
		return deleteSqlQuery(TABLE_NAME_LOG, String.format(QUERY_DELETE_LOG_WHERE_SELECTED_LOGID, deleteLogIds));
	}

	public synchronized void insertSummaryInfo(String logType, int summaryType) throws NxDatabaseException {

		// Each event is one row; popSummaryInfo counts rows per type.
		executeSqlQuery(QUERY_INSERT_SUMMARY_INFO, new Object[]{logType, summaryType});
	}

	public synchronized List<NxDatabaseLogData> getLogToDelete(int limiteCount) throws NxDatabaseException {

		// A limit of zero or less returns null instead of a list.
		if (limiteCount <= 0) {
			NxLogcat.e("Delete count less than 0.");
			return null;
		}

		// The query has no ORDER BY, so which rows come back follows SQLite's scan order; an empty
		// table gives an empty list.
		String selectLogIdAndType = String.format(Locale.US, QUERY_SELECT_LOG_INFO_WITH_LIMIT, limiteCount);

		Cursor cursor = null;
		List<NxDatabaseLogData> dataList;

		try {
			cursor = executeSqlQueryForCursor(selectLogIdAndType);

			try {
				cursor.moveToFirst();

				dataList = new ArrayList<>();

				while (!cursor.isAfterLast()) {

					final NxDatabaseLogData data = new NxDatabaseLogData();
					data.setLogId(cursor.getLong(0));
					data.setLogType(cursor.getString(1));
					data.setNxlogFlag(cursor.getInt(2));
					dataList.add(data);

					cursor.moveToNext();
				}
			} finally {
				//noinspection ConstantConditions
				cursor.close();
			}
		} catch (Exception e) {
			NxLogcat.e("Exception : " + e.toString() + ", Query : " + selectLogIdAndType);
			throw NxExceptionManager.getInstance().createNxDatabaseException(e);
		}

		return dataList;
	}

	public synchronized long getSummaryBeginTime() throws NxDatabaseException {

		long beginTime = 0;
		Cursor cursor = null;
		String query = QUERY_SELECT_SUMMARY_BEGIN_TIME;

		try {
			cursor = executeSqlQueryForCursor(query);

			try {
				cursor.moveToFirst();

				// 0 is returned until insertSummaryBeginTime has created the ROWID 1 row.
				if (!cursor.isAfterLast()) {
					beginTime = cursor.getLong(0);
				}
			} finally {
				//noinspection ConstantConditions
				cursor.close();
			}
		} catch (Exception e) {
			NxLogcat.e("Exception : " + e.toString() + query);
			throw NxExceptionManager.getInstance().createNxDatabaseException(e);
		}

		return beginTime;

	}

	public synchronized void updateSummaryBeginTime(long key) throws NxDatabaseException {
		String query = String.format(Locale.US, QUERY_UPDATE_SUMMARY_BEGIN_TIME, key);
		// Updates only rowid 1, so nothing changes until insertSummaryBeginTime has created that
		// row.
		executeSqlQuery(query);
	}

	public synchronized void insertSummaryBeginTime(long key) throws NxDatabaseException {
		String query = String.format(Locale.US, QUERY_INSERT_SUMMARY_BEGIN_TIME, key);
		executeSqlQuery(query);
	}


	/**
	 * Writes one summary_info row for each entry flagged 1, in multi-row INSERTs. The log type is
	 * bound as a parameter and summaryType is written into the SQL as an integer.
	 */
	public synchronized void insertBulkSummaryInfo(List<NxDatabaseLogData> logDataList, int summaryType) throws NxDatabaseException {

		if (logDataList == null || logDataList.size() == 0) {
			return;
		}

		// 갯수가 값을 넘으면 나눠서 쿼리를 날린다.
		final int maximumLoopCount = 500;
		// Statements are split at 500 rows; for example, 1200 flagged entries run as batches of
		// 500, 500 and 200.
		int dataCnt = 0;
		StringBuilder logStrBuilder = new StringBuilder();
		List<Object> bindArgs = new ArrayList<>();

		for (NxDatabaseLogData logData : logDataList) {

			if (logData.getNxlogFlag() != 1) {
				continue;
			}

			String logType = logData.getLogType();

			logStrBuilder.append("(?,").append(summaryType).append("),");
			bindArgs.add(logType);
			dataCnt++;

			if (dataCnt >= maximumLoopCount) {
				// The trailing comma is replaced by a space so the VALUES list is valid SQL.
				logStrBuilder.setCharAt(logStrBuilder.length() - 1, ' ');

				String query = String.format(QUERY_INSERT_BULK_SUMMARY_INFO, logStrBuilder.toString());
				logStrBuilder.setLength(0);

				Object[] args = bindArgs.toArray();
				bindArgs.clear();

				executeSqlQuery(query, args);
				NxLogcat.i("Do insert Bulk Summary Log .. " + maximumLoopCount + " count upper, dataCnt : " + dataCnt);
				dataCnt = 0;
			}
		}

		NxLogcat.i("Bulk insert dataCnt : " + dataCnt);

		// Runs the remainder after the last full batch; when no entry was flagged, dataCnt is 0
		// and no statement is sent.
		if (dataCnt != 0) {
			logStrBuilder.setCharAt(logStrBuilder.length() - 1, ' ');

			String query = String.format(QUERY_INSERT_BULK_SUMMARY_INFO, logStrBuilder.toString());
			executeSqlQuery(query, bindArgs.toArray());
		}
	}


	/**
	 * Reads every summary_info row, counts each type both per log type and in total, then deletes
	 * all rows, all in one transaction. The result map is built afterwards and is null when
	 * checkAndSetSummary leaves it empty.
	 */
	public synchronized Map<String, Object> popSummaryInfo() throws NxDatabaseException {

		int failedMessages = 0;
		int requestedMessages = 0;
		int sentMessages = 0;
		int deletedMessages = 0;

		Map<String, Integer> failedMap = new HashMap<>();
		Map<String, Integer> requestedMap = new HashMap<>();
		Map<String, Integer> sentMap = new HashMap<>();
		Map<String, Integer> deletedMap = new HashMap<>();

		final Map<String, Object> summaryMap;

		try {
			dbConnection.beginTransaction();

			String query = QUERY_SELECT_SUMMARY_INFO;
			Cursor cursor = executeSqlQueryForCursor(query);

			try {
				cursor.moveToFirst();

				while (!cursor.isAfterLast()) {

					String logType = cursor.getString(0);
					int summaryType = cursor.getInt(1);

					// Rows with a type other than 1 to 4 are counted nowhere, but the DELETE below
					// still removes them.
					switch (summaryType) {
						case 1: {
							int failedCount = 0;
							// Example: rows (A,1), (A,1) and (B,1) give failedMap {A=2, B=1} and
							// failedMessages 3; the other three cases count the same way.
							if (failedMap.containsKey(logType)) {
								failedCount = failedMap.get(logType);
							}
							failedMap.put(logType, failedCount + 1);

							failedMessages++;
							break;
						}
						case 2: {
							int requestCount = 0;
							if (requestedMap.containsKey(logType)) {
								requestCount = requestedMap.get(logType);
							}
							requestedMap.put(logType, requestCount + 1);

							requestedMessages++;
							break;
						}
						case 3: {
							int sentCount = 0;
							if (sentMap.containsKey(logType)) {
								sentCount = sentMap.get(logType);
							}
							sentMap.put(logType, sentCount + 1);

							sentMessages++;
							break;
						}
						case 4: {
							int deletedCount = 0;
							if (deletedMap.containsKey(logType)) {
								deletedCount = deletedMap.get(logType);
							}
							deletedMap.put(logType, deletedCount + 1);

							deletedMessages++;
							break;
						}
						default:
							break;
					}

					cursor.moveToNext();
				}

				// The DELETE shares the transaction with the read, so an exception before
				// setTransactionSuccessful rolls it back and the rows stay.
				executeSqlQuery(QUERY_DELETE_SUMMARY_INFO);

				dbConnection.setTransactionSuccessful();
			} finally {
				cursor.close();
				// endTransaction commits only if setTransactionSuccessful was reached; otherwise
				// it rolls back.
				dbConnection.endTransaction();
			}
		} catch (Exception e) {
			NxLogcat.e("Exception : " + e.getMessage());
			throw NxExceptionManager.getInstance().createNxDatabaseException(e);
		}

		// Summary Log 보내기
		NxLogSummaryInfos summaryInfos = NxLogSummaryInfos.getInstance();

		// The map is built after the transaction has ended, so the summary rows are already
		// deleted at this point.
		summaryMap = new HashMap<>();
		summaryInfos.checkAndSetSummary(failedMap, summaryMap, "failed_messages", failedMessages);
		summaryInfos.checkAndSetSummary(requestedMap, summaryMap, "requested_messages", requestedMessages);
		summaryInfos.checkAndSetSummary(sentMap, summaryMap, "sent_messages", sentMessages);
		summaryInfos.checkAndSetSummary(deletedMap, summaryMap, "deleted_messages", deletedMessages);

		return summaryMap.isEmpty() ? null : summaryMap;
	}


	/**
	 * Replaces the first 24-character time placeholder found at or after startIdx with the
	 * formatted time, then the first "XXXXX" with "true" or "false". Each row's contents must hold
	 * both placeholders, because a -1 from indexOf would make replace throw.
	 */
	public void fillInLogContents(int startIdx, StringBuilder stringBuilder, long logTime, boolean timeSyncFlag) {

		int logTypeIdx = stringBuilder.indexOf("YYYY-MM-DDTHH:MM:SS.SSSZ", startIdx);
		stringBuilder.replace(logTypeIdx, (logTypeIdx + 24), NxUtils.convertToTimeString(logTime));

		int isNxlogFlagIdx = stringBuilder.indexOf("XXXXX", startIdx);
		// "false" has the same five characters as the placeholder, while "true" shortens the text
		// by one.
		stringBuilder.replace(isNxlogFlagIdx, (isNxlogFlagIdx + 5), String.valueOf(timeSyncFlag));
	}
}
