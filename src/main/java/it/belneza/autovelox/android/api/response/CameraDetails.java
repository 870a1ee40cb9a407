/*
 * Response payload with a user's Facebook and app identifiers, access token, email, session and
 * admin flag.
 */
package it.belneza.autovelox.android.api.response;

public class CameraDetails extends ResponseBase {

	public String fbUserId;
	public String userId;
	public String fbAccessToken;
	public String email;
	public String session;
	public int admin;
	
}
