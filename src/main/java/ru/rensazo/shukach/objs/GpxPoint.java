/*
 * Mutable holder filled field by field by the point readers and read by the map screen's details
 * dialog. Coordinates default to 0 and text fields to null until set. The three lists start as
 * empty ArrayLists, so readers can add to them at once and callers need no null check. Getters
 * hand out the live lists rather than copies, and the list setters replace the reference outright.
 */
package ru.rensazo.shukach.objs;

import java.util.ArrayList;
import java.util.List;

/**
 * A point read from a description file or a saved point file. Images and spoilers stay empty
 * when the point has no photo folder.
 */
public class GpxPoint {

	private String id;
	private String name;
	private double lat;
	private double lon;
	/**
	 * Kept as the text read from the file; nothing here parses it into a date.
	 */
	private String published_date;
	private String description;
	private String publisher_name;
	private String publisher_avatar;
	private String location;
	private String reportvoting;
	private String user;
	private String type;
	private List<String> tags = new ArrayList<String>();
	private List<String> images = new ArrayList<String>();
	private List<String> spoilers = new ArrayList<String>();
	private boolean error;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * For a saved point file this holds the point's own name, while its author goes to
	 * publisher_name.
	 */
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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

	public String getPublished_date() {
		return published_date;
	}

	public void setPublished_date(String published_date) {
		this.published_date = published_date;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getPublisher_name() {
		return publisher_name;
	}

	public void setPublisher_name(String publisher_name) {
		this.publisher_name = publisher_name;
	}

	public void setPublisher_avatar(String publisher_avatar) {
		this.publisher_avatar = publisher_avatar;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getReportvoting() {
		return reportvoting;
	}

	public void setReportvoting(String reportvoting) {
		this.reportvoting = reportvoting;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public List<String> getTags() {
		return tags;
	}

	/**
	 * Passing null here leaves later getTags callers with null instead of the empty default.
	 */
	public void setTags(List<String> tags) {
		this.tags = tags;
	}

	public List<String> getImages() {
		return images;
	}

	public void setImages(List<String> images) {
		this.images = images;
	}

	public List<String> getSpoilers() {
		return spoilers;
	}

	public void setSpoilers(List<String> spoilers) {
		this.spoilers = spoilers;
	}

	public void setError(boolean error) {
		this.error = error;
	}

}
