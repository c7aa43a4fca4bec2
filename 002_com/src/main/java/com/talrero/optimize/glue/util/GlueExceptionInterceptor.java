/*
 * Logs every exception carried by a SOAP message through LoggingUtil, as long as the interceptor
 * is enabled. A SOAPException is logged with its detail text, and any other throwable with its
 * string form.
 */
package com.talrero.optimize.glue.util;

import com.talrero.optimize.logging.LoggingUtil;

import electric.soap.ISOAPInterceptor;
import electric.soap.SOAPException;
import electric.soap.SOAPMessage;
import electric.util.Context;

public class GlueExceptionInterceptor implements ISOAPInterceptor {
    /**
     * The interceptor starts enabled, and setEnable(false) turns intercept into a no-op.
     */
    private boolean enable = true;

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    @Override
    public void intercept(SOAPMessage message, Context messageContext) {

        if (isEnable()) {
            if (message.isException()) {
                Throwable t = message.getException();
                if (t instanceof SOAPException) {
                    SOAPException e = (SOAPException) t;
                    // A null detail is concatenated as the text "null".
                    String detail = e.getDetail();
                    LoggingUtil.logException(this.getClass(),
                            "Glue SOAP Exception:" + detail, e);
                } else {
                    LoggingUtil.logException(this.getClass(),
                            "Glue Exception:" + message.getException(), t);
                }
            }
        }
    }
}
