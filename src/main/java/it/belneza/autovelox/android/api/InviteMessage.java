package it.belneza.autovelox.android.api;

/**
 * An invite: the sending user and the Facebook uid of the invited friend.
 */
public class InviteMessage {

	private Sender sender;
	private String recipient;

	public Sender getSender() {
		return sender;
	}

	public void setSender(Sender sender) {
		this.sender = sender;
	}

	public String getRecipient() {
		return recipient;
	}

	public void setRecipient(String recipient) {
		this.recipient = recipient;
	}
}
