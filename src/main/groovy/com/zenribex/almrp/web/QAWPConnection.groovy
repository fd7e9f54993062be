/*
 * A persisted connection record whose editable fields are overwritten from a parameter map, and
 * which can be compared field by field with another such record.
 */
package com.zenribex.almrp.web

import grails.persistence.Entity

@Entity
public class QAWPConnection extends Connection {
    static constraints = {
    }

    // Identifies attributes of an instance of QAWPConnection that can be altered
	public putUpdatedFieldsFromRDBMS(def params){
		// Each listed field is replaced, so a key missing from params sets that field to null.
		name = params.name
		description = params.description
		driver = params.driver
		type = params.type
		server = params.server
        // The port arrives as text, so "1433" becomes 1433, a blank or missing one null, and a
        // non-numeric value throws NumberFormatException.
        port = params.port ? Integer.valueOf(params.port) : null
		dbname= params.dbname
		user = params.user
		password = params.password
		url = params.url
		product = params.product
		uuid = params.uuid
		storing = params.storing
        siUuid = params.siUuid
	}

	/**
	 * This is an overload taking QAWPConnection, not an override of equals(Object); it is true
	 * only when every listed field matches.
	 */
	public boolean equals(QAWPConnection connection){
		boolean equal = false
		if(name.equals(connection.name) &&
			description.equals(connection.description) &&
			driver.equals(connection.driver) &&
			type.equals(connection.type) &&
			server.equals(connection.server) &&
            port == connection.port &&
			dbname.equals(connection.dbname) &&
			user.equals(connection.user) &&
			password.equals(connection.password) &&
			url.equals(connection.url) &&
			product.equals(connection.product) &&
			uuid.equals(connection.uuid) &&
			storing.equals(connection.storing) &&
            siUuid == connection.siUuid){
			equal = true
		}
		return equal
	}
}
