/*
 * Immutable record of one layer point, holding latitude, longitude, a numeric id and a title, all
 * fixed by the constructor and only read afterwards.
 */
package ru.rensazo.shukach.objs;

/**
 * One point of a layer file.
 */
public class MarkerObj {

	private double lat;
	private double lon;
	private int id;
	private String name;

	public MarkerObj(double lat, double lon, int id, String name) {
		this.lat = lat;
		this.lon = lon;
		this.id = id;
		this.name = name;
	}

	public double getLat() {
		return lat;
	}

	public double getLon() {
		return lon;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

}
