/*
 * Copies branch repositories like the other mappers, then builds repository paths once every
 * mapper of the import has run. processCustomRelations reads back this source's
 * SCM_BRANCH_REPOSITORY rows and adds those not yet in branchRepoMap. It then walks each unstored
 * entry's parent chain and inserts the joined path. Entries handed in through presetBranchRepoMap
 * with pathStored set are skipped.
 */
package com.zenribex.almrp.scm;

import com.zenribex.almrp.ColumnType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Maps BRANCHREPOSITORY to SCM_BRANCH_REPOSITORY and writes the full path of each new branch repository to SCM_BRANCH_REPO_PATH.
 */
public class BranchRepositoryMapperBase extends SurroundMapper {
	public BranchRepositoryMapperBase() {
		sourceTable = "BRANCHREPOSITORY";
		addSourceColumnInfo(0, ColumnType.BIGINT, "BranchRepositoryID");
		addSourceColumnInfo(1, ColumnType.BIGINT, "ParentBranchRepositoryID");
		addSourceColumnInfo(2, ColumnType.BIGINT, "BranchID");
		addSourceColumnInfo(3, ColumnType.VARCHAR, "RepositoryName");
		destTable = "SCM_BRANCH_REPOSITORY";
		addDestColumnInfo(0, ColumnType.SOURCE_ID, "SOURCE_ID", -1);
		addDestColumnInfo(1, ColumnType.BIGINT, "BRANCH_REPOSITORY_ID", 0);
		addDestColumnInfo(2, ColumnType.BIGINT, "PARENT_BRANCH_REPOSITORY_ID", 1);
		addDestColumnInfo(3, ColumnType.BIGINT, "BRANCH_ID", 2);
		addDestColumnInfo(4, ColumnType.VARCHAR, "REPOSITORY_NAME", 3);
		incrementalColumn = "BranchRepositoryID";
	}

	// branch repositories already in the warehouse, whose paths are stored
	protected HashMap<Long, BranchRepoItem> branchRepoMap = new HashMap<Long, BranchRepoItem>();

	/**
	 * The field takes the caller's map itself, so entries that processCustomRelations adds also
	 * show up in the caller's map.
	 */
	public void presetBranchRepoMap(HashMap<Long, BranchRepoItem> branchRepoMap) {
		this.branchRepoMap = branchRepoMap;
	}

	/**
	 * Joins the names from the top branch repository down with '/' and stores the path of each
	 * branch repository of the source that has none yet.
	 */
	@Override
	public void processCustomRelations(DataSource dataDestination, DataSource serverDbDataSource) {
		JdbcTemplate jdbcTemplate = new JdbcTemplate(dataDestination);
		List<Map<String, Object>> rows = jdbcTemplate.queryForList("SELECT BRANCH_REPOSITORY_ID, PARENT_BRANCH_REPOSITORY_ID, BRANCH_ID, REPOSITORY_NAME FROM SCM_BRANCH_REPOSITORY WHERE SOURCE_ID = ?", sourceID);
		for (Map<String, Object> row : rows) {
			long id = ((Number) row.get("BRANCH_REPOSITORY_ID")).longValue();
			// A row already in the map keeps its existing entry, so a preset entry decides whether
			// a path is written for it.
			if (!branchRepoMap.containsKey(id)) {
				Number parent = (Number) row.get("PARENT_BRANCH_REPOSITORY_ID");
				// A null parent id becomes 0, and the parent walk stops at the lookup of 0 unless
				// some repository has id 0.
				branchRepoMap.put(id, new BranchRepoItem(id, parent == null ? 0 : parent.longValue(),
						((Number) row.get("BRANCH_ID")).longValue(), (String) row.get("REPOSITORY_NAME"), false));
			}
		}
		for (BranchRepoItem item : branchRepoMap.values()) {
			if (!item.pathStored) {
				String path = item.repositoryName;
				// The walk climbs until a parent is missing; names a, b, c with c under b under a
				// give the path a/b/c. The parent != item test ends a chain that leads back to the
				// item itself.
				for (BranchRepoItem parent = branchRepoMap.get(item.parentId); parent != null && parent != item; parent = branchRepoMap.get(parent.parentId)) {
					path = parent.repositoryName + "/" + path;
				}
				jdbcTemplate.update("INSERT INTO SCM_BRANCH_REPO_PATH (SOURCE_ID, BRANCH_REPOSITORY_ID, REPO_PATH) VALUES (?, ?, ?)", sourceID, item.id, path);
			}
		}
	}
}
