/*
 * Accepts a new selector string through updateSelector.
 */
package com.talrero.optimize.service.external.router;

public interface ISelector {
    void updateSelector(String selector);
}
