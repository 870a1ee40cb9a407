package it.belneza.autovelox.android.api.response;

public class CameraDetails extends ResponseBase {

	public String id;
	public String name;
	public String description;
	public String type;
	public String direction;
	public int maxSpeed;
	
}
