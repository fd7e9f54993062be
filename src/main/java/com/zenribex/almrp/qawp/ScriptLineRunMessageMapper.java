package com.zenribex.almrp.qawp;

import com.zenribex.almrp.ColumnType;
import com.zenribex.almrp.Mapper;

/**
 * Maps QAW_SCRIPT_LINE_RUN_MESSAGE to the destination table of the same name. No filter is set, so
 * every message row is taken, with a batchSize of 1000.
 */
public class ScriptLineRunMessageMapper extends Mapper {
    /**
     * Constructor Set up the source and destination information. The table
     * name, column names and id's. This data is used by the mapper to
     * dynamically generate the SQL statements that get/put records in the
     * source and destination tables. Be careful if you change your schema, the
     * mapper depends on valid table and column name be entered below.
     */
    public ScriptLineRunMessageMapper() {
        super();
        sourceTable = "QAW_SCRIPT_LINE_RUN_MESSAGE";
        addSourceColumnInfo(0, ColumnType.BIGINT, "SCRIPT_LINE_RUN_MESSAGE_ID");
        addSourceColumnInfo(1, ColumnType.BIGINT, "SCRIPT_LINE_RUN_ID");
        addSourceColumnInfo(2, ColumnType.SMALLINT, "SCRIPT_LINE_RUN_MESSAGE_TYPE");
        addSourceColumnInfo(3, ColumnType.VARCHAR, "MESSAGE_TEXT");
        addSourceColumnInfo(4, ColumnType.INTEGER, "SEQUENCE_NUMBER");
        destTable = "QAW_SCRIPT_LINE_RUN_MESSAGE";
        // The last argument is the index of the source column with the same name. SOURCE_ID uses
        // -1 because no source column feeds it, so slot n reads source index n - 1.
        addDestColumnInfo(0, ColumnType.SOURCE_ID, "SOURCE_ID", -1);
        addDestColumnInfo(1, ColumnType.BIGINT, "SCRIPT_LINE_RUN_MESSAGE_ID", 0);
        addDestColumnInfo(2, ColumnType.BIGINT, "SCRIPT_LINE_RUN_ID", 1);
        addDestColumnInfo(3, ColumnType.SMALLINT, "SCRIPT_LINE_RUN_MESSAGE_TYPE", 2);
        addDestColumnInfo(4, ColumnType.VARCHAR, "MESSAGE_TEXT", 3);
        addDestColumnInfo(5, ColumnType.INTEGER, "SEQUENCE_NUMBER", 4);
        batchSize = 1000;
    }
}
