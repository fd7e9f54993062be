package com.zenribex.almrp.qawp.v2016p1;

import com.zenribex.almrp.ColumnType;
import com.zenribex.almrp.Mapper;

/**
 * Maps QAW_SCRIPT_LINE_RUN. Each row links to a stack frame through STACK_FRAME_ID.
 */
public class ScriptLineRunMapper extends Mapper {
    /**
     * Constructor Set up the source and destination information. The table
     * name, column names and id's. This data is used by the mapper to
     * dynamically generate the SQL statements that get/put records in the
     * source and destination tables. Be careful if you change your schema, the
     * mapper depends on valid table and column name be entered below.
     */
    public ScriptLineRunMapper() {
        super();
        sourceTable = "QAW_SCRIPT_LINE_RUN";
        addSourceColumnInfo(0, ColumnType.BIGINT, "SCRIPT_LINE_RUN_ID");
        addSourceColumnInfo(1, ColumnType.BIGINT, "STACK_FRAME_ID");
        // RUN_STATE is SMALLINT here but INTEGER in the script run mappers. The filter below
        // compares it with 0 either way.
        addSourceColumnInfo(2, ColumnType.SMALLINT, "RUN_STATE");
        addSourceColumnInfo(3, ColumnType.DATETIME, "START_TIME");
        addSourceColumnInfo(4, ColumnType.DATETIME, "END_TIME");
        addSourceColumnInfo(5, ColumnType.INTEGER, "LINE_NUMBER");
        addSourceColumnInfo(6, ColumnType.VARCHAR, "LINE_TEXT");
        addSourceColumnInfo(7, ColumnType.INTEGER, "SEQUENCE_NUMBER");
        destTable = "QAW_SCRIPT_LINE_RUN";
        // Destination indices are source indices plus one, with SOURCE_ID at -1.
        addDestColumnInfo(0, ColumnType.SOURCE_ID, "SOURCE_ID", -1);
        addDestColumnInfo(1, ColumnType.BIGINT, "SCRIPT_LINE_RUN_ID", 0);
        addDestColumnInfo(2, ColumnType.BIGINT, "STACK_FRAME_ID", 1);
        addDestColumnInfo(3, ColumnType.SMALLINT, "RUN_STATE", 2);
        addDestColumnInfo(4, ColumnType.DATETIME, "START_TIME", 3);
        addDestColumnInfo(5, ColumnType.DATETIME, "END_TIME", 4);
        addDestColumnInfo(6, ColumnType.INTEGER, "LINE_NUMBER", 5);
        addDestColumnInfo(7, ColumnType.VARCHAR, "LINE_TEXT", 6);
        addDestColumnInfo(8, ColumnType.INTEGER, "SEQUENCE_NUMBER", 7);
        batchSize = 1000;
        // Line runs with RUN_STATE 0 are not read.
        filter = " WHERE RUN_STATE != 0";
    }
}
