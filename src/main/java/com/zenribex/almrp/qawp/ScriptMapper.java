package com.zenribex.almrp.qawp;

import com.zenribex.almrp.ColumnType;
import com.zenribex.almrp.Mapper;

/**
 * Maps QAW_SCRIPT to the destination table of the same name. Only the script id and name are
 * carried.
 */
public class ScriptMapper extends Mapper {
    /**
     * Constructor Set up the source and destination information. The table
     * name, column names and id's. This data is used by the mapper to
     * dynamically generate the SQL statements that get/put records in the
     * source and destination tables. Be careful if you change your schema, the
     * mapper depends on valid table and column name be entered below.
     */
    public ScriptMapper() {
        super();
        sourceTable = "QAW_SCRIPT";
        addSourceColumnInfo(0, ColumnType.BIGINT, "SCRIPT_ID");
        addSourceColumnInfo(1, ColumnType.VARCHAR, "SCRIPT_NAME");
        destTable = "QAW_SCRIPT";
        // Destination indices run one ahead of source indices because SOURCE_ID holds slot 0.
        addDestColumnInfo(0, ColumnType.SOURCE_ID, "SOURCE_ID", -1);
        addDestColumnInfo(1, ColumnType.BIGINT, "SCRIPT_ID", 0);
        addDestColumnInfo(2, ColumnType.VARCHAR, "SCRIPT_NAME", 1);
        batchSize = 1000;
    }
}
