/*
 * Maps rows of the FOLDER table to TT_FOLDER through numbered source and destination column
 * registrations, then adds two root folders. The constructor wires fourteen source columns to
 * destination columns. OWNERID goes through NUMERIC_ZERO_NULL, and the two BIGTEXT columns land in
 * VARCHAR destination columns. processCustomRelations inserts the roots with the inherited
 * sourceID and projectID and folder ids at the top of the int range.
 */
package com.zenribex.almrp.tt;

import com.zenribex.almrp.ColumnType;

import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * This mapper maps the TestTrack Folder table to the TT_FOLDER table in the destination database.
 */
public class FolderMapper extends TestTrackMapper {

    /**
     * Source positions 0 to 13 feed destination columns 1 to 14 in the same order. Destination
     * column 0, SOURCE_ID, passes -1, which matches no source position.
     */
    public FolderMapper() {
        this.sourceTable = "FOLDER";
        this.addSourceColumnInfo(0, ColumnType.NUMERIC, "PROJECTID");
        this.addSourceColumnInfo(1, ColumnType.NUMERIC, "IDRECORD");
        this.addSourceColumnInfo(2, ColumnType.NUMERIC, "OWNERID");
        this.addSourceColumnInfo(3, ColumnType.NUMERIC, "PARENTID");
        this.addSourceColumnInfo(4, ColumnType.NUMERIC, "FLDRORDER");
        this.addSourceColumnInfo(5, ColumnType.VARCHAR, "NAME");
        this.addSourceColumnInfo(6, ColumnType.VARCHAR, "DESCRPTN");
        this.addSourceColumnInfo(7, ColumnType.DATETIME, "DATECREATE");
        this.addSourceColumnInfo(8, ColumnType.NUMERIC, "IDCREATEBY");
        this.addSourceColumnInfo(9, ColumnType.DATETIME, "DATEMODIFY");
        this.addSourceColumnInfo(10, ColumnType.NUMERIC, "IDMODIFYBY");
        this.addSourceColumnInfo(11, ColumnType.NUMERIC, "ADDEDFROM");
        this.addSourceColumnInfo(12, ColumnType.BIGTEXT, "MULTIDESC");
        this.addSourceColumnInfo(13, ColumnType.BIGTEXT, "URL");

        this.destTable = "TT_FOLDER";
        this.addDestColumnInfo(0, ColumnType.SOURCE_ID, "SOURCE_ID", -1);
        this.addDestColumnInfo(1, ColumnType.NUMERIC, "PROJECT_ID", 0);
        this.addDestColumnInfo(2, ColumnType.NUMERIC, "FOLDER_ID", 1);
        // OWNER_USER_ID is the only destination column typed NUMERIC_ZERO_NULL, while its source
        // OWNERID is plain NUMERIC. Apart from the BIGTEXT pairs below, every other column keeps
        // its source type.
        this.addDestColumnInfo(3, ColumnType.NUMERIC_ZERO_NULL, "OWNER_USER_ID", 2);
        this.addDestColumnInfo(4, ColumnType.NUMERIC, "PARENT_FOLDER_ID", 3);
        this.addDestColumnInfo(5, ColumnType.NUMERIC, "FOLDER_ORDER", 4);
        this.addDestColumnInfo(6, ColumnType.VARCHAR, "FOLDER_NAME", 5);
        this.addDestColumnInfo(7, ColumnType.VARCHAR, "FOLDER_DESCRIPTION", 6);
        this.addDestColumnInfo(8, ColumnType.DATETIME, "CREATED_DATE", 7);
        this.addDestColumnInfo(9, ColumnType.NUMERIC, "CREATED_BY", 8);
        this.addDestColumnInfo(10, ColumnType.DATETIME, "MODIFIED_DATE", 9);
        this.addDestColumnInfo(11, ColumnType.NUMERIC, "MODIFIED_BY", 10);
        this.addDestColumnInfo(12, ColumnType.NUMERIC, "ADDED_FROM", 11);
        // MULTIDESC and URL are read as BIGTEXT but are registered as VARCHAR on the destination
        // side.
        this.addDestColumnInfo(13, ColumnType.VARCHAR, "MULTI_DESCRIPTION", 12);
        this.addDestColumnInfo(14, ColumnType.VARCHAR, "URL", 13);
    }

    @Override
    public void processCustomRelations(DataSource dataDestination, DataSource serverDbDataSource) {
        // Only the destination DataSource is used; serverDbDataSource is not read.
        JdbcTemplate destTemplate = new JdbcTemplate(dataDestination);

        // The insert names eight columns, so FOLDER_ORDER, FOLDER_DESCRIPTION, both dates,
        // ADDED_FROM, MULTI_DESCRIPTION and URL take the table's defaults. PARENT_FOLDER_ID is an
        // explicit null, so the root has no parent. sourceID and projectID are concatenated
        // unquoted as numeric literals.
        destTemplate.execute("INSERT INTO TT_FOLDER (SOURCE_ID,PROJECT_ID,FOLDER_ID,OWNER_USER_ID,"+
                "PARENT_FOLDER_ID,FOLDER_NAME,CREATED_BY,MODIFIED_BY) VALUES ("
                +(sourceID)+", "+projectID+", "+Integer.MAX_VALUE+", null, null, 'Public Root', null, null)");
        // The parentheses make Integer.MAX_VALUE-1 evaluate to 2147483646 before concatenation;
        // without them the expression would subtract from a String and fail to compile. If the
        // first insert throws, this one never runs.
        destTemplate.execute("INSERT INTO TT_FOLDER (SOURCE_ID,PROJECT_ID,FOLDER_ID,OWNER_USER_ID,"+
                "PARENT_FOLDER_ID,FOLDER_NAME,CREATED_BY,MODIFIED_BY) VALUES ("
                +(sourceID)+", "+projectID+", "+(Integer.MAX_VALUE-1)+", null, null, 'Private Root', null, null)");
    }
}
