package com.zenribex.almrp.qawp;

import com.zenribex.almrp.ColumnType;
import com.zenribex.almrp.Mapper;

/**
 * Maps QAW_STACK_FRAME. Unlike the other mappers here, SEQUENCE_NUMBER is declared BIGINT on both
 * sides.
 */
public class StackFrameMapper extends Mapper {
    /**
     * Constructor Set up the source and destination information. The table
     * name, column names and id's. This data is used by the mapper to
     * dynamically generate the SQL statements that get/put records in the
     * source and destination tables. Be careful if you change your schema, the
     * mapper depends on valid table and column name be entered below.
     */
    public StackFrameMapper() {
        super();
        sourceTable = "QAW_STACK_FRAME";
        addSourceColumnInfo(0, ColumnType.BIGINT, "STACK_FRAME_ID");
        addSourceColumnInfo(1, ColumnType.BIGINT, "SCRIPT_RUN_ID");
        addSourceColumnInfo(2, ColumnType.BIGINT, "DECLARING_SCRIPT_ID");
        addSourceColumnInfo(3, ColumnType.BIGINT, "CALLING_SCRIPT_LINE_RUN_ID");
        addSourceColumnInfo(4, ColumnType.VARCHAR, "STACK_FRAME_NAME");
        addSourceColumnInfo(5, ColumnType.BIGINT, "SEQUENCE_NUMBER");
        destTable = "QAW_STACK_FRAME";
        // SOURCE_ID has source index -1 since no source column feeds it. Every other slot n reads
        // source index n - 1, so STACK_FRAME_NAME at 5 reads 4.
        addDestColumnInfo(0, ColumnType.SOURCE_ID, "SOURCE_ID", -1);
        addDestColumnInfo(1, ColumnType.BIGINT, "STACK_FRAME_ID", 0);
        addDestColumnInfo(2, ColumnType.BIGINT, "SCRIPT_RUN_ID", 1);
        addDestColumnInfo(3, ColumnType.BIGINT, "DECLARING_SCRIPT_ID", 2);
        addDestColumnInfo(4, ColumnType.BIGINT, "CALLING_SCRIPT_LINE_RUN_ID", 3);
        addDestColumnInfo(5, ColumnType.VARCHAR, "STACK_FRAME_NAME", 4);
        addDestColumnInfo(6, ColumnType.BIGINT, "SEQUENCE_NUMBER", 5);
        batchSize = 1000;
    }
}
