package com.zenribex.almrp.tt;

import com.zenribex.almrp.Mapper;

/**
 * A mapper of one TestTrack project's table; projectID names the project in the warehouse.
 */
public class TestTrackMapper extends Mapper {
    protected long projectID = 0;

    public void setProjectID(long projectID) {
        this.projectID = projectID;
    }
}
