/*
 * Looks up the warehouse's users: REP_USER for the people known across products and LS_USER for
 * the license server's users.
 */
package com.zenribex.almrp.web

import org.springframework.jdbc.core.JdbcTemplate

class UsersService {

    def warehouseService

    /**
     * Builds a new JdbcTemplate on each call over the warehouse data source.
     */
    private JdbcTemplate warehouse() {
        new JdbcTemplate(warehouseService.warehouseDataSource)
    }

    Map validateLoginName(String loginName) {
        def rows = warehouse().queryForList("SELECT DISPLAY_NAME FROM REP_USER WHERE LOGIN_NAME = ?", loginName)
        // The login is valid when at least one row matches, and displayName is taken from the
        // first row.
        [loginName: loginName, valid: !rows.isEmpty(), displayName: rows ? rows[0].DISPLAY_NAME : null]
    }

    List getUserMatches(String term) {
        // This is a case-insensitive substring match. A null or empty term gives "%%", which
        // matches every row with a non-null display or login name.
        String pattern = "%" + (term ?: "").toLowerCase() + "%"
        warehouse().queryForList("SELECT DISPLAY_NAME, LOGIN_NAME FROM REP_USER WHERE LOWER(DISPLAY_NAME) LIKE ? OR LOWER(LOGIN_NAME) LIKE ? ORDER BY DISPLAY_NAME",
                pattern, pattern).collect { [label: it.DISPLAY_NAME, value: it.LOGIN_NAME] }
    }

    List getAllLSUsers() {
        warehouse().queryForList("SELECT LOGIN_NAME, FIRST_NAME, LAST_NAME FROM LS_USER ORDER BY LOGIN_NAME").collect {
            [loginName: it.LOGIN_NAME, firstName: it.FIRST_NAME, lastName: it.LAST_NAME]
        }
    }
}
