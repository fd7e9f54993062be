package com.zenribex.almrp.qawp.v2016p1;

import com.zenribex.almrp.ColumnType;
import com.zenribex.almrp.Mapper;

/**
 * QAW_PLAYBACK_SESSION as of v2016p1. It adds PLAYBACK_SESSION_NAME, PROTOCOL_VERSION and
 * MARKED_FOR_REMOVAL and drops the TT_ columns, so most indices differ from the v2012 mapper.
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
        // Inserting a column here shifts every later source index. Each destination entry that
        // names a shifted index must be renumbered too.
        addSourceColumnInfo(1, ColumnType.VARCHAR, "PLAYBACK_SESSION_NAME");
        addSourceColumnInfo(2, ColumnType.SMALLINT, "PLAYBACK_SESSION_TYPE");
        addSourceColumnInfo(3, ColumnType.SMALLINT, "PROTOCOL_VERSION");
        addSourceColumnInfo(4, ColumnType.DATETIME, "START_TIME");
        addSourceColumnInfo(5, ColumnType.DATETIME, "END_TIME");
        addSourceColumnInfo(6, ColumnType.VARCHAR, "USER_NAME");
        addSourceColumnInfo(7, ColumnType.VARCHAR, "CONTAINER_NAME");
        addSourceColumnInfo(8, ColumnType.SMALLINT, "RUN_STATE");
        addSourceColumnInfo(9, ColumnType.VARCHAR, "CONTAINER_FILE_NAME");
        addSourceColumnInfo(10, ColumnType.VARCHAR, "HOST_NAME");
        addSourceColumnInfo(11, ColumnType.BIT, "IS_REMOTE");
        addSourceColumnInfo(12, ColumnType.BIT, "LS_AUTHENTICATED");
        addSourceColumnInfo(13, ColumnType.BIT, "MARKED_FOR_REMOVAL");

        destTable = "QAW_PLAYBACK_SESSION";
        // Slot n reads source index n - 1, so MARKED_FOR_REMOVAL at 14 reads 13.
        addDestColumnInfo(0, ColumnType.SOURCE_ID, "SOURCE_ID", -1);
        addDestColumnInfo(1, ColumnType.BIGINT, "PLAYBACK_SESSION_ID", 0);
        addDestColumnInfo(2, ColumnType.VARCHAR, "PLAYBACK_SESSION_NAME", 1);
        addDestColumnInfo(3, ColumnType.SMALLINT, "PLAYBACK_SESSION_TYPE", 2);
        addDestColumnInfo(4, ColumnType.SMALLINT, "PROTOCOL_VERSION", 3);
        addDestColumnInfo(5, ColumnType.DATETIME, "START_TIME", 4);
        addDestColumnInfo(6, ColumnType.DATETIME, "END_TIME", 5);
        addDestColumnInfo(7, ColumnType.VARCHAR, "USER_NAME", 6);
        addDestColumnInfo(8, ColumnType.VARCHAR, "CONTAINER_NAME", 7);
        addDestColumnInfo(9, ColumnType.SMALLINT, "RUN_STATE", 8);
        addDestColumnInfo(10, ColumnType.VARCHAR, "CONTAINER_FILE_NAME", 9);
        addDestColumnInfo(11, ColumnType.VARCHAR, "HOST_NAME", 10);
        addDestColumnInfo(12, ColumnType.BIT, "IS_REMOTE", 11);
        addDestColumnInfo(13, ColumnType.BIT, "LS_AUTHENTICATED", 12);
        addDestColumnInfo(14, ColumnType.BIT, "MARKED_FOR_REMOVAL", 13);

        batchSize = 1000;
        // Leaves out sessions whose RUN_STATE is 0.
        filter = " WHERE RUN_STATE != 0";
    }
}
