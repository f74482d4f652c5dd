/*
 * Pairs a group name with its list of ChildFile entries. Both fields stay null until their setters
 * are called.
 */
package ru.rensazo.shukach.objs;

import java.util.ArrayList;

public class FileGroup {

	private  String group; // group name
	private  ArrayList<ChildFile> children; // list of child files

	public String getGroupName() {
		return group;
	}

	public void setGroupName(String groupName) {
		group = groupName;

	}

	public ArrayList<ChildFile> getChildren() {
		return children;
	}

	public void setChildren(ArrayList<ChildFile> children) {
		this.children = children;
	}

	
	
}
