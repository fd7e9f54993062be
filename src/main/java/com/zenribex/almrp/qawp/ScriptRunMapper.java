package com.zenribex.almrp.qawp;

import com.zenribex.almrp.ColumnType;
import com.zenribex.almrp.Mapper;

/**
 * Maps QAW_SCRIPT_RUN and identifies the script by SCRIPT_NAME. The v2016p1 mapper for the same
 * table carries SCRIPT_ID in this slot instead.
 */
public class ScriptRunMapper extends Mapper {
    /**
     * Constructor Set up the source and destination information. The table
     * name, column names and id's. This data is used by the mapper to
     * dynamically generate the SQL statements that get/put records in the
     * source and destination tables. Be careful if you change your schema, the
     * mapper depends on valid table and column name be entered below.
     */
    public ScriptRunMapper() {
        super();
        sourceTable = "QAW_SCRIPT_RUN";
        addSourceColumnInfo(0, ColumnType.BIGINT, "SCRIPT_RUN_ID");
        addSourceColumnInfo(1, ColumnType.BIGINT, "PLAYBACK_SESSION_ID");
        addSourceColumnInfo(2, ColumnType.VARCHAR, "SCRIPT_NAME");
        addSourceColumnInfo(3, ColumnType.DATETIME, "START_TIME");
        addSourceColumnInfo(4, ColumnType.DATETIME, "END_TIME");
        addSourceColumnInfo(5, ColumnType.INTEGER, "RUN_STATE");
        addSourceColumnInfo(6, ColumnType.INTEGER, "DATASHEET_ITERATION");
        addSourceColumnInfo(7, ColumnType.INTEGER, "RUN_NUMBER");
        addSourceColumnInfo(8, ColumnType.INTEGER, "SEQUENCE_NUMBER");
        destTable = "QAW_SCRIPT_RUN";
        // Each destination entry points by its last argument at the source index of the same
        // column. Inserting a column means shifting every later index in both lists.
        addDestColumnInfo(0, ColumnType.SOURCE_ID, "SOURCE_ID", -1);
        addDestColumnInfo(1, ColumnType.BIGINT, "SCRIPT_RUN_ID", 0);
        addDestColumnInfo(2, ColumnType.BIGINT, "PLAYBACK_SESSION_ID", 1);
        addDestColumnInfo(3, ColumnType.VARCHAR, "SCRIPT_NAME", 2);
        addDestColumnInfo(4, ColumnType.DATETIME, "START_TIME", 3);
        addDestColumnInfo(5, ColumnType.DATETIME, "END_TIME", 4);
        addDestColumnInfo(6, ColumnType.INTEGER, "RUN_STATE", 5);
        addDestColumnInfo(7, ColumnType.INTEGER, "DATASHEET_ITERATION", 6);
        addDestColumnInfo(8, ColumnType.INTEGER, "RUN_NUMBER", 7);
        addDestColumnInfo(9, ColumnType.INTEGER, "SEQUENCE_NUMBER", 8);
        batchSize = 1000;
        // Only runs whose RUN_STATE is not 0 are read from the source.
        filter = " WHERE RUN_STATE != 0";
    }
}
