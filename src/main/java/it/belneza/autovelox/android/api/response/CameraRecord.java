/*
 * Response payload with a user's id, email, admin flag, session and session type.
 */
package it.belneza.autovelox.android.api.response;

public class CameraRecord extends ResponseBase {

	public String userId;
	public String email;
	public int admin;
	public String session;
	public String sessionType;
	
}
