// Stand-in for the messaging provider's queue permission flags.
package com.pcbsys.nirvana.client;

public enum nQueueStorePermission
{
	FULL_PRIVILEGES
}
