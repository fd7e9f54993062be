/*
 * A database connection record that an importable item reads its source through.
 */
package com.zenribex.almrp.web

class Connection {
    Long id
    String name
    String description
    String driver
    String type
    String server
    Integer port
    String dbname
    String user
    String password
    String url
    String product
    String uuid
    String storing
    String siUuid
}
