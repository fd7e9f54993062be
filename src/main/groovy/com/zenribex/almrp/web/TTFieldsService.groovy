/*
 * Answers the dashboards' questions about TestTrack users and field lists in the warehouse, for
 * the projects named by their id pairs (see TTProjectService).
 */
package com.zenribex.almrp.web

import org.springframework.jdbc.core.JdbcTemplate

class TTFieldsService {

    def warehouseService

    private List rowsInProjects(String table, String columns, String ttProjectIdPairs, String condition, List args) {
        def pairs = TTProjectService.parseIdPairs(ttProjectIdPairs)
        if (pairs.isEmpty()) {
            return []
        }
        String inProjects = pairs.collect { "(SOURCE_ID = ? AND PROJECT_ID = ?)" }.join(" OR ")
        new JdbcTemplate(warehouseService.warehouseDataSource).queryForList(
                "SELECT DISTINCT " + columns + " FROM " + table + " WHERE (" + inProjects + ") AND " + condition, (pairs.flatten() + args) as Object[])
    }

    List getTTUserMatches(String ttProjectIdPairs, String term, boolean users, boolean customers) {
        String pattern = "%" + (term ?: "").toLowerCase() + "%"
        rowsInProjects("TT_USER", "FIRST_NAME, LAST_NAME, LOGIN_NAME, IS_CUSTOMER", ttProjectIdPairs,
                "(LOWER(FIRST_NAME) LIKE ? OR LOWER(LAST_NAME) LIKE ? OR LOWER(LOGIN_NAME) LIKE ?)", [pattern, pattern, pattern])
                .findAll { it.IS_CUSTOMER ? customers : users }
                .collect { [label: [it.FIRST_NAME, it.LAST_NAME].findAll().join(" "), value: it.LOGIN_NAME] }
    }

    /**
     * The warehouse in this release holds no TestTrack field definitions, so there are none to give.
     */
    List getTTFieldsInfo(String ttProjectIdPairs, String ttEntityType) {
        []
    }

    List getTTFieldsForFilterInfo(String ttProjectIdPairs, String ttEntityTypes) {
        []
    }

    List getTTListFieldOptions(String ttProjectIdPairs, String fieldTypeStr, String popupIdStr) {
        rowsInProjects("TT_FIELD_POPUP_LIST", "POPUP_ID, LIST_NAME", ttProjectIdPairs, "POPUP_ID = ?", [Long.valueOf(popupIdStr)])
                .collect { [id: it.POPUP_ID, name: it.LIST_NAME] }
    }
}
