/*
 * Session checks mixed into the controllers. A session is signed in when it holds
 * userSessionInfo; admin actions also need its isAdmin flag.
 */
package com.zenribex.almrp.web

class SecurityController {

    private boolean deny(boolean ajax) {
        if (ajax) {
            render(status: 401, contentType: "text/json", text: '{"error":"Access denied or session expired"}')
        } else {
            render(status: 403, text: "Access denied or session expired")
        }
        false
    }

    boolean verifyAdminSession() {
        session.userSessionInfo?.isAdmin ? true : deny(false)
    }

    boolean verifyAdminSessionAjax() {
        session.userSessionInfo?.isAdmin ? true : deny(true)
    }

    boolean verifyViewDashboardsSessionAjax() {
        session.userSessionInfo != null ? true : deny(true)
    }

    /**
     * Before a license server is bound there is no one to sign in, so the binding may be set
     * without a session.
     */
    boolean verifyAdminSessionOrLSNotConfiguredAjax() {
        (session.userSessionInfo?.isAdmin || !configStoreService.isLSConfigured()) ? true : deny(true)
    }
}
