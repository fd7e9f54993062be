package com.zenribex.almrp.qawp.v2012;

import com.zenribex.almrp.ColumnType;
import com.zenribex.almrp.Mapper;

/**
 * QAW_PLAYBACK_SESSION as laid out for v2012. It carries the three TT_ columns that the v2016p1
 * mapper drops. It lacks the session name, protocol version and removal flag columns.
 */
public class PlaybackSessionMapper extends Mapper {
    /**
     * Constructor Set up the source and destination information. The table
     * name, column names and id's. This data is used by the mapper to
     * dynamically generate the SQL statements that get/put records in the
     * source and destination tables. Be careful if you change your schema, the
     * mapper depends on valid table and column name be entered below.
     */
    public PlaybackSessionMapper() {
        super();
        sourceTable = "QAW_PLAYBACK_SESSION";
        addSourceColumnInfo(0, ColumnType.BIGINT, "PLAYBACK_SESSION_ID");
        addSourceColumnInfo(1, ColumnType.SMALLINT, "PLAYBACK_SESSION_TYPE");
        addSourceColumnInfo(2, ColumnType.DATETIME, "START_TIME");
        addSourceColumnInfo(3, ColumnType.DATETIME, "END_TIME");
        addSourceColumnInfo(4, ColumnType.VARCHAR, "USER_NAME");
        addSourceColumnInfo(5, ColumnType.VARCHAR, "CONTAINER_NAME");
        addSourceColumnInfo(6, ColumnType.SMALLINT, "RUN_STATE");
        addSourceColumnInfo(7, ColumnType.VARCHAR, "CONTAINER_FILE_NAME");
        addSourceColumnInfo(8, ColumnType.VARCHAR, "HOST_NAME");
        // IS_REMOTE and LS_AUTHENTICATED are BIT, and each destination entry repeats the type of
        // the source column it reads.
        addSourceColumnInfo(9, ColumnType.BIT, "IS_REMOTE");
        addSourceColumnInfo(10, ColumnType.BIT, "LS_AUTHENTICATED");
        addSourceColumnInfo(11, ColumnType.VARCHAR, "TT_PROJECT_UUID");
        addSourceColumnInfo(12, ColumnType.NUMERIC, "TT_TESTCASE_ID");
        addSourceColumnInfo(13, ColumnType.NUMERIC, "TT_TESTRUN_ID");

        destTable = "QAW_PLAYBACK_SESSION";
        // Destination slot n reads source index n - 1, so TT_TESTRUN_ID at 14 reads 13. SOURCE_ID
        // alone uses -1.
        addDestColumnInfo(0, ColumnType.SOURCE_ID, "SOURCE_ID", -1);
        addDestColumnInfo(1, ColumnType.BIGINT, "PLAYBACK_SESSION_ID", 0);
        addDestColumnInfo(2, ColumnType.SMALLINT, "PLAYBACK_SESSION_TYPE", 1);
        addDestColumnInfo(3, ColumnType.DATETIME, "START_TIME", 2);
        addDestColumnInfo(4, ColumnType.DATETIME, "END_TIME", 3);
        addDestColumnInfo(5, ColumnType.VARCHAR, "USER_NAME", 4);
        addDestColumnInfo(6, ColumnType.VARCHAR, "CONTAINER_NAME", 5);
        addDestColumnInfo(7, ColumnType.SMALLINT, "RUN_STATE", 6);
        addDestColumnInfo(8, ColumnType.VARCHAR, "CONTAINER_FILE_NAME", 7);
        addDestColumnInfo(9, ColumnType.VARCHAR, "HOST_NAME", 8);
        addDestColumnInfo(10, ColumnType.BIT, "IS_REMOTE", 9);
        addDestColumnInfo(11, ColumnType.BIT, "LS_AUTHENTICATED", 10);
        addDestColumnInfo(12, ColumnType.VARCHAR, "TT_PROJECT_UUID", 11);
        addDestColumnInfo(13, ColumnType.NUMERIC, "TT_TESTCASE_ID", 12);
        addDestColumnInfo(14, ColumnType.NUMERIC, "TT_TESTRUN_ID", 13);

        batchSize = 1000;
        // Sessions with RUN_STATE 0 are left out of the source read.
        filter = " WHERE RUN_STATE != 0";
    }
}
