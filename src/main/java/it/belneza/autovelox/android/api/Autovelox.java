package it.belneza.autovelox.android.api;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * A camera as read from the server and the database. The names of several members differ from
 * their meaning (see AutoveloxStore.cursorToAutovelox and AutoveloxClient.parseAutovelox): type is
 * the position, latitude the speed limit, description the unit, limit the type code (an
 * AutoveloxType code), values the directions, accuracy the distance in km, enabled the "eliminato"
 * flag, notes the type name, deleted marks a camera in the direction of travel, active the empty
 * placeholder when no camera is in range, createdAt the last alert and radius the distance at the
 * last alert.
 */
public class Autovelox implements Serializable, Comparable<Autovelox> {

	private Integer id;
	private GeoPoint type;
	private Double latitude;
	private String description;
	private String address;
	private Integer limit;
	private List<Float> values;
	private Float accuracy;
	private Boolean enabled;
	private boolean visible;
	private String notes;
	private boolean deleted;
	private boolean active;
	private Date createdAt;
	private float radius;

	/**
	 * Nearest first.
	 */
	@Override
	public int compareTo(Autovelox another) {
		return getAccuracy().compareTo(another.getAccuracy());
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public GeoPoint getType() {
		return type;
	}

	public void setType(GeoPoint type) {
		this.type = type;
	}

	public Double getLatitude() {
		return latitude;
	}

	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public Integer getLimit() {
		return limit;
	}

	public void setLimit(Integer limit) {
		this.limit = limit;
	}

	public List<Float> getValues() {
		return values;
	}

	public void setValues(List<Float> values) {
		this.values = values;
	}

	public Float getAccuracy() {
		return accuracy;
	}

	public void setAccuracy(Float accuracy) {
		this.accuracy = accuracy;
	}

	public Boolean getEnabled() {
		return enabled;
	}

	public void setEnabled(Boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public boolean isDeleted() {
		return deleted;
	}

	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public Date getCreatedAt() {
		return createdAt;
	}

	public void setCreatedAt(Date createdAt) {
		this.createdAt = createdAt;
	}

	public float getRadius() {
		return radius;
	}

	public void setRadius(float radius) {
		this.radius = radius;
	}
}
