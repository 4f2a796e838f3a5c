/*
 * A mutable holder for one route pickup point: its coordinates plus the location id and route id.
 */
package com.zenvotec.transport;

/**
 * One pickup point of a route.
 */
public class locationsDto {
	/**
	 * Until their setters run, the coordinates are 0.0 and the ids are null.
	 */
	private double lattitude, longitude;
	private String locationId, routeId;

	public double getLattitude() { return lattitude; }
	public void setLattitude(double lattitude) { this.lattitude = lattitude; }
	public double getLongitude() { return longitude; }
	public void setLongitude(double longitude) { this.longitude = longitude; }
	public String getLocationId() { return locationId; }
	public void setLocationId(String locationId) { this.locationId = locationId; }
	public String getRouteId() { return routeId; }
	public void setRouteId(String routeId) { this.routeId = routeId; }
}
