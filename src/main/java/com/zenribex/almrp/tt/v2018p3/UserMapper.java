/*
 * Maps the USERS table of a source database onto the TT_USER table and then adds two built-in user
 * rows. The constructor records each source column's position, type and name, then each
 * destination column's position, type, name and the source position it is filled from. After the
 * mapped rows, processCustomRelations writes the two fixed users straight into the destination
 * data source, using the sourceID and projectID values held by the base mapper.
 */
package com.zenribex.almrp.tt.v2018p3;

import com.zenribex.almrp.ColumnType;
import com.zenribex.almrp.tt.TestTrackMapper;

import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;

public class UserMapper extends TestTrackMapper {
    public UserMapper() {
        super();
        // Source positions 0 to 24 are registered in order, and the destination side refers back
        // to them by these numbers.
        sourceTable = "USERS";
        addSourceColumnInfo(0, ColumnType.NUMERIC, "PROJECTID");
        addSourceColumnInfo(1, ColumnType.NUMERIC, "IDRECORD");
        addSourceColumnInfo(2, ColumnType.NUMERIC, "ACTIVE");
        addSourceColumnInfo(3, ColumnType.VARCHAR, "FIRSTNAME");
        addSourceColumnInfo(4, ColumnType.VARCHAR, "LASTNAME");
        // Login names are read as ENCRYPTED_VARCHAR but stored as plain VARCHAR in LOGIN_NAME, so
        // the type pair, not only the name, differs between the two sides.
        addSourceColumnInfo(5, ColumnType.ENCRYPTED_VARCHAR, "LOGINNAME");
        addSourceColumnInfo(6, ColumnType.DATETIME, "DATELOGOUT");
        // BIGTEXT source columns such as NOTES and ADDLINFO land in VARCHAR destination columns.
        addSourceColumnInfo(7, ColumnType.BIGTEXT, "NOTES");
        addSourceColumnInfo(8, ColumnType.NUMERIC_ZERO_NULL, "PHONETYPE1");
        addSourceColumnInfo(9, ColumnType.VARCHAR, "PHONENUM1");
        addSourceColumnInfo(10, ColumnType.NUMERIC_ZERO_NULL, "PHONETYPE2");
        addSourceColumnInfo(11, ColumnType.VARCHAR, "PHONENUM2");
        addSourceColumnInfo(12, ColumnType.NUMERIC, "BETASITE");
        addSourceColumnInfo(13, ColumnType.VARCHAR, "COMPANY");
        addSourceColumnInfo(14, ColumnType.VARCHAR, "ADDRESS");
        addSourceColumnInfo(15, ColumnType.NUMERIC_ZERO_NULL, "IDTESTCONF");
        addSourceColumnInfo(16, ColumnType.NUMERIC, "EMAILTYPE");
        addSourceColumnInfo(17, ColumnType.VARCHAR, "EMAILADDR");
        addSourceColumnInfo(18, ColumnType.NUMERIC, "ISCUSTOMER");
        addSourceColumnInfo(19, ColumnType.NUMERIC, "ISGLOBAL");
        addSourceColumnInfo(20, ColumnType.NUMERIC, "ALLOWSSO");
        addSourceColumnInfo(21, ColumnType.VARCHAR, "INITIALS");
        addSourceColumnInfo(22, ColumnType.VARCHAR, "DIVISION");
        addSourceColumnInfo(23, ColumnType.VARCHAR, "DEPARTMENT");
        addSourceColumnInfo(24, ColumnType.BIGTEXT, "ADDLINFO");

        destTable = "TT_USER";
        // SOURCE_ID takes -1 because it has no source column; every other destination column is
        // one place after its source, so FIRST_NAME at 4 reads source 3.
        addDestColumnInfo(0, ColumnType.SOURCE_ID, "SOURCE_ID", -1);
        addDestColumnInfo(1, ColumnType.NUMERIC, "PROJECT_ID", 0);
        addDestColumnInfo(2, ColumnType.NUMERIC, "TT_USER_ID", 1);
        addDestColumnInfo(3, ColumnType.NUMERIC, "ACTIVE", 2);
        addDestColumnInfo(4, ColumnType.VARCHAR, "FIRST_NAME", 3);
        addDestColumnInfo(5, ColumnType.VARCHAR, "LAST_NAME", 4);
        addDestColumnInfo(6, ColumnType.VARCHAR, "LOGIN_NAME", 5);
        addDestColumnInfo(7, ColumnType.DATETIME, "DATE_LOGOUT", 6);
        addDestColumnInfo(8, ColumnType.VARCHAR, "NOTES", 7);
        // The NUMERIC_ZERO_NULL type is kept the same on both sides for the phone types and the
        // config id.
        addDestColumnInfo(9, ColumnType.NUMERIC_ZERO_NULL, "PHONE_TYPE_1", 8);
        addDestColumnInfo(10, ColumnType.VARCHAR, "PHONE_NUM_1", 9);
        addDestColumnInfo(11, ColumnType.NUMERIC_ZERO_NULL, "PHONE_TYPE_2", 10);
        addDestColumnInfo(12, ColumnType.VARCHAR, "PHONE_NUM_2", 11);
        addDestColumnInfo(13, ColumnType.NUMERIC, "BETA_SITE", 12);
        addDestColumnInfo(14, ColumnType.VARCHAR, "COMPANY", 13);
        addDestColumnInfo(15, ColumnType.VARCHAR, "ADDRESS", 14);
        addDestColumnInfo(16, ColumnType.NUMERIC_ZERO_NULL, "CONFIG_ID", 15);
        addDestColumnInfo(17, ColumnType.NUMERIC, "EMAIL_TYPE", 16);
        addDestColumnInfo(18, ColumnType.VARCHAR, "EMAIL_ADDRESS", 17);
        addDestColumnInfo(19, ColumnType.NUMERIC, "IS_CUSTOMER", 18);
        addDestColumnInfo(20, ColumnType.NUMERIC, "IS_GLOBAL", 19);
        addDestColumnInfo(21, ColumnType.NUMERIC, "ALLOW_SSO", 20);
        addDestColumnInfo(22, ColumnType.VARCHAR, "INITIALS", 21);
        addDestColumnInfo(23, ColumnType.VARCHAR, "DIVISION", 22);
        addDestColumnInfo(24, ColumnType.VARCHAR, "DEPARTMENT", 23);
        addDestColumnInfo(25, ColumnType.VARCHAR, "ADDL_INFO", 24);
    }

    @Override
    public void processCustomRelations(DataSource dataDestination,
                                       DataSource serverDbDataSource) {

        // A new JdbcTemplate over the destination is enough here because each statement runs on
        // its own with no shared transaction.
        JdbcTemplate jdbcTemplate = new JdbcTemplate(dataDestination);

        // Reserved user ids for the built-in users
        long systemUserId = 0xfffffffeL;
        // Only seven columns are given, so the other TT_USER columns get whatever the table
        // supplies when they are omitted.
        StringBuilder sb = new StringBuilder();
        sb.append("INSERT INTO TT_USER (SOURCE_ID,PROJECT_ID,TT_USER_ID,ACTIVE,FIRST_NAME,LAST_NAME,LOGIN_NAME) VALUES (");
        // The id has an L suffix, so it is a long above the int range rather than the int -2, and
        // it is appended as its decimal digits.
        sb.append(sourceID).append(", ").append(projectID).append(", ").append(systemUserId);
        sb.append(", 1, 'System', 'User', 'System User'").append(")");
        jdbcTemplate.execute(sb.toString());

        // The second built-in user follows the same pattern with its own reserved id.
        long userIdTTOutlook = 0xfffffff8L;
        sb = new StringBuilder();
        sb.append("INSERT INTO TT_USER (SOURCE_ID,PROJECT_ID,TT_USER_ID,ACTIVE,FIRST_NAME,LAST_NAME,LOGIN_NAME) VALUES (");
        sb.append(sourceID).append(", ").append(projectID).append(", ").append(userIdTTOutlook);
        sb.append(", 1, 'TT Outlook Addin', 'User', 'TT Outlook Addin User'").append(")");
        // Nothing here checks for existing rows, so each call inserts both users again.
        jdbcTemplate.execute(sb.toString());

    }


}
