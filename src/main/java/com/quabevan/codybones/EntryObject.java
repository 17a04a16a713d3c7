package com.quabevan.codybones;

import java.util.UUID;

//One entry of the list: a label under a guid that stays across saves.

public class EntryObject {
	String guid = UUID.randomUUID().toString();
	String label = "";
	boolean isdeleted = false;

	public String get_guidstring() { return guid; }
	public boolean get_isdeleted() { return isdeleted; }
	public String get_displaylabel_forlistviewentry() { return label; }
}
