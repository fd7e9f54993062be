package com.zenribex.almrp.scm;

/**
 * A branch repository with its parent, and whether its path is already stored in the warehouse.
 */
public class BranchRepoItem {
	final long id;
	final long parentId;
	final long branchId;
	final String repositoryName;
	final boolean pathStored;

	public BranchRepoItem(long id, long parentId, long branchId, String repositoryName, boolean pathStored) {
		this.id = id;
		this.parentId = parentId;
		this.branchId = branchId;
		this.repositoryName = repositoryName;
		this.pathStored = pathStored;
	}
}
