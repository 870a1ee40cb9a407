/*
 * Holds one camera report as a Serializable bean: type id, measured speed, speed limit, position,
 * direction, and the reporting account and device id. Every field is a boxed or reference type, so
 * any of them can be null until it is set.
 */
package it.belneza.autovelox.android.api;

import java.io.Serializable;

/**
 * Serializing a Camera also serializes its GeoPoint, so that type must itself be serializable.
 */
public class Camera implements Serializable{

	private Integer typeId;
	private Integer speed;
	private Integer speedLimit;
	private GeoPoint position;
	private Float direction;
	private String account;
	private String deviceId;
	
	public Integer getTypeId() {
		return typeId;
	}
	public void setTypeId(Integer typeId) {
		this.typeId = typeId;
	}
	public GeoPoint getPosition() {
		return position;
	}
	public void setPosition(GeoPoint position) {
		this.position = position;
	}
	public Integer getSpeedLimit() {
		return speedLimit;
	}
	public void setSpeedLimit(Integer speedLimit) {
		this.speedLimit = speedLimit;
	}
	public Integer getSpeed() {
		return speed;
	}
	public void setSpeed(Integer speed) {
		this.speed = speed;
	}
	public Float getDirection() {
		return direction;
	}
	public void setDirection(Float direction) {
		this.direction = direction; 
	}
	public String getDeviceId() {
		return deviceId;
	}
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
	public String getAccount() {
		return account;
	}
	public void setAccount(String account) {
		this.account = account;
	}
}
