/*
 * Mutable holder of one waypoint's ID and type as text, its latitude and longitude, and its name;
 * each field stays null or 0 until its setter runs, and nothing checks the values.
 */
package ru.rensazo.shukach.objs;

/**
 * One way point of a WPT file.
 */
public class WptPoint {

	private String ID;
	private String type;
	private double lat;
	private double lon;
	private String name;

	public String getID() {
		return ID;
	}

	public void setID(String ID) {
		this.ID = ID;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLon() {
		return lon;
	}

	public void setLon(double lon) {
		this.lon = lon;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
