package com.talrero.optimize.util;

/**
 * This class is used for process class instance in visitor pattern.
 */
public interface IClassHandler {

    /**
     * This method indicates the given name is an exact match or not
     * @return true if the name should be an exact match, otherwise false
     */
    public boolean isNameExactMatch(String name);

    /**
     * Returns the class name or substring for search criteria.
     */
    public String getNameSearchCriteria();

    /**
     * Process the class for the given object. Say, generating some
     * metric data or transforming the data and save in database.
     */
    public void handleObject(Object object);
}
