/*
 * Hands out the current UserAuth to code that needs its token and id.
 */
package com.evravel.app.auth;

public interface UserTokenProvider {

	public UserAuth getUserAuth();

}
