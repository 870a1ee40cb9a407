/*
 * Describes a map zone with an id, a name, a description, its outline points and the polygon
 * options used to draw it. Equality and hashing depend only on zoneId, so Zones work as set or map
 * keys by id. The points and polygonOptions fields are transient and come back null after
 * deserialization.
 */
package it.belneza.autovelox.android.api;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolygonOptions;

import java.io.Serializable;
import java.util.List;

public class Zone implements Serializable{
	
	private Integer zoneId;
	private transient List<LatLng> points;
	private String name;
	private String description;
	private transient PolygonOptions polygonOptions;
	
	public Integer getZoneId() {
		return zoneId;
	}
	public void setZoneId(Integer zoneId) {
		this.zoneId = zoneId;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public List<LatLng> getPoints() {
		return points;
	}
	public void setPoints(List<LatLng> points) {
		this.points = points;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setPolygonOptions(PolygonOptions polygonOptions) {
		this.polygonOptions = polygonOptions;
	}
	
	/**
	 * For example, zoneId 5 hashes to 31 + 5 = 36, and a null id hashes to 31, which matches
	 * equals.
	 */
	@Override
	public int hashCode() {
	    final int prime = 31;
	    int result = 1;
	    result = prime * result + ((zoneId == null) ? 0 : zoneId.hashCode());
	    return result;
	}

	@Override
	public boolean equals(Object obj) {
	    if (this == obj)
	        return true;
	    if (obj == null)
	        return false;
	    // The exact class comparison means a subclass instance never equals a plain Zone.
	    if (getClass() != obj.getClass())
	        return false;
	    Zone other = (Zone) obj;
	    // Two zones that both have a null id count as equal.
	    if (zoneId == null) {
	        if (other.zoneId != null) {
	        	return false;
	        }
	    } else if (!zoneId.equals(other.zoneId)) {
	        return false;
	    }
	    return true;
	}	
}
