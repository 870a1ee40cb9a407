/*
 * Fields shared by every response: a message and a status that starts as "OK".
 */
package it.belneza.autovelox.android.api.response;

public class ResponseBase {

	public String message;
	public String status = "OK";
	
}
