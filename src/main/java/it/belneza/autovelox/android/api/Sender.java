/*
 * Identifies an invite's sender by Facebook uid and email. FacebookManager shares one Sender
 * across every invite of a dialog.
 */
package it.belneza.autovelox.android.api;

public class Sender {

	private String facebookUid;
	private String email;

	public String getFacebookUid() {
		return facebookUid;
	}

	public void setFacebookUid(String facebookUid) {
		this.facebookUid = facebookUid;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}
}
