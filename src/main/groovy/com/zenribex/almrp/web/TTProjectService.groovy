/*
 * Lists the TestTrack projects whose data is in the warehouse. A project is named by its id
 * pair, "SOURCE_ID:PROJECT_ID".
 */
package com.zenribex.almrp.web

import org.springframework.jdbc.core.JdbcTemplate

class TTProjectService {

    static final List ITEM_TYPES = ["Defect", "Test Case", "Test Run", "Requirement", "Requirement Document"]

    def warehouseService

    List getAllProjects() {
        new JdbcTemplate(warehouseService.warehouseDataSource).queryForList(
                "SELECT DISTINCT u.SOURCE_ID, u.PROJECT_ID, s.SOURCE_NAME FROM TT_USER u JOIN REP_SOURCE s ON s.SOURCE_ID = u.SOURCE_ID ORDER BY s.SOURCE_NAME").collect {
            [idPair: it.SOURCE_ID + ":" + it.PROJECT_ID, name: it.SOURCE_NAME]
        }
    }

    List getAllItemTypes() {
        ITEM_TYPES
    }

    /**
     * Splits "1:2,3:4" into [[1, 2], [3, 4]].
     */
    static List<List<Long>> parseIdPairs(String idPairs) {
        (idPairs ?: "").split(",").findAll { it.contains(":") }.collect { it.split(":").collect { Long.valueOf(it.trim()) } }
    }
}
