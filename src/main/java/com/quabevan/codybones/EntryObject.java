package com.quabevan.codybones;

import com.google.gson.JsonObject;

import java.util.UUID;

//One entry of the list: a label under a guid that stays across saves.

public class EntryObject {
	String guid = UUID.randomUUID().toString();
	String label = "";
	boolean isdeleted = false;

	public String get_guidstring() { return guid; }
	public boolean get_isdeleted() { return isdeleted; }
	public String get_displaylabel_forlistviewentry() { return label; }
	public String get_class_uniqueidstr() { return "Entry"; }

	public void saveToJson(JsonObject jo) {
		jo.addProperty("type", get_class_uniqueidstr());
		jo.addProperty("guid", guid);
		jo.addProperty("label", label);
		jo.addProperty("isdeleted", isdeleted);
	}

	public void loadFromJson(JsonObject jo) {
		guid = jo.get("guid").getAsString();
		label = jo.get("label").getAsString();
		isdeleted = jo.get("isdeleted").getAsBoolean();
	}
}
