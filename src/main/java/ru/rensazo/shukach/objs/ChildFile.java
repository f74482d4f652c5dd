package ru.rensazo.shukach.objs;

public class ChildFile {

	private String fileName; // file name shown in the layers dialog
	private boolean checked; // whether the file is loaded on the map

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

}
