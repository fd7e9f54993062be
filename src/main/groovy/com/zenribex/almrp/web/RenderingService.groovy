/*
 * Holds dashboard widget renderings and the resources they refer to, by uuid. Status 0 means a
 * rendering is done; an unknown uuid gives -1.
 */
package com.zenribex.almrp.web

import java.util.concurrent.ConcurrentHashMap

class RenderingService {

    // uuid -> [statusCode, html]
    final Map<String, Map> renderings = new ConcurrentHashMap<String, Map>()
    // uuid -> [isText, content, contentType, encoding]
    final Map<String, Map> resources = new ConcurrentHashMap<String, Map>()

    Integer getRenderingStatus(String renderingUuid) {
        renderings.containsKey(renderingUuid) ? renderings[renderingUuid].statusCode : -1
    }

    String getRenderingHtml(String renderingUuid) {
        renderings[renderingUuid]?.html
    }

    Map getResource(String resourceUuid) {
        resources[resourceUuid]
    }
}
