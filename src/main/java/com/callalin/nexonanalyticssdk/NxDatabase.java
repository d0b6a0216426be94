/*
 * Stores analytics logs, summary counters and funnel names in one SQLite database, through a
 * single helper instance shared across the process. Callers get the instance with getInstance and
 * must call connect before any query method, because every query runs on the dbConnection field
 * that connect sets. Each log row points to a log_common_info row holding a base time and a
 * time-sync flag. loadNxLogInfo gathers one key's rows into reusable builders, which getBulkLog
 * and getLogIds then read and reset, and the ids can be passed back to deleteLog.
 * insertBulkSummaryInfo records per-log-type summary rows, and popSummaryInfo reads them into
 * per-type counts and empties the table inside a transaction.
 */
package com.callalin.nexonanalyticssdk;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.callalin.nexonanalyticssdk.exception.NxDatabaseException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * NxAnalyticsSDK 에서 사용하는 데이터베이스
 *
 */
class NxDatabase extends SQLiteOpenHelper {
    /**
     * Passed to SQLiteOpenHelper as the database file name.
     */
    public static final String DATABASE_NAME = "nxlog";
    /**
     * When this is higher than the stored schema version, the helper calls onUpgrade with the old
     * value; onUpgrade has steps only for old versions 1 and 2.
     */
    private static final int DATABASE_VERSION = 3;

    /**
     * log_common_info must exist before log, because log's foreign key names it; onCreate keeps
     * that order.
     */
    private static final String TABLE_NAME_LOG_COMMON_INFO = "log_common_info";
    private static final String TABLE_NAME_LOG = "log";
    private static final String TABLE_NAME_SUMMARY_INFO = "summary_info";
    private static final String TABLE_NAME_SUMMARY_SUB_INFO = "summary_sub_info";
    private static final String TABLE_NAME_FUNNELS = "funnels";

    /**
     * Several query strings below spell column names out as literals instead of using these
     * constants, so renaming a constant does not change those queries.
     */
    private static final String COLUMN_LOGID = "log_id";
    private static final String COLUMN_CONTENTS = "contents";
    private static final String COLUMN_PASSINGTIME = "passing_time";
    private static final String COLUMN_BASETIME = "base_time";
    private static final String COLUMN_LOG_KEY = "log_key";
    private static final String COLUMN_TIMESYNC = "time_sync";
    private static final String COLUMN_LOG_TYPE = "log_type";
    private static final String COLUMN_IS_NXLOG_TYPE = "is_nxlog_type";
    private static final String COLUMN_SUMMARY_TYPE = "summary_type";
    private static final String COLUMN_SUMMARY_BEGIN_TIME = "summary_begin_time";
    private static final String COLUMN_FUNNEL_ID = "funnel_id";
    private static final String COLUMN_FUNNEL_NAME = "funnel_name";

    /**
     * The synchronous level number is appended straight onto this prefix by setSynchronous.
     */
    private final String QUERY_PRAGMA_SYNC = "PRAGMA synchronous=";
    private final String QUERY_PRAGMA_JOURNA = "PRAGMA journal_mode=";
    /**
     * Each log row keeps its offset passing_time relative to the base_time of the log_common_info
     * row named by log_key; is_nxlog_type stores 1 for system logs and 0 for user logs.
     */
    private final String QUERY_CREATE_LOG_TABLE = "CREATE TABLE " + TABLE_NAME_LOG + "(" + COLUMN_LOGID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + COLUMN_CONTENTS + " TEXT, passing_time INTEGER, log_key INTEGER, log_type TEXT, is_nxlog_type INTEGER, FOREIGN KEY(log_key) REFERENCES log_common_info (log_key));";
    /**
     * The autoincrement log_key gives each batch of logs a new key; time_sync starts at 0 until
     * updateBaseTimeAndTimeSync sets it.
     */
    private final String QUERY_CREATE_LOG_COMMON_INFO_TABLE = "CREATE TABLE " + TABLE_NAME_LOG_COMMON_INFO + "(" + COLUMN_LOG_KEY + " INTEGER PRIMARY KEY AUTOINCREMENT, " + COLUMN_BASETIME + " INTEGER, " + COLUMN_TIMESYNC + " INTEGER DEFAULT 0)";
    private final String QUERY_CREATE_SUMMARY_INFO_TABLE = "CREATE TABLE " + TABLE_NAME_SUMMARY_INFO + "(" + COLUMN_LOG_TYPE + " TEXT, " + COLUMN_SUMMARY_TYPE + " INTEGER );";
    /**
     * Holds one begin-time value, which the select and update queries find by rowid 1.
     */
    private final String QUERY_CREATE_SUMMARY_SUB_INFO_TABLE = "CREATE TABLE " + TABLE_NAME_SUMMARY_SUB_INFO + "(" + COLUMN_SUMMARY_BEGIN_TIME + " INTEGER );";
    private final String QUERY_CREATE_FUNNELS_TABLE = "CREATE TABLE " + TABLE_NAME_FUNNELS + " ( " + COLUMN_FUNNEL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + COLUMN_FUNNEL_NAME + " TEXT  );";

    /**
     * Templates with %d are filled through String.format with Locale.US, so the numbers are
     * written with ASCII digits that SQLite can parse.
     */
    private final String QUERY_SELECT_BASETIME = "SELECT base_time FROM log_common_info WHERE log_key = %d ";
    private final String QUERY_SELECT_FUNNEL_NAMES = "SELECT funnel_name FROM funnels";
    private final String QUERY_SELECT_COUNT = "SELECT COUNT(log_id) FROM log";
    /**
     * The lowest log_key is the oldest batch, since autoincrement keys only grow.
     */
    private final String QUERY_SELECT_LOG_KEY = "SELECT log_key FROM log_common_info ORDER BY log_key ASC LIMIT 1;";
    private final String QUERY_SELECT_LAST_LOG_KEY = "SELECT log_key FROM log_common_info ORDER BY log_key DESC LIMIT 1";
    /**
     * Has no ORDER BY, so which rows come back under the limit is up to SQLite.
     */
    private final String QUERY_SELECT_LOG_INFO_WITH_LIMIT = "SELECT log_id, log_type, is_nxlog_type FROM log LIMIT %d;";
    /**
     * Returns at most limit rows for a single log key, lowest log_id first, each paired with that
     * key's base_time and time_sync.
     */
    private final String QUERY_SELECT_LOG = "SELECT log.log_id, log.contents, log.passing_time, log.log_type, log.is_nxlog_type, log_common_info.base_time, log_common_info.time_sync FROM log INNER JOIN log_common_info ON log.log_key = log_common_info.log_key WHERE log_common_info.log_key = %d ORDER BY log.log_id ASC LIMIT %d ;";
    private final String QUERY_SELECT_SUMMARY_INFO = "SELECT log_type, summary_type FROM summary_info";
    /**
     * Only the row with rowid 1 is read, matching the single-row use of summary_sub_info.
     */
    private final String QUERY_SELECT_SUMMARY_BEGIN_TIME = "SELECT summary_begin_time FROM summary_sub_info WHERE ROWID = 1";


    private final String QUERY_INSERT_FUNNEL_NAME = "INSERT INTO funnels ( funnel_name ) VALUES ( ? )";
    private final String QUERY_INSERT_COMMON_BASE_TIME_VALUE = "INSERT INTO log_common_info ( base_time) VALUES ( %d );";
    private final String QUERY_INSERT_LOG = "INSERT INTO log ( contents, passing_time, log_key, log_type, is_nxlog_type) VALUES ( ?, ?, ?, ?, ? );";
    private final String QUERY_INSERT_SUMMARY_INFO = "INSERT INTO summary_info ( log_type, summary_type ) VALUES ( ?, ? )";
    private final String QUERY_INSERT_SUMMARY_BEGIN_TIME = "INSERT INTO summary_sub_info ( summary_begin_time ) VALUES ( %d )";
    /**
     * %s takes a list of "(?,type)" groups built by insertBulkSummaryInfo, with log_type bound as
     * a parameter and summary_type written inline.
     */
    private final String QUERY_INSERT_BULK_SUMMARY_INFO = "INSERT INTO summary_info VALUES %s;";

    private final String QUERY_UPDATE_BASETIME_TIMESYNC = "UPDATE log_common_info SET base_time = %d, time_sync = %d  WHERE log_key = %d;";
    private final String QUERY_UPDATE_SUMMARY_BEGIN_TIME = "UPDATE summary_sub_info SET summary_begin_time = %d WHERE rowid = 1";

    private final String QUERY_DELETE_SUMMARY_INFO = "DELETE FROM summary_info";
    /**
     * WHERE clauses for SQLiteDatabase.delete, which adds the WHERE keyword itself.
     */
    private final String QUERY_DELETE_LOG_COMMON_WHERE_LOG_KEY = "log_key = %d";
    /**
     * %s takes a comma-separated id list, as produced by getLogIds or deleteLog(List).
     */
    private final String QUERY_DELETE_LOG_WHERE_SELECTED_LOGID = "log_id IN ( %s )";


    /**
     * Holds the ids of the last loaded rows, comma-separated; getLogIds returns it and then
     * empties it.
     */
    private StringBuilder logIdCounterBuilder = new StringBuilder(2048);
    /**
     * loadNxLogInfo appends to this without clearing it first, so getBulkLog must be called to
     * reset it between loads.
     */
    private StringBuilder logContentBuilder = new StringBuilder(40960);
    /**
     * loadNxLogInfo clears and refills this list on each load that finds rows; getBulkNxLogType
     * hands out this same list object.
     */
    private ArrayList<NxDatabaseLogData> loadedNxLogType = new ArrayList<NxDatabaseLogData>();

    /**
     * getInstance creates this on the first call, checking and assigning without any locking.
     */
    private static NxDatabase instance = null;
    /**
     * Stays null until connect succeeds; query methods called before that fail on the null
     * reference.
     */
    private SQLiteDatabase dbConnection = null;

    /**
     * Only read and written through its getter and setter; this class does not enforce it when
     * inserting.
     */
    private int storageLimitCount = 1000;


    /**
     * @description Disk I/O 설정
     */
    interface JournalMode {
        /**
         * Values passed to setJournalMode; OFF is the one used by onConfigure.
         */
        public static final String OFF = "OFF";
        public static final String PERSIST = "PERSIST";
        public static final String TRUNCATE = "TRUNCATE";
        public static final String WAL = "WAL";
    }


    /**
     * @description 동기화 설정
     */
    interface SyncLevel {
        /**
         * Values 0 to 3 are the only ones setSynchronous accepts.
         */
        public static final int OFF = 0;
        public static final int NORMAL = 1;
        public static final int FULL = 2;
        public static final int EXTRA = 3;
    }

    private NxDatabase(Context context) {
        // SQLiteOpenHelper opens the file lazily, on the first getWritableDatabase call in
        // connect.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Database Instance 생성
     *
     * @param context Context Object
     * @return Database Object
     */
    public static NxDatabase getInstance(Context context) {
        // Only the context from the first call is used; contexts passed to later calls are
        // ignored.
        if (instance == null) {
            instance = new NxDatabase(context);
        }
        return instance;
    }

    /**
     * 기본 DB 최대 저장 Log Count 리턴
     *
     * @return DB 최대 저장 Log Count
     */
    public int getStorageLimitCount() {
        return this.storageLimitCount;
    }

    /**
     * 기본 DB 최대 저장 Log Count 설정
     *
     * @param storageLimitCount DB 최대 저장 Log Count
     */
    public void setStorageLimitCount(int storageLimitCount) {
        // Zero or negative values are ignored and the current limit is kept.
        if (storageLimitCount <= 0)
            return;

        this.storageLimitCount = storageLimitCount;
    }

    public void connect() throws NxDatabaseException {
        try {
            // getWritableDatabase runs onConfigure and, when needed, onCreate or onUpgrade; any
            // failure is logged and rethrown as NxDatabaseException.
            dbConnection = getWritableDatabase();
        } catch (Exception e) {
            NxLogcat.e("DB connection Exception :" + e.toString());
            throw new NxExceptionManager().createNxDatabaseException(e);
        }
    }

    @Override
    public void onCreate(SQLiteDatabase dbConnection) {
        // Creates the current schema directly, so a new install skips every onUpgrade step.
        dbConnection.execSQL(QUERY_CREATE_LOG_COMMON_INFO_TABLE);
        dbConnection.execSQL(QUERY_CREATE_LOG_TABLE);
        dbConnection.execSQL(QUERY_CREATE_SUMMARY_INFO_TABLE);
        dbConnection.execSQL(QUERY_CREATE_SUMMARY_SUB_INFO_TABLE);
        dbConnection.execSQL(QUERY_CREATE_FUNNELS_TABLE);
    }

    @Override
    public void onConfigure(SQLiteDatabase dbConnection) {
        // Runs on every open, before onCreate or onUpgrade: journaling is turned off and SQLite
        // does not wait for writes to reach disk.
        setJournalMode(dbConnection, JournalMode.OFF);
        setSynchronous(dbConnection, SyncLevel.OFF);
    }

    @Override
    public void onUpgrade(SQLiteDatabase dbConnection, int oldVersion, int newVersion) {
        NxLogcat.d("Old DB Version : " + oldVersion + ", Current DB version : " + DATABASE_VERSION);

        // A stored version equal to or above the current one needs no migration.
        if (oldVersion >= DATABASE_VERSION) {
            return;
        }

        // The cases build up the schema version by version: from 1 both summary and funnel tables
        // are added, from 2 only funnels; any other old value changes nothing.
        switch (oldVersion) {
            case 1: {
                addSummaryDB(dbConnection);
                addFunnelDB(dbConnection);
                break;
            }

            case 2: {
                addFunnelDB(dbConnection);
                break;
            }
        }
    }

    /**
     * summary info DB 생성 및 기존 DB 스펙 업데이트 처리
     *
     * @description summary info DB 생성 및 기존 DB 스펙 업데이트 처리를 처리한다.
     */
    public void addSummaryDB(SQLiteDatabase dbConnection) {
        Cursor cursor = null;
        try {
            //[1] SUMMARY DB 생성 유무를 확인하기 위해 Summary Table 생성 여부 확인(있으면 이미 생성된 것)
            String query = String.format("SELECT name FROM sqlite_master WHERE type='table' AND name ='%s'", TABLE_NAME_SUMMARY_INFO);
            cursor = dbConnection.rawQuery(query, null);

            //[2] sqlite_master 에서 Summary table 을 검색하여 없으면 신규 생성 및 기존의 LOG DB 스펙 업데이트
            cursor.moveToFirst();
            // Returns early so that ALTER TABLE does not run twice, which would fail on the
            // duplicate columns.
            if (!cursor.isAfterLast()) {
                return;
            }

            //[2-1] 로그 이벤트와 매핑하기 위해 log_type 값 추가
            dbConnection.execSQL("ALTER TABLE " + TABLE_NAME_LOG + " ADD COLUMN " + COLUMN_LOG_TYPE + " TEXT ");
            //[2-2] 사용자가 작성한 로그와 NXLog System가 추가한 로그를 구분하기 위해 is_nxlog_type 값 추가
            dbConnection.execSQL("ALTER TABLE " + TABLE_NAME_LOG + " ADD COLUMN " + COLUMN_IS_NXLOG_TYPE + " INTEGER ");
            //[2-3] summary 정보를 저장할 DB 생성 목록(summary_info)
            dbConnection.execSQL(QUERY_CREATE_SUMMARY_INFO_TABLE);
            //[2-4] summary 정보를 저장할 DB 생성 목록(summary_sub_info)
            dbConnection.execSQL(QUERY_CREATE_SUMMARY_SUB_INFO_TABLE);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * funnel DB 생성 및 기존 DB 스펙 업데이트 처리
     *
     * @description funnel DB 생성 및 기존 DB 스펙 업데이트 처리를 처리한다.
     */
    public void addFunnelDB(SQLiteDatabase dbConnection) {
        dbConnection.execSQL(QUERY_CREATE_FUNNELS_TABLE);
    }

    /**
     * @param dbConnection Database Instance
     * @param mode         Set SQLite JournalMode
     * @description Set the SQLite JournalMode
     */
    public void setJournalMode(SQLiteDatabase dbConnection, String mode) {
        String query = QUERY_PRAGMA_JOURNA + mode;
        Cursor cursor = null;
        try {
            cursor = dbConnection.rawQuery(query, null);
            cursor.moveToFirst();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }


    /**
     * @param dbConnection Database Instance
     * @param level        Set SQLite SyncLevel
     * @description Set the SQLite Synchronous
     */
    public void setSynchronous(SQLiteDatabase dbConnection, int level) {
        // Levels outside 0 to 3 are logged as a warning and skipped, leaving the current setting
        // in place.
        if (level < SyncLevel.OFF || level > SyncLevel.EXTRA) {
            NxLogcat.w("Sqlite Sync level Out of range.");
            return;
        }

        String query = QUERY_PRAGMA_SYNC + level;
        dbConnection.execSQL(query);
    }

    /**
     * @param query Execute SQL QUERY
     * @description Returns nothing
     */
    private void executeSqlQuery(String query) throws NxDatabaseException {
        try {
            // Any exception is logged with the query text and rethrown as NxDatabaseException.
            dbConnection.execSQL(query);
        } catch (Exception e) {
            NxLogcat.e("Exception " + e.toString() + ", Query : " + query);
            throw new NxExceptionManager().createNxDatabaseException(e);
        }
    }

    /**
     * @param query    Execute SQL QUERY
     * @param bindArgs Query arguments
     * @description Returns nothing
     */
    private void executeSqlQuery(String query, Object[] bindArgs) throws NxDatabaseException {
        try {
            // bindArgs are bound to the ? placeholders in order.
            dbConnection.execSQL(query, bindArgs);
        } catch (Exception e) {
            NxLogcat.e("Exception " + e.toString() + ", Query : " + query);
            throw new NxExceptionManager().createNxDatabaseException(e);
        }
    }

    /**
     * @param query Execute SQL QUERY
     * @return Cursor Query Result
     * @throws Exception
     * @description Returns Cursor Object
     */
    private Cursor executeSqlQueryForCursor(String query) throws Exception {
        // The caller owns the returned cursor and must close it; each caller here does so in a
        // finally block.
        Cursor cursor = dbConnection.rawQuery(query, null);
        return cursor;
    }

    /**
     * @param logKey LogKey
     * @return baseTime
     * @description Returns baseTime
     */
    public long getBaseTime(long logKey) throws NxDatabaseException {
        Cursor cursor = null;
        // Returns 0 when no log_common_info row has this key.
        String query = String.format(Locale.US, QUERY_SELECT_BASETIME, logKey);
        try {
            cursor = executeSqlQueryForCursor(query);
            cursor.moveToFirst();
            return !cursor.isAfterLast() ? cursor.getLong(0) : 0;
        } catch (Exception e) {
            NxLogcat.e("Exception : " + e.toString() + ", Query : " + query);
            throw new NxExceptionManager().createNxDatabaseException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * @return logKey
     * @description Returns latest logKey
     */
    public long getLatestLogKey() throws NxDatabaseException {
        Cursor cursor = null;
        try {
            // Returns the highest log_key, or 0 when log_common_info is empty; callers use this to
            // find the key that insertBaseTimeAndCreateLogKey just created.
            cursor = executeSqlQueryForCursor(QUERY_SELECT_LAST_LOG_KEY);
            cursor.moveToFirst();
            return !cursor.isAfterLast() ? cursor.getLong(0) : 0;
        } catch (Exception e) {
            NxLogcat.e("Exception : " + e.toString() + ", Query : " + QUERY_SELECT_LAST_LOG_KEY);
            throw new NxExceptionManager().createNxDatabaseException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * @return logKey
     * @description Returns oldest logKey
     */
    public long getOldestLogKey() throws NxDatabaseException {
        Cursor cursor = null;
        try {
            cursor = executeSqlQueryForCursor(QUERY_SELECT_LOG_KEY);
            cursor.moveToFirst();
            // The key is read as an int and widened to long, unlike getLatestLogKey, which reads a
            // long.
            return !cursor.isAfterLast() ? cursor.getInt(0) : 0;
        } catch (Exception e) {
            throw new NxExceptionManager().createNxDatabaseException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * @return result count
     * @description Returns result count
     */
    public int getLogCount() throws NxDatabaseException {
        Cursor cursor = null;
        try {
            cursor = executeSqlQueryForCursor(QUERY_SELECT_COUNT);
            cursor.moveToFirst();
            // COUNT always returns one row, so the 0 branch is only a guard.
            return cursor.isAfterLast() ? 0 : cursor.getInt(0);
        } catch (Exception e) {
            throw new NxExceptionManager().createNxDatabaseException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * @return log content
     * @description Returns log content
     */
    public String getBulkLog() {
        // Returns the array built by loadNxLogInfo and empties the builder, so a second call
        // returns an empty string.
        String result = logContentBuilder.toString();
        logContentBuilder.setLength(0);
        return result;
    }

    /**
     * @return loaded NxLog type list
     * @description Returns NxLog system logs of the last load
     */
    public List<NxDatabaseLogData> getBulkNxLogType() {
        // The list is shared, not copied: the next loadNxLogInfo that finds rows clears it.
        return loadedNxLogType;
    }

    /**
     * @return LogIdList
     * @description Returns LogIdList
     */
    public String getLogIds() {
        // The id list ends in a space rather than a comma, for example "4,5,6 ", which is still
        // valid inside IN ( ).
        String result = logIdCounterBuilder.toString();
        logIdCounterBuilder.setLength(0);
        return result;
    }

    /**
     * @param baseTime BaseTime
     * @description Returns nothing.
     */
    public void insertBaseTimeAndCreateLogKey(long baseTime) throws NxDatabaseException {
        // Each insert makes a new autoincrement log_key; this method does not return it, so
        // callers read it with getLatestLogKey.
        String query = String.format(Locale.US, QUERY_INSERT_COMMON_BASE_TIME_VALUE, baseTime);
        executeSqlQuery(query);
    }

    /**
     * @param contents Log contet
     * @param logKey LogKey
     * @param passingTIme Passing Time
     * @param logType Log Type
     * @param isNxlogType Flag of NxLog Type（0 : false(User's Log), 1 : true(NxLog System's Log)）
     * @description insert New Log
     */
    public void insertLog(String contents, long logKey, long passingTIme, String logType, boolean isNxlogType) throws NxDatabaseException {
        // The argument order follows the column order in QUERY_INSERT_LOG (contents, passing_time,
        // log_key, log_type, is_nxlog_type), not the parameter order of this method.
        executeSqlQuery(QUERY_INSERT_LOG, new Object[]{contents, passingTIme, logKey, logType, isNxlogType ? 1 : 0});
    }

    /**
     * @param baseTime BaseTime
     * @param isSync Time Sync Flag
     * @param logKey LogKey
     * @description Returns nothing.
     */
    public void updateBaseTimeAndTimeSync(long baseTime, boolean isSync, long logKey) throws NxDatabaseException {
        // isSync is stored as 1 or 0 next to the new base time of this key's row.
        String query = String.format(Locale.US, QUERY_UPDATE_BASETIME_TIMESYNC, baseTime, isSync ? 1 : 0, logKey);
        executeSqlQuery(query);
    }

    /**
     * @param logKey Start log key
     * @param limit  Max extraction count
     * @description Returns loaded row count.
     */
    public int loadNxLogInfo(long logKey, int limit) throws NxDatabaseException {
        Cursor cursor = null;
        try {
            String query = String.format(Locale.US, QUERY_SELECT_LOG, logKey, limit);
            cursor = executeSqlQueryForCursor(query);
            cursor.moveToFirst();
            int rowCount = cursor.getCount();

            // With no rows it returns before touching the builders or the list, so the previous
            // load's ids and type list stay in place.
            if (rowCount == 0) {
                return 0;
            }

            long currentId;
            String currentContents;
            long passingTime;
            int nxLogFlag;
            String logType;
            long baseTime;
            boolean isSync;

            // The list and the id builder are reset, but the content builder is not; its old text
            // stays in front of the new "[".
            loadedNxLogType.clear();
            logIdCounterBuilder.setLength(0);
            logContentBuilder.append("[");
            while (!cursor.isAfterLast()) {
                currentId = cursor.getLong(0);
                currentContents = cursor.getString(1);
                passingTime = cursor.getLong(2);
                logType = cursor.getString(3);
                nxLogFlag = cursor.getInt(4);
                baseTime = cursor.getLong(5);
                isSync = cursor.getInt(6) == 1;


                // Records where this row's contents start so that NxLogCreator.fillInLogContents
                // can work on that row's text in the shared builder; it gets the absolute time
                // baseTime + passingTime, for example 1000 + 250 = 1250.
                int startIndex = logContentBuilder.length();

                logContentBuilder.append(currentContents);
                NxLogCreator.fillInLogContents(startIndex, logContentBuilder, (baseTime + passingTime), isSync);
                logContentBuilder.append(",");

                // Each id is followed by a comma, and the last comma is overwritten after the
                // loop.
                logIdCounterBuilder.append(currentId + ",");

                // Only system logs (flag 1) go into the list; user logs are included in the
                // content and id lists only.
                if (nxLogFlag == 1) {
                    NxDatabaseLogData nxDatabaseLogData = new NxDatabaseLogData();
                    nxDatabaseLogData.setNxlogFlag(nxLogFlag);
                    nxDatabaseLogData.setLogType(logType);
                    loadedNxLogType.add(nxDatabaseLogData);
                }

                cursor.moveToNext();
            }

            // Overwrites the trailing commas: ids "3,4," become "3,4 " and contents "[a,b," become
            // "[a,b]". This is safe because rowCount is at least 1 here.
            logIdCounterBuilder.setCharAt(logIdCounterBuilder.length() - 1, ' ');
            logContentBuilder.setCharAt(logContentBuilder.length() - 1, ']');

            return rowCount;
        } catch (Exception e) {
            throw new NxExceptionManager().createNxDatabaseException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * @param table table name
     * @param where where issue
     * @description Execute DELECT Query
     */
    public int deleteSqlQuery(String table, String where) throws NxDatabaseException {
        try {
            // The where text is used as given, without bind arguments; the result is the number of
            // deleted rows.
            return dbConnection.delete(table, where, null);
        } catch (Exception e) {
            NxLogcat.e("Exception " + e.toString());
            throw new NxExceptionManager().createNxDatabaseException(e);
        }
    }

    /**
     * @param logKey Remove Targeted LogKey
     * @description Returns delete state
     */
    public boolean deleteLogKey(long logKey) throws NxDatabaseException {
        String where = String.format(Locale.US, QUERY_DELETE_LOG_COMMON_WHERE_LOG_KEY, logKey);
        int result = deleteSqlQuery(TABLE_NAME_LOG_COMMON_INFO, where);
        // True only when exactly one log_common_info row was removed; the log rows that point to
        // that key are left untouched.
        return result == 1;
    }

    /**
     * @param deleteTargetLogIdList Delete Target Log Id List
     * @description Returns delete Row Count
     */
    public int deleteLog(List<NxDatabaseLogData> deleteTargetLogIdList) throws NxDatabaseException {
        StringBuilder builder = new StringBuilder();
        for (NxDatabaseLogData nxLogData : deleteTargetLogIdList) {
            long currentId = nxLogData.getLogId();
            // Builds "id1,id2,..." from the log ids of the list.
            builder.append(currentId).append(",");
        }

        // An empty list leaves the builder empty, so this setCharAt at index -1 throws; callers
        // must pass at least one entry.
        builder.setCharAt(builder.length() - 1, ' ');

        return deleteLog(builder.toString());
    }

    /**
     * @param logIds Remove Targeted LogIds
     * @description Returns delete Row Count
     */
    public int deleteLog(String logIds) throws NxDatabaseException {
        // logIds is put into the IN clause as-is, so it must be a comma-separated list of numbers.
        String where = String.format(QUERY_DELETE_LOG_WHERE_SELECTED_LOGID, logIds);
        return deleteSqlQuery(TABLE_NAME_LOG, where);
    }

    /**
     * @param logType   Summary Log Type
     * @param errorCode Summary Type
     * @description Cumulative summary log in DB
     */
    public void insertSummaryInfo(String logType, int errorCode) throws NxDatabaseException {
        // Adds one summary row; popSummaryInfo counts the summary_type values 1 to 4.
        executeSqlQuery(QUERY_INSERT_SUMMARY_INFO, new Object[]{logType, errorCode});
    }

    /**
     * @param limit Max extraction count
     * @return deleteLogIdList
     * @description Returns logs to delete
     */
    public List<NxDatabaseLogData> getLogToDelete(int limit) throws NxDatabaseException {
        Cursor cursor = null;
        // Fills in only log_id, log_type and is_nxlog_type on each entry; the contents are not
        // loaded.
        String query = String.format(Locale.US, QUERY_SELECT_LOG_INFO_WITH_LIMIT, limit);
        try {
            cursor = executeSqlQueryForCursor(query);
            cursor.moveToFirst();

            List<NxDatabaseLogData> deleteLogIdList = new ArrayList<NxDatabaseLogData>();
            long currentId;
            String logType;
            int flag;

            // When there are no rows, the loop does not run and an empty list is returned.
            while (!cursor.isAfterLast()) {
                NxDatabaseLogData formatter = new NxDatabaseLogData();
                currentId = cursor.getLong(0);
                logType = cursor.getString(1);
                flag = cursor.getInt(2);

                formatter.setLogId(currentId);
                formatter.setLogType(logType);
                formatter.setNxlogFlag(flag);

                deleteLogIdList.add(formatter);

                cursor.moveToNext();
            }

            return deleteLogIdList;
        } catch (Exception e) {
            NxLogcat.e("Exception : " + e.toString() + ", Query : " + query);
            throw new NxExceptionManager().createNxDatabaseException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * @return Summary BeginTime
     * @description Returns DB summaryBeginTime
     */
    public long getSummaryBeginTime() throws NxDatabaseException {
        Cursor cursor = null;
        try {
            cursor = executeSqlQueryForCursor(QUERY_SELECT_SUMMARY_BEGIN_TIME);
            cursor.moveToFirst();
            // Returns 0 when summary_sub_info has no row with rowid 1.
            return !cursor.isAfterLast() ? cursor.getLong(0) : 0;
        } catch (Exception e) {
            NxLogcat.e("Exception : " + e.toString() + QUERY_SELECT_SUMMARY_BEGIN_TIME);
            throw new NxExceptionManager().createNxDatabaseException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }


    /**
     * @return Funnel Names
     * @description Returns funnel names
     */
    public List<String> loadFunnelNames() throws NxDatabaseException {
        Cursor cursor = null;
        try {
            cursor = executeSqlQueryForCursor(QUERY_SELECT_FUNNEL_NAMES);
            cursor.moveToFirst();
            // Names come back in whatever order SQLite returns them, since the query has no ORDER
            // BY.
            List<String> funnelNames = new ArrayList<String>();

            while (!cursor.isAfterLast()) {
                funnelNames.add(cursor.getString(0));
                cursor.moveToNext();
            }

            return funnelNames;
        } catch (Exception e) {
            NxLogcat.e("Exception : " + e.toString() + ", Query : " + QUERY_SELECT_FUNNEL_NAMES);
            throw new NxExceptionManager().createNxDatabaseException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * @param beginTime Summary Begin Time
     * @description Update SummaryBeginTime
     */
    public void updateSummaryBeginTime(long beginTime) throws NxDatabaseException {
        // Changes only the row with rowid 1; if insertSummaryBeginTime never ran, no row is
        // changed and no error is raised.
        String query = String.format(Locale.US, QUERY_UPDATE_SUMMARY_BEGIN_TIME, beginTime);
        executeSqlQuery(query);
    }

    /**
     * @param funnelName Funnel Name
     * @description Insert funnel name in DB
     */
    public void insertFunnelName(String funnelName) throws NxDatabaseException {
        // The name is bound as a parameter; the table has no unique constraint, so repeated names
        // become separate rows.
        executeSqlQuery(QUERY_INSERT_FUNNEL_NAME, new Object[]{funnelName});
    }

    /**
     * @param beginTime Summary Begin Time
     * @description Initialize summary logs in DB
     */
    public void insertSummaryBeginTime(long beginTime) throws NxDatabaseException {
        // In an empty summary_sub_info the first insert gets rowid 1, the row that the get and
        // update methods use.
        String query = String.format(Locale.US, QUERY_INSERT_SUMMARY_BEGIN_TIME, beginTime);
        executeSqlQuery(query);
    }

    /**
     * @param deleteTargetList Delete Target List
     * @param summaryType   Summary Type
     * @description Cumulative summary logs in DB
     */
    public void insertBulkSummaryInfo(List<NxDatabaseLogData> deleteTargetList, int summaryType) throws NxDatabaseException {
        // An empty list writes nothing.
        if (deleteTargetList.size() == 0) {
            return;
        }

        int dataCount = 0;
        StringBuilder queryBuilder = new StringBuilder();
        List<Object> bindArgs = new ArrayList<Object>();
        for (NxDatabaseLogData nxDatabaseLogData : deleteTargetList) {
            // only NxLog system logs are summarized
            if (nxDatabaseLogData.getNxlogFlag() != 1) {
                continue;
            }

            String logType = nxDatabaseLogData.getLogType();

            // Each kept entry adds one "(?,type)" group plus one bound log_type, so groups and
            // arguments stay in step.
            queryBuilder.append("(?,").append(summaryType).append("),");
            bindArgs.add(logType);

            dataCount++;

            // Flushes every 500 entries, so no statement carries more than 500 bound parameters;
            // 1200 system logs become inserts of 500, 500 and 200 rows.
            if (dataCount >= 500) {
                // Replaces the final comma of the groups with a space before the text is put into
                // the VALUES clause.
                queryBuilder.setCharAt(queryBuilder.length() - 1, ' ');
                executeSqlQuery(String.format(QUERY_INSERT_BULK_SUMMARY_INFO, queryBuilder.toString()), bindArgs.toArray());
                queryBuilder.setLength(0);
                bindArgs.clear();
                NxLogcat.i("Do insert Bulk Summary Log .. 500 count upper, dataCnt : " + dataCount);
                dataCount = 0;
            }
        }

        //BULK INSERT
        NxLogcat.i("Bulk insert dataCnt : " + dataCount);

        // Nothing is left to insert when every entry was a user log or the count was an exact
        // multiple of 500.
        if (dataCount == 0) {
            return;
        }

        queryBuilder.setCharAt(queryBuilder.length() - 1, ' ');
        executeSqlQuery(String.format(QUERY_INSERT_BULK_SUMMARY_INFO, queryBuilder.toString()), bindArgs.toArray());
    }

    /**
     * @return HashMap<String, Object> summary Info
     * @description Returns accumulated summary logs and clears them from DB
     */
    public Map<String, Object> popSummaryInfo() throws NxDatabaseException {
        Cursor cursor = null;
        try {

            Map<String, Integer> failedTypeMap = new HashMap<String, Integer>();
            Map<String, Integer> requestedTypeMap = new HashMap<String, Integer>();
            Map<String, Integer> sentTypeMap = new HashMap<String, Integer>();
            Map<String, Integer> deletedTypeMap = new HashMap<String, Integer>();

            int failedCount = 0;
            int reuestedCount = 0;
            int sentCount = 0;
            int deletedCount = 0;

            // The read and the delete run in one transaction, so if an exception occurs before
            // setTransactionSuccessful, endTransaction rolls back and the summary rows remain.
            dbConnection.beginTransaction();
            cursor = executeSqlQueryForCursor(QUERY_SELECT_SUMMARY_INFO);
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                String logType = cursor.getString(0);
                int sessionFlag = cursor.getInt(1);

                // summary_type 1 to 4 count as failed, requested, sent and deleted; rows with any
                // other value are skipped here but still deleted below.
                switch (sessionFlag) {
                    case 1: {
                        // Adds one to this log type's count, starting at 1 the first time the type
                        // appears.
                        failedTypeMap.put(logType, failedTypeMap.containsKey(logType) ? (failedTypeMap.get(logType) + 1) : 1);
                        failedCount++;
                        break;
                    }
                    case 2: {
                        requestedTypeMap.put(logType, requestedTypeMap.containsKey(logType) ? (requestedTypeMap.get(logType) + 1) : 1);
                        reuestedCount++;
                        break;
                    }
                    case 3: {
                        sentTypeMap.put(logType, sentTypeMap.containsKey(logType) ? (sentTypeMap.get(logType) + 1) : 1);
                        sentCount++;
                        break;
                    }
                    case 4: {
                        deletedTypeMap.put(logType, deletedTypeMap.containsKey(logType) ? (deletedTypeMap.get(logType) + 1) : 1);
                        deletedCount++;
                        break;
                    }
                }

                cursor.moveToNext();
            }

            // Empties summary_info inside the same transaction that read it, so each row is
            // reported by one pop.
            executeSqlQuery(QUERY_DELETE_SUMMARY_INFO);
            dbConnection.setTransactionSuccessful();

            Map<String, Object> summaryResult = new HashMap<String, Object>();
            checkAndSetSummary(failedTypeMap, summaryResult, "failed_messages", failedCount);
            checkAndSetSummary(requestedTypeMap, summaryResult, "requested_messages", reuestedCount);
            checkAndSetSummary(sentTypeMap, summaryResult, "sent_messages", sentCount);
            checkAndSetSummary(deletedTypeMap, summaryResult, "deleted_messages", deletedCount);

            // Returns null, not an empty map, when no row had a summary_type from 1 to 4.
            return summaryResult.isEmpty() ? null : summaryResult;
        } catch (Exception e) {
            NxLogcat.e("Exception : " + e.getMessage());
            throw new NxExceptionManager().createNxDatabaseException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }

            try {
                // Always runs, committing or rolling back; an exception from endTransaction is
                // only logged so that it does not hide the method's own result or exception.
                dbConnection.endTransaction();
            } catch (Exception e) {
                NxLogcat.e("Transaction Exception : " + e.toString());
            }

        }
    }

    /**
     * @param summaryMap    Summary Map
     * @param summaryResult HashMap<String, Object> Summary
     * @param summaryType   Summary Type
     * @param summaryCount  Summary Count
     * @description Adds per-type counts and the total to the summary result
     */
    public void checkAndSetSummary(Map<String, Integer> summaryMap, Map<String, Object> summaryResult, String summaryType, int summaryCount) {
        // An empty map means no rows of this category, so its key is left out of the result.
        if (summaryMap.isEmpty()) {
            return;
        }

        // Builds one map per log type with keys typename and count, then a last "total" entry; for
        // example {a=2, b=1} with count 3 gives [a:2, b:1, total:3], where the order of a and b
        // follows HashMap iteration.
        List<Map<String, Object>> summaryType2 = new ArrayList<Map<String, Object>>();
        Iterator<String> iterator = summaryMap.keySet().iterator();
        while (iterator.hasNext()) {
            String typeName = iterator.next();
            int count = summaryMap.get(typeName);
            Map<String, Object> temp = new HashMap<String, Object>();
            temp.put("typename", typeName);
            temp.put("count", count);
            summaryType2.add(temp);
        }
        Map<String, Object> total = new HashMap<String, Object>();
        total.put("typename", "total");
        total.put("count", summaryCount);
        summaryType2.add(total);

        // The category key, such as "sent_messages", maps to this list in the result.
        summaryResult.put(summaryType, summaryType2);

    }

}
