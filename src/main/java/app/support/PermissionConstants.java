/*
 * Holds a shared array with one permission name, publish_stream.
 */
package app.support;

public final class PermissionConstants {
	
	public static final String[] publishPermissions = {"publish_stream"}; 
	
}
