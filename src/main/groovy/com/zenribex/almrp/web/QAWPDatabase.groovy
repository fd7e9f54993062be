/*
 * A Grails domain record for an importable database reached through an optional QAWPConnection.
 * The overridden fetch methods give import code the connection, the importer bean name, the job
 * class name and host text. The address, uuid, port and connection are the fields that equals
 * compares and putUpdatedFieldsFromRDBMS copies.
 */
package com.zenribex.almrp.web

class QAWPDatabase extends ImportableItem {
    QAWPConnection qawpConnection
    
    static constraints = {
        qawpConnection(nullable:true)
        
        useSi(nullable:false)
    }
    
    /**
     * Ties the imports association to the property named qawpdatabase on the other side.
     */
    static mappedBy = [imports:'qawpdatabase']
    
    String ipaddress
    String uuid
    Integer port
    
    boolean foundinxml
    
    // opts in to useSi on the QAWP connection; off by default
    Boolean useSi = false
    
    @Override
    Connection fetchConnection() {
        return this.qawpConnection
    }
    
    @Override
    String fetchAdapterBeanName(){
        'qaWizardProImporter'
    }
    
    @Override
    Connection fetchServerConnection(){
        return this.qawpConnection
    }
    
    HashMap fetchConnectionUUIDMap(){
        return [:]
    }
    
    @Override
    String fetchJobType(){
        'com.zenribex.almrp.web.ImportQAWPJob'
    }
    
    @Override
    String fetchServerHostAndPort(){
        // The checks run in order, so the message names the first missing part; server 'host' with
        // port 8080 gives 'host:8080'.
        String value = null
        if(this.qawpConnection == null)
            value = 'No QAWP server and port defined'
        else if(this.qawpConnection.server == null)
            value = 'No QAWP server defined'
        else if(this.qawpConnection.port == null)
            value = 'No QAWP port defined'
        else
            value = this.qawpConnection.server + ':' +  this.qawpConnection.port.toString()
        return value
    }
    
    @Override
    String fetchServerHost(){
        String serverHost = null
        // Gives an empty string, not null, when the connection or its server is missing.
        serverHost = (this.qawpConnection != null && this.qawpConnection.server != null) ? this.qawpConnection.server : ''
        return serverHost
    }
    
    Class fetchConnectionClass(){
        QAWPConnection
    }
    
    boolean equals(QAWPDatabase qawpDB) {
        // Groovy == on port tolerates null ports, while the other fields call equals on this
        // instance's values.
        ipaddress.equals(qawpDB.ipaddress) &&
           this.uuid.equals(qawpDB.uuid) && 
           this.port == qawpDB.port && 
           qawpConnection.equals(qawpDB.qawpConnection) 
    }
    
    @Override
    String toString() {
      "com.zenribex.almrp.web.QAWPDatabase : ${( id )? id : '(unsaved)'}"
    }

    def putUpdatedFieldsFromRDBMS(QAWPDatabase qawpDB) {
        ipaddress = qawpDB.ipaddress
        uuid = qawpDB.uuid
        port = qawpDB.port
        qawpConnection = qawpDB.qawpConnection
    }

}
