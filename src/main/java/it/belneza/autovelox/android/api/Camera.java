package it.belneza.autovelox.android.api;

import java.io.Serializable;

public class Camera implements Serializable{

	private Integer cameraId;
	private Integer roadId;
	private Integer speedLimit;
	private GeoPoint cameraType;
	private Float distance;
	private String city;
	private String address;
	
	public Integer getCameraId() {
		return cameraId;
	}
	public void setCameraId(Integer cameraId) {
		this.cameraId = cameraId;
	}
	public GeoPoint getCameraType() {
		return cameraType;
	}
	public void setCameraType(GeoPoint cameraType) {
		this.cameraType = cameraType;
	}
	public Integer getSpeedLimit() {
		return speedLimit;
	}
	public void setSpeedLimit(Integer speedLimit) {
		this.speedLimit = speedLimit;
	}
	public Integer getRoadId() {
		return roadId;
	}
	public void setRoadId(Integer roadId) {
		this.roadId = roadId;
	}
	public Float getDistance() {
		return distance;
	}
	public void setDistance(Float distance) {
		this.distance = distance; 
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
}
