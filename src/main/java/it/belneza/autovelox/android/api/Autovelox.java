/*
 * Holds one camera as a Serializable bean. Its only logic is compareTo, which orders cameras by
 * distance so that sorting a list puts the nearest first. The same object carries both the
 * server's fields and the alert record kept in lastAlert and lastAlertDistance.
 */
package it.belneza.autovelox.android.api;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * A camera as read from the server and the database. deleted is the server's "eliminato" flag,
 * distance is in km, ahead marks a camera in the direction of travel, empty the placeholder when no
 * camera is in range, lastAlert the time of the last alert and lastAlertDistance the distance then.
 */
public class Autovelox implements Serializable, Comparable<Autovelox> {

	/**
	 * Boxed fields start null, and primitive ones start false or 0, until a setter runs.
	 */
	private Integer id;
	private GeoPoint position;
	/**
	 * Read together with unit, which names the measure the limit is given in.
	 */
	private Double speedLimit;
	private String unit;
	private String address;
	private Integer typeId;
	/**
	 * A camera may face several directions; the list is null until set.
	 */
	private List<Float> directions;
	private Float distance;
	private Boolean deleted;
	private boolean visible;
	private String typeName;
	private boolean ahead;
	private boolean empty;
	private Date lastAlert;
	/**
	 * A primitive, so a camera that has never alerted reads 0 here while lastAlert is null.
	 */
	private float lastAlertDistance;

	/**
	 * Nearest first.
	 */
	@Override
	public int compareTo(Autovelox another) {
		// Both cameras need a distance set first, because a null Float on either side throws
		// NullPointerException. For example, distances 0.4 and 1.2 give a negative result, so the
		// 0.4 camera sorts first.
		return getDistance().compareTo(another.getDistance());
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public GeoPoint getPosition() {
		return position;
	}

	public void setPosition(GeoPoint position) {
		this.position = position;
	}

	public Double getSpeedLimit() {
		return speedLimit;
	}

	public void setSpeedLimit(Double speedLimit) {
		this.speedLimit = speedLimit;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public Integer getTypeId() {
		return typeId;
	}

	public void setTypeId(Integer typeId) {
		this.typeId = typeId;
	}

	public List<Float> getDirections() {
		return directions;
	}

	public void setDirections(List<Float> directions) {
		this.directions = directions;
	}

	public Float getDistance() {
		return distance;
	}

	public void setDistance(Float distance) {
		this.distance = distance;
	}

	public Boolean getDeleted() {
		return deleted;
	}

	public void setDeleted(Boolean deleted) {
		this.deleted = deleted;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public boolean isAhead() {
		return ahead;
	}

	public void setAhead(boolean ahead) {
		this.ahead = ahead;
	}

	public boolean isEmpty() {
		return empty;
	}

	public void setEmpty(boolean empty) {
		this.empty = empty;
	}

	public Date getLastAlert() {
		return lastAlert;
	}

	public void setLastAlert(Date lastAlert) {
		this.lastAlert = lastAlert;
	}

	public float getLastAlertDistance() {
		return lastAlertDistance;
	}

	public void setLastAlertDistance(float lastAlertDistance) {
		this.lastAlertDistance = lastAlertDistance;
	}
}
