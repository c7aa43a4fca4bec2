/*
 * Adds a change and returns its validation synchronously, used by SimpleChangeClient when present.
 */
package com.talrero.optimize.deployment;

public interface IChangeManager
{
   ChangeValidation addChange(Change change);
}
