package it.belneza.autovelox.android.api;

/**
 * A user as sent to the server: phone holds the Facebook uid and name the email.
 */
public class Sender {

	private String phone;
	private String name;

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
