/*
 * Names a change by its request ID, which matches validation replies, and by its sending client.
 */
package com.talrero.optimize.deployment;

interface Change
{
   String getRequestID();

   String getClientID();
}
