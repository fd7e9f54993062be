/*
 * Maps rows of the FLDPULIST table to TT_FIELD_POPUP_LIST and adds a fixed set of extra lists. The
 * constructor registers numbered source and destination columns with inherited helpers and pairs
 * each destination column with a source position. processCustomRelations then writes twelve
 * literal rows that share the inherited sourceID and projectID. Their POPUP_ID values count down
 * from Integer.MAX_VALUE, which keeps them at the top of the int range.
 */
package com.zenribex.almrp.tt;

import com.zenribex.almrp.ColumnType;

import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;

public class FieldPopupListMapper extends TestTrackMapper {

    public FieldPopupListMapper() {
        this.sourceTable = "FLDPULIST";
        this.addSourceColumnInfo(0, ColumnType.NUMERIC, "PROJECTID");
        this.addSourceColumnInfo(1, ColumnType.NUMERIC, "IDRECORD");
        this.addSourceColumnInfo(2, ColumnType.VARCHAR, "LISTNAME");

        this.destTable = "TT_FIELD_POPUP_LIST";
        // The last argument is a source column position from above. For example, POPUP_ID reads
        // position 1, IDRECORD. SOURCE_ID passes -1, which matches no source position; its value
        // comes from the SOURCE_ID type instead.
        this.addDestColumnInfo(0, ColumnType.SOURCE_ID, "SOURCE_ID", -1);
        // Destination positions 1 to 3 take source positions 0 to 2 in order, so PROJECTID becomes
        // PROJECT_ID and LISTNAME becomes LIST_NAME.
        this.addDestColumnInfo(1, ColumnType.NUMERIC, "PROJECT_ID", 0);
        this.addDestColumnInfo(2, ColumnType.NUMERIC, "POPUP_ID", 1);
        this.addDestColumnInfo(3, ColumnType.VARCHAR, "LIST_NAME", 2);

    }

    @Override
    public void processCustomRelations(DataSource dataDestination, DataSource serverDbDataSource) {
        // A new JdbcTemplate over the destination DataSource runs every statement below;
        // serverDbDataSource is not read in this method.
        JdbcTemplate destTemplate = new JdbcTemplate(dataDestination);

        // Each insert builds its SQL by string concatenation. sourceID and projectID are written
        // unquoted, so they land as numeric literals, and only the list name is quoted. This first
        // row uses Integer.MAX_VALUE, 2147483647, as POPUP_ID.
        destTemplate.execute("INSERT INTO TT_FIELD_POPUP_LIST (SOURCE_ID, PROJECT_ID, POPUP_ID, LIST_NAME) VALUES ("
                +(sourceID)+", "+projectID+", "+Integer.MAX_VALUE+", 'Defect Version')");
        // Each following row lowers POPUP_ID by one, so 'Defect Component' gets 2147483646 and
        // 'Defect Disposition' gets 2147483645, which keeps the twelve ids distinct.
        destTemplate.execute("INSERT INTO TT_FIELD_POPUP_LIST (SOURCE_ID, PROJECT_ID, POPUP_ID, LIST_NAME) VALUES ("
                +(sourceID)+", "+projectID+", 2147483646, 'Defect Component')");
        // If a statement fails, JdbcTemplate throws a DataAccessException and the rows after it
        // are not inserted. Earlier rows stay unless a transaction around the caller rolls them
        // back.
        destTemplate.execute("INSERT INTO TT_FIELD_POPUP_LIST (SOURCE_ID, PROJECT_ID, POPUP_ID, LIST_NAME) VALUES ("
                +(sourceID)+", "+projectID+", 2147483645, 'Defect Disposition')");
        destTemplate.execute("INSERT INTO TT_FIELD_POPUP_LIST (SOURCE_ID, PROJECT_ID, POPUP_ID, LIST_NAME) VALUES ("
                +(sourceID)+", "+projectID+", 2147483644, 'Defect Priority')");
        destTemplate.execute("INSERT INTO TT_FIELD_POPUP_LIST (SOURCE_ID, PROJECT_ID, POPUP_ID, LIST_NAME) VALUES ("
                +(sourceID)+", "+projectID+", 2147483643, 'Defect Product')");
        destTemplate.execute("INSERT INTO TT_FIELD_POPUP_LIST (SOURCE_ID, PROJECT_ID, POPUP_ID, LIST_NAME) VALUES ("
                +(sourceID)+", "+projectID+", 2147483642, 'Defect Reproduced')");
        destTemplate.execute("INSERT INTO TT_FIELD_POPUP_LIST (SOURCE_ID, PROJECT_ID, POPUP_ID, LIST_NAME) VALUES ("
                +(sourceID)+", "+projectID+", 2147483641, 'Defect Severity')");
        destTemplate.execute("INSERT INTO TT_FIELD_POPUP_LIST (SOURCE_ID, PROJECT_ID, POPUP_ID, LIST_NAME) VALUES ("
                +(sourceID)+", "+projectID+", 2147483640, 'Defect Type')");
        destTemplate.execute("INSERT INTO TT_FIELD_POPUP_LIST (SOURCE_ID, PROJECT_ID, POPUP_ID, LIST_NAME) VALUES ("
                +(sourceID)+", "+projectID+", 2147483639, 'Coverage Var (Not used)')");
        destTemplate.execute("INSERT INTO TT_FIELD_POPUP_LIST (SOURCE_ID, PROJECT_ID, POPUP_ID, LIST_NAME) VALUES ("
                +(sourceID)+", "+projectID+", 2147483638, 'Test Item Type')");
        destTemplate.execute("INSERT INTO TT_FIELD_POPUP_LIST (SOURCE_ID, PROJECT_ID, POPUP_ID, LIST_NAME) VALUES ("
                +(sourceID)+", "+projectID+", 2147483637, 'Test Run Set')");
        // This last row, 'Requirement Importance', takes 2147483636, the lowest of the fixed ids.
        destTemplate.execute("INSERT INTO TT_FIELD_POPUP_LIST (SOURCE_ID, PROJECT_ID, POPUP_ID, LIST_NAME) VALUES ("
                +(sourceID)+", "+projectID+", 2147483636, 'Requirement Importance')");
    }
}
