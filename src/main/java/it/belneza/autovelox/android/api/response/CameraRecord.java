package it.belneza.autovelox.android.api.response;

public class CameraRecord extends ResponseBase {

	public String id;
	public String address;
	public int speedLimit;
	public String city;
	public String province;
	
}
